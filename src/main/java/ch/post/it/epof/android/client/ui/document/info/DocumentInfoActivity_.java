/*
 * Concrete activity that fills mDocument, mMail and mIsSimpleViewMode from the launch intent's
 * extras before the parent onCreate runs. It then sets the activity_base layout and binds the
 * toolbar each time the content view changes. The static intent methods return a builder that
 * writes those same extras and starts the activity from a support fragment, an activity or a plain
 * context.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentInfoActivity_
    extends DocumentInfoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the builder that writes the extras and by injectExtras_ that reads
     * them. The parent's goBackWithParams also uses the same key strings for its result intent.
     */
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_MAIL_EXTRA = "mMail";
    public final static String M_IS_SIMPLE_VIEW_MODE_EXTRA = "mIsSimpleViewMode";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the listener registration in init_ lands on it. The
        // previous notifier is restored right after, so later registrations elsewhere do not
        // attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected fields are already set while the parent's
        // creation logic runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. The overridden setContentView then notifies this
        // activity, which binds mToolbar and calls initBaseView.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type only fails with a ClassCastException where
        // the caller assigns the result.
        return ((T)findViewById(id));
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

    public static DocumentInfoActivity_.IntentBuilder_ intent(Context context) {
        return new DocumentInfoActivity_.IntentBuilder_(context);
    }

    public static DocumentInfoActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new DocumentInfoActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        // Runs after mToolbar is assigned, so the base setup sees the bound toolbar.
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or a missing key, the field keeps its current value: null or false on a
        // fresh instance.
        if (extras_!= null) {
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_MAIL_EXTRA)) {
                mMail = ((Mail) extras_.getSerializable(M_MAIL_EXTRA));
            }
            if (extras_.containsKey(M_IS_SIMPLE_VIEW_MODE_EXTRA)) {
                mIsSimpleViewMode = extras_.getBoolean(M_IS_SIMPLE_VIEW_MODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent re-runs injection. Keys it contains overwrite the fields, while
        // absent keys leave the old values in place.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DocumentInfoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DocumentInfoActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // The fragment must already be attached, since its activity becomes the builder's
            // context.
            super(fragmentSupport.getActivity(), DocumentInfoActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch routes the result back to that fragment. Otherwise an Activity
            // context starts for a result with any stored options. A non-Activity context can only
            // start the activity plainly, so no result is delivered.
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

        public DocumentInfoActivity_.IntentBuilder_ mDocument(Document mDocument) {
            // The values are read back with getSerializable and cast to Document or Mail in
            // injectExtras_.
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public DocumentInfoActivity_.IntentBuilder_ mMail(Mail mMail) {
            return super.extra(M_MAIL_EXTRA, mMail);
        }

        public DocumentInfoActivity_.IntentBuilder_ mIsSimpleViewMode(boolean mIsSimpleViewMode) {
            return super.extra(M_IS_SIMPLE_VIEW_MODE_EXTRA, mIsSimpleViewMode);
        }

    }

}
