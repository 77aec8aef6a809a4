/*
 * Concrete editor activity that reads mDocument and mMail from the launch intent before the parent
 * onCreate runs. It then sets the activity_base layout and binds the toolbar once the content view
 * is set. Its static intent methods return a builder that stores both values as extras and starts
 * the editor for a result from a support fragment or an Activity.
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

public final class DocumentInfoEditorActivity_
    extends DocumentInfoEditorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same key strings as the info activity and as finishActivityReturningExtras in the editor
     * fragment, so one intent layout works for both launch and result.
     */
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_MAIL_EXTRA = "mMail";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this activity's notifier current, so that init_ registers the activity
        // as its listener. The old notifier comes back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate, so the parent already sees mDocument and mMail.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Passing through the overridden setContentView fires notifyViewChanged, which leads to
        // onViewChanged and the toolbar binding.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Returns whatever findViewById yields, including null when the id is absent from the
        // current layout.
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

    public static DocumentInfoEditorActivity_.IntentBuilder_ intent(Context context) {
        return new DocumentInfoEditorActivity_.IntentBuilder_(context);
    }

    public static DocumentInfoEditorActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new DocumentInfoEditorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        // Runs only after mToolbar is assigned, so the base setup works on the bound toolbar.
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Absent extras or keys leave the fields unchanged, null on a new instance.
        if (extras_ != null) {
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_MAIL_EXTRA)) {
                mMail = ((Mail) extras_.getSerializable(M_MAIL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a newly delivered intent replaces the fields for the keys it carries.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<DocumentInfoEditorActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DocumentInfoEditorActivity_.class);
        }

        public IntentBuilder_(Fragment fragmentSupport) {
            // Uses the fragment's activity as context, so the fragment must be attached when the
            // builder is created.
            super(fragmentSupport.getActivity(), DocumentInfoEditorActivity_.class);
            fragmentSupport_ = fragmentSupport;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launching through the fragment delivers the result to the fragment. Falling back to
            // the context delivers it only if that context is an Activity. Otherwise the plain
            // start returns no result.
            if (fragmentSupport_ != null) {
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

        public DocumentInfoEditorActivity_.IntentBuilder_ mDocument(Document mDocument) {
            // Stored under the key that injectExtras_ reads, then cast back to Document.
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public DocumentInfoEditorActivity_.IntentBuilder_ mMail(Mail mMail) {
            return super.extra(M_MAIL_EXTRA, mMail);
        }

    }

}
