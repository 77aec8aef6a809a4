/*
 * Extends the forward page selection activity with intent-extra injection, toolbar binding and an
 * intent builder for launching it. onCreate swaps in this instance's view-change notifier,
 * registers the activity and copies extras into the four inherited fields, and only then runs the
 * base onCreate. Setting the content view fires the notifier, which binds the toolbar and calls
 * initBaseView. IntentBuilder_ writes extras under the same keys that injectExtras_ reads, so
 * callers should fill it through its typed setters.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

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
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ForwardPageSelectionActivity_ extends ForwardPageSelectionActivity implements HasViews, OnViewChangedListener {

    /**
     * Extra keys match the field names they fill; the fragment uses the same strings for its
     * argument keys.
     */
    public final static String M_SELECTED_PAGES_EXTRA = "mSelectedPages";
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_ATTACHMENT_EXTRA = "mAttachment";
    public final static String M_PARENT_DOCUMENT_EXTRA = "mParentDocument";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ goes to whichever notifier is current, so this
        // instance's notifier is swapped in first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the fields are already filled when the base class's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The setContentView override below notifies onViewChangedNotifier_, which triggers
        // onViewChanged and binds the toolbar.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies after the layout is set, so view lookups in
        // onViewChanged find the new views.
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

    public static ForwardPageSelectionActivity_.IntentBuilder_ intent(Context context) {
        return new ForwardPageSelectionActivity_.IntentBuilder_(context);
    }

    /**
     * Launching from a support fragment lets startForResult deliver the result to that fragment
     * instead of to the activity.
     */
    public static ForwardPageSelectionActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ForwardPageSelectionActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the toolbar before initBaseView, which runs after every content-view change.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    /**
     * Only keys present in the extras overwrite a field; absent keys keep the current value, and
     * with no extras at all nothing changes.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_SELECTED_PAGES_EXTRA)) {
                mSelectedPages = ((ArrayList<Integer> ) extras_.getIntegerArrayList(M_SELECTED_PAGES_EXTRA));
            }
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_ATTACHMENT_EXTRA)) {
                mAttachment = ((Attachment) extras_.getSerializable(M_ATTACHMENT_EXTRA));
            }
            if (extras_.containsKey(M_PARENT_DOCUMENT_EXTRA)) {
                mParentDocument = ((Document) extras_.getSerializable(M_PARENT_DOCUMENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras from the new intent, so fields present in it replace the old ones while
        // the others are kept.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Null when the builder was created from a context; set only by the fragment constructor.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ForwardPageSelectionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's hosting activity serves as the context for building the intent.
            super(fragment.getActivity(), ForwardPageSelectionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                // From a plain activity the start goes through ActivityCompat and passes along any
                // stored launch options.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an activity cannot receive results, so it starts the
                    // activity normally and requestCode is not used.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ForwardPageSelectionActivity_.IntentBuilder_ mSelectedPages(ArrayList<Integer> mSelectedPages) {
            return ((IntentBuilder_) super.extra(M_SELECTED_PAGES_EXTRA, mSelectedPages));
        }

        public ForwardPageSelectionActivity_.IntentBuilder_ mDocument(Document mDocument) {
            return ((IntentBuilder_) super.extra(M_DOCUMENT_EXTRA, mDocument));
        }

        public ForwardPageSelectionActivity_.IntentBuilder_ mAttachment(Attachment mAttachment) {
            return ((IntentBuilder_) super.extra(M_ATTACHMENT_EXTRA, mAttachment));
        }

        public ForwardPageSelectionActivity_.IntentBuilder_ mParentDocument(Document mParentDocument) {
            return ((IntentBuilder_) super.extra(M_PARENT_DOCUMENT_EXTRA, mParentDocument));
        }

    }

}
