/*
 * Subclass of FolderListActivity that supplies view binding, extra injection and intent building
 * through the AndroidAnnotations API. onCreate installs its own view-change notifier, injects the
 * intent extras, runs the superclass onCreate and then sets the layout. Setting the layout fires
 * onViewChanged, which looks up the toolbar and calls initBaseView. IntentBuilder_ builds intents
 * that carry the document selection under the same extra key that injectExtras_ reads.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FolderListActivity_
        extends FolderListActivity
        implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by IntentBuilder_.mDocuments when writing and injectExtras_ when reading.
     */
    public static final String M_DOCUMENTS_EXTRA = "DOCUMENTS_TO_MOVE";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so that the listener
        // registration in init_ goes to this activity's notifier; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after super.onCreate; its notifyViewChanged call is what triggers onViewChanged.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever view type the caller expects.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so mDocuments is already set when the superclass onCreate
        // executes.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so the toolbar is rebound however the layout is
        // set.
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

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar field is filled before initBaseView runs, and this happens again on every
        // content change.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        Bundle args = getIntent().getExtras();
        // If the extras or the key are missing, mDocuments keeps its previous value.
        if (args!= null) {
            if (args.containsKey(M_DOCUMENTS_EXTRA)) {
                mDocuments = ((DocumentSelectionList) args.getSerializable(M_DOCUMENTS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent's documents overwrite mDocuments only when it carries the key.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, FolderListActivity_.class);
        }

        /**
         * Keeps the fragment so that startForResult starts through it and the result goes back to
         * that fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), FolderListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stores the selection under M_DOCUMENTS_EXTRA for injectExtras_ to read back.
         */
        public FolderListActivity_.IntentBuilder_ mDocuments(DocumentSelectionList mDocuments) {
            return ((FolderListActivity_.IntentBuilder_) super.extra(M_DOCUMENTS_EXTRA, mDocuments));
        }

    }

}
