/*
 * Fills the send screen's draft, document and contact from serialized intent extras, and binds its
 * toolbar. onCreate registers the activity on its own view notifier and reads the extras before
 * the base onCreate, then sets activity_base. Every setContentView variant fires the notifier,
 * whose onViewChanged binds the toolbar and calls initBaseView. IntentBuilder_ writes the same
 * three extra keys that injectExtras_ reads, and starts the activity from a fragment or an
 * activity so that a result can come back.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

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
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendActivity_
    extends SendActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key names shared by the builder's setters and injectExtras_. Changing one side alone would
     * leave the field unset on arrival.
     */
    public final static String M_DRAFT_EXTRA = "mDraft";
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_CONTACT_EXTRA = "mContact";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped so that init_ registers this activity on
        // onViewChangedNotifier_, then restored once the base onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored, yet the override below still fires
        // onViewChangedNotifier_, so the toolbar is bound as soon as the layout is set.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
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

    public static SendActivity_.IntentBuilder_ intent(Context context) {
        return new SendActivity_.IntentBuilder_(context);
    }

    public static SendActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SendActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        // initBaseView runs only after mToolbar is looked up, so it can rely on the toolbar field.
        initBaseView();
    }

    private void injectExtras_() {
        // A missing bundle or key leaves the field as it was. A later setIntent without a key
        // therefore keeps the earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DRAFT_EXTRA)) {
                mDraft = ((Draft) extras_.getSerializable(M_DRAFT_EXTRA));
            }
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_CONTACT_EXTRA)) {
                mContact = ((Contact) extras_.getSerializable(M_CONTACT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the three fields follow the newest intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SendActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SendActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so the
            // result can be routed back to it.
            super(fragment.getActivity(), SendActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment caller gets the result in its own onActivityResult. Otherwise an Activity
            // context gets it through ActivityCompat, and any other context starts the screen with
            // no result returned.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, (lastOptions));
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public SendActivity_.IntentBuilder_ mDraft(Draft mDraft) {
            return super.extra(M_DRAFT_EXTRA, mDraft);
        }

        public SendActivity_.IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public SendActivity_.IntentBuilder_ mContact(Contact mContact) {
            return super.extra(M_CONTACT_EXTRA, mContact);
        }

    }

}
