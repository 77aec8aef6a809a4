package ch.post.it.epof.android.client.ui.document.pageselection;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Handles the activity to select pages to generate a split document.
 */
public class PageSelectionActivity extends BaseLayoutActivity {

    protected Document mDocument;

    protected Attachment mAttachment;

    protected Document mParentDocument;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Content transitions must be requested before any of the content is added to the activity.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);
    }

    /**
     * This is the two-argument onCreate overload, which the platform calls only for activities
     * declared to persist across reboots.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState, final PersistableBundle persistentState) {
        // Content transitions must be requested before any of the content is added to the activity.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);

        super.onCreate(savedInstanceState, persistentState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getFragmentTag() {
        return PageSelectionFragment.class.getSimpleName();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Fragment createFragment(Bundle iSavedInstanceState) {
        // The fragment gets whatever the extras put into the fields. Any extra that was absent is
        // passed on as null.
        return PageSelectionFragment_.builder().mDocument(mDocument).mAttachment(mAttachment).mParentDocument(mParentDocument).build();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
