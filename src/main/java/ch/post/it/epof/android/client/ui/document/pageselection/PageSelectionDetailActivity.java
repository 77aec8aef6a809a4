/*
 * Shows one page of a document or attachment full screen. It holds the document, attachment,
 * parent document, zero-based page index and preview image bytes, which a subclass fills from the
 * launching intent. It hands all five to a new detail fragment whenever the base activity asks for
 * one. It requests window content transitions so a shared page image can animate in, and both the
 * back button and the toolbar home button finish through the reverse transition.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.MenuItem;
import android.view.Window;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Activity for Page Selection Detail Screen.
 */
public class PageSelectionDetailActivity extends BaseLayoutActivity {

    /**
     * Injection Fields.
     */
    protected Document mDocument;

    protected Attachment mAttachment;

    protected Document mParentDocument;

    protected Integer mPage;

    protected byte[] mBitmapArray;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features can only be requested before any content view is set, so this must stay
        // ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setAllowEnterTransitionOverlap(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected String getFragmentTag() {
        return PageSelectionDetailFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return PageSelectionDetailFragment_.builder()
                .mDocument(mDocument)
                .mAttachment(mAttachment)
                .mParentDocument(mParentDocument)
                .mPage(mPage)
                .mBitmapArray(mBitmapArray)
                .build();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBackPressed() {
        // Plays the exit transition before finishing instead of closing at once; the lint
        // suppression covers the API level this call needs.
        finishAfterTransition();
    }
}
