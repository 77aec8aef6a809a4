/*
 * Subclass that reads the editor's inputs from intent extras and wires the toolbar once the
 * content view exists. onCreate injects the extras before calling the parent's onCreate. Setting
 * the content view then fires onViewChanged, which looks up the toolbar and calls initBaseView.
 * IntentBuilder_ is the matching way to start this activity: each setter stores one extra under
 * the key that injectExtras_ reads back. startForResult chooses how to launch depending on whether
 * the builder came from a fragment or a context.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.ui.base.OperationType;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageEditorActivity_
    extends MessageEditorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys match the field names. The builder and injectExtras_ must use the same constant
     * for a value to arrive.
     */
    public final static String M_OPERATION_TYPE_EXTRA = "mOperationType";
    public final static String M_CHANNEL_EXTRA = "mChannel";
    public final static String M_MAILING_TYPE_EXTRA = "mMailingType";
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_SEND_TO_CONTACT_EXTRA = "mSendToContact";
    public final static String M_ATTACHMENT_URI_EXTRA = "mAttachmentUri";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current so that init_'s listener registration lands on
        // it. The previous notifier is restored after super.onCreate so other components keep
        // theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the fields are already filled when the parent's creation
        // code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, so the notification goes through the setContentView
        // override, which calls onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_base);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong expected type fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies only after the view is set, so onViewChanged can
        // find views in the new layout.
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

    public static MessageEditorActivity_.IntentBuilder_ intent(Context context) {
        return new MessageEditorActivity_.IntentBuilder_(context);
    }

    public static MessageEditorActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MessageEditorActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is set only if its key is present, so a missing extra leaves the field's
        // current value, while a present key with a null value sets the field to null. Model types
        // travel as Serializable and the Uri as Parcelable.
        if (extras_!= null) {
            if (extras_.containsKey(M_OPERATION_TYPE_EXTRA)) {
                mOperationType = ((OperationType) extras_.getSerializable(M_OPERATION_TYPE_EXTRA));
            }
            if (extras_.containsKey(M_CHANNEL_EXTRA)) {
                mChannel = ((Channel) extras_.getSerializable(M_CHANNEL_EXTRA));
            }
            if (extras_.containsKey(M_MAILING_TYPE_EXTRA)) {
                mMailingType = ((MailingType) extras_.getSerializable(M_MAILING_TYPE_EXTRA));
            }
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_SEND_TO_CONTACT_EXTRA)) {
                mSendToContact = ((Contact) extras_.getSerializable(M_SEND_TO_CONTACT_EXTRA));
            }
            if (extras_.containsKey(M_ATTACHMENT_URI_EXTRA)) {
                mAttachmentUri = ((Uri) extras_.getParcelable(M_ATTACHMENT_URI_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a new intent updates the fields. Keys absent from the new intent
        // keep their earlier values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MessageEditorActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MessageEditorActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity becomes the builder's context.
            super(fragment.getActivity(), MessageEditorActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When built from a fragment, the result is delivered to that fragment. With an
            // Activity context, it goes to that activity with any stored options. Any other
            // context cannot receive results, so a plain activity is started and the request code
            // is lost.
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

        public MessageEditorActivity_.IntentBuilder_ mOperationType(OperationType mOperationType) {
            return super.extra(M_OPERATION_TYPE_EXTRA, mOperationType);
        }

        public MessageEditorActivity_.IntentBuilder_ mChannel(Channel mChannel) {
            return super.extra(M_CHANNEL_EXTRA, mChannel);
        }

        public MessageEditorActivity_.IntentBuilder_ mMailingType(MailingType mMailingType) {
            return super.extra(M_MAILING_TYPE_EXTRA, mMailingType);
        }

        public MessageEditorActivity_.IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public MessageEditorActivity_.IntentBuilder_ mSendToContact(Contact mSendToContact) {
            return super.extra(M_SEND_TO_CONTACT_EXTRA, mSendToContact);
        }

        public MessageEditorActivity_.IntentBuilder_ mAttachmentUri(Uri mAttachmentUri) {
            return super.extra(M_ATTACHMENT_URI_EXTRA, mAttachmentUri);
        }
    }

}
