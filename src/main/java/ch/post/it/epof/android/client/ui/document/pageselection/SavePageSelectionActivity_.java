/*
 * Adds extra injection, layout setup and toolbar binding to SavePageSelectionActivity. init_
 * registers this activity with its notifier and reads the four extras before super.onCreate.
 * onCreate then sets the base layout. Every setContentView variant notifies the listener, so
 * onViewChanged, which binds the toolbar and calls initBaseView, runs once per layout change.
 * IntentBuilder_ writes the extras under the same keys that injectExtras_ reads.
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

public final class SavePageSelectionActivity_
        extends SavePageSelectionActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by IntentBuilder_ and injectExtras_, which reads a value only when its
     * key is present.
     */
    public static final String M_DOCUMENT_EXTRA = "mDocument";
    public static final String M_ATTACHMENT_EXTRA = "mAttachment";
    public static final String M_PARENT_DOCUMENT_EXTRA = "mParentDocument";
    public static final String M_SELECTED_PAGES_EXTRA = "mSelectedPages";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so init_'s registration attaches to it. The previous
        // notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after super.onCreate. Through the override below it triggers onViewChanged, which
        // binds mToolbar and calls initBaseView.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No guard is needed here; before any content view is set, findViewById simply yields
        // null.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The extras are read before super.onCreate, so the base onCreate already sees the
        // injected fields.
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
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_SELECTED_PAGES_EXTRA)) {
                // getIntegerArrayList yields the list that IntentBuilder_.mSelectedPages stored
                // under the same key.
                mSelectedPages = extras_.getIntegerArrayList(M_SELECTED_PAGES_EXTRA);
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
        // A new intent re-reads the extras. Keys absent from it leave the earlier values in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SavePageSelectionActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context. It keeps the fragment so startForResult
         * delivers the result to that fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SavePageSelectionActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment starts the activity for a result. An Activity context does the same, with
            // the builder's options. Any other context starts it plainly, so the request code is
            // not used.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as an ArrayList<Integer> extra, which injectExtras_ reads back with
         * getIntegerArrayList.
         */
        public IntentBuilder_ mSelectedPages(ArrayList<Integer> mSelectedPages) {
            return super.extra(M_SELECTED_PAGES_EXTRA, mSelectedPages);
        }

        public IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public IntentBuilder_ mAttachment(Attachment mAttachment) {
            return super.extra(M_ATTACHMENT_EXTRA, mAttachment);
        }

        public IntentBuilder_ mParentDocument(Document mParentDocument) {
            return super.extra(M_PARENT_DOCUMENT_EXTRA, mParentDocument);
        }

    }

}
