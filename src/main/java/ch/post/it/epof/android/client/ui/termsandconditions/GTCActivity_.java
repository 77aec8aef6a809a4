/*
 * Subclass of GTCActivity that reads the file path from the intent, binds the toolbar and routes
 * the home menu item. onCreate makes its own OnViewChangedNotifier current while init_ registers
 * and injects extras, runs the parent's onCreate, restores the previous notifier, then sets
 * activity_base. Setting the layout fires onViewChanged, which binds mToolbar and calls
 * initBaseView. The intent builder stores the path under the key injectExtras_ reads.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GTCActivity_
    extends GTCActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same value as the literal used in injectExtras_ and the builder's mFilePath setter; change
     * them together.
     */
    public final static String M_FILE_PATH_EXTRA = "mFilePath";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ registers with the current notifier, so the swap precedes it and the previous
        // notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injecting extras before the parent's onCreate means mFilePath is already set when the
        // parent code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout binds mToolbar through onViewChanged, then initBaseView runs.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item is handled here, via homeClicked; every other item goes to the parent
        // and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            homeClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Intent intent = getIntent();
        Bundle extras_ = intent.getExtras();
        // With no extras, or no mFilePath key, mFilePath keeps its previous value, null on first
        // creation.
        if (extras_!= null) {
            if (extras_.containsKey("mFilePath")) {
                mFilePath = ((String) extras_.getString("mFilePath"));
            }
        }
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // A replacement intent re-reads the path; if the new intent lacks it, the old path stays.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GTCActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GTCActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built intent returns its result to that fragment; an Activity context
            // uses a result launch with lastOptions; other contexts start it plainly, so no result
            // is delivered.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public GTCActivity_.IntentBuilder_ mFilePath(String mFilePath) {
            // Stored under the key injectExtras_ reads; returns the builder for chaining.
            return ((GTCActivity_.IntentBuilder_) super.extra("mFilePath", mFilePath));
        }

    }

}
