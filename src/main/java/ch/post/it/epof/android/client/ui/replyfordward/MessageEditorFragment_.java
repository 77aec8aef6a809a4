/*
 * Extends the message editor fragment with the lifecycle wiring it relies on. In onCreate it reads
 * launch arguments into fields, obtains the presenter, device info, document manager and
 * attachment adapter, and turns on the options menu, while its own view-change notifier is
 * installed so the fragment registers as that notifier's listener. onCreateView keeps or inflates
 * the content view. onViewCreated fires the notifier, whose callback looks up the editor widgets
 * and then calls initBaseView. onDestroyView drops every view reference, and the nested builder
 * packs arguments into a Bundle that the same injection step reads back.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.ui.widget.ExtendedEditText;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageEditorFragment_
        extends MessageEditorFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument keys written by the builder setters and read back by injectFragmentArguments_;
     * every entry is stored as a Serializable except the attachment URI, which is stored as a
     * Parcelable.
     */
    public final static java.lang.String M_OPERATION_TYPE_ARG = "mOperationType";
    public final static java.lang.String M_MAILING_TYPE_ARG = "mMailingType";
    public final static java.lang.String M_CHANNEL_ARG = "mChannel";
    public final static java.lang.String M_DOCUMENT_ARG = "mDocument";
    public final static java.lang.String M_SEND_TO_CONTACT_ARG = "mSendToContact";
    public final static java.lang.String M_ATTACHMENT_URI_ARG = "mAttachmentUri";
    public final static java.lang.String M_NEXT_ATTACHMENT_ID_ARG = "mNextAttachmentId";
    /**
     * Root view returned from onCreateView; it is null before view creation and after
     * onDestroyView, and internalFindViewById then returns null for every id.
     */
    private View contentView_;
    /**
     * Made the current notifier only for the duration of onCreate, so the registration done in
     * init_ attaches this fragment to it rather than to another component's notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier hands back whichever notifier was current, and the last line of this
        // method restores it, so the swap is scoped to this fragment's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so arguments and dependencies are already assigned when the
        // parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so if an id belongs to a widget of another type, the
        // ClassCastException appears at the caller's assignment rather than here.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may supply its own view; the editor layout is inflated only when it returns
        // null, with attachToRoot false because the framework adds the returned view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_message_editor, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields keeps the destroyed view hierarchy from being held between
        // onDestroyView and the next onCreateView, whose onViewChanged pass fills them again.
        contentView_ = null;
        mSubjectView = null;
        mBodyView = null;
        mInfoText = null;
        mValidationText = null;
        mAttachmentList = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // MessageEditorPresenter_.getInstance_ always constructs a new presenter, so each onCreate
        // gets a fresh one bound to the current activity.
        mPresenter = MessageEditorPresenter_.getInstance_(getActivity());
        deviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mAttachmentListAdapter = DraftAttachmentListAdapter_.getInstance_(getActivity());
        // Without this the framework would not call onCreateOptionsMenu, and the editor menu would
        // not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means the widget fields are bound, and initBaseView
        // runs, only once the parent has finished its own view setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MessageEditorFragment_.FragmentBuilder_ builder() {
        return new MessageEditorFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup goes through internalFindViewById on contentView_; an id missing from the
        // layout leaves that field null.
        mSubjectView = ((ExtendedEditText) hasViews.internalFindViewById(R.id.view_editor_subject));
        mBodyView = ((ExtendedEditText) hasViews.internalFindViewById(R.id.view_editor_body));
        mInfoText = ((TextView) hasViews.internalFindViewById(R.id.message_editor_info_text));
        mValidationText = ((TextView) hasViews.internalFindViewById(R.id.message_editor_validation_text));
        mAttachmentList = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.draft_attachments_recycler_view));
        // Called only after all five widget fields are assigned, so initBaseView can use any of
        // them.
        initBaseView();
    }

    private void injectFragmentArguments_() {
        // With no arguments bundle every field keeps its default; otherwise each key is checked on
        // its own, so only keys that are present overwrite a field, and a key stored with a null
        // value sets the field to null.
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_OPERATION_TYPE_ARG)) {
                mOperationType = ((OperationType) args_.getSerializable(M_OPERATION_TYPE_ARG));
            }
            if (args_.containsKey(M_MAILING_TYPE_ARG)) {
                mMailingType = ((MailingType) args_.getSerializable(M_MAILING_TYPE_ARG));
            }
            if (args_.containsKey(M_CHANNEL_ARG)) {
                mChannel = ((Channel) args_.getSerializable(M_CHANNEL_ARG));
            }
            if (args_.containsKey(M_DOCUMENT_ARG)) {
                mDocument = ((Document) args_.getSerializable(M_DOCUMENT_ARG));
            }
            if (args_.containsKey(M_SEND_TO_CONTACT_ARG)) {
                mSendToContact = ((Contact) args_.getSerializable(M_SEND_TO_CONTACT_ARG));
            }
            if (args_.containsKey(M_ATTACHMENT_URI_ARG)) {
                mAttachmentUri = ((Uri) args_.getParcelable(M_ATTACHMENT_URI_ARG));
            }
            if (args_.containsKey(M_NEXT_ATTACHMENT_ID_ARG)) {
                mNextAttachmentId = ((Integer) args_.getSerializable(M_NEXT_ATTACHMENT_ID_ARG));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before the super call, so the parent's onCreateOptionsMenu already
        // sees the editor items.
        menuInflater.inflate(R.menu.menu_message_editor, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public void showValidationMessages(final List<String> validationMessages) {
        // Hands the call to the UI thread with an empty id and no delay, so the presenter may
        // report validation errors from a task result without touching widgets off the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super call is needed because a plain super inside the anonymous
                // Runnable would refer to the Runnable's superclass, and calling the method
                // through the fragment instance would re-enter this override and post again.
                MessageEditorFragment_.super.showValidationMessages(validationMessages);
            }

        }, 0L);
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<MessageEditorFragment_.FragmentBuilder_, MessageEditorFragment> {


        @Override
        public MessageEditorFragment build() {
            // The subclass is instantiated so the lifecycle wiring above applies, even though
            // callers only see the base type.
            MessageEditorFragment_ fragment_ = new MessageEditorFragment_();
            // The bundle holds whatever the setter calls put there, so all setters must run before
            // build.
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter returns the builder for chaining; passing null stores a null under the key,
         * and injection then assigns null rather than skipping the field.
         */
        public MessageEditorFragment_.FragmentBuilder_ mOperationType(OperationType mOperationType) {
            args.putSerializable(M_OPERATION_TYPE_ARG, mOperationType);
            return this;
        }

        public MessageEditorFragment_.FragmentBuilder_ mMailingType(MailingType mMailingType) {
            args.putSerializable(M_MAILING_TYPE_ARG, mMailingType);
            return this;
        }

        public MessageEditorFragment_.FragmentBuilder_ mChannel(Channel mChannel) {
            args.putSerializable(M_CHANNEL_ARG, mChannel);
            return this;
        }

        public MessageEditorFragment_.FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable(M_DOCUMENT_ARG, mDocument);
            return this;
        }

        public MessageEditorFragment_.FragmentBuilder_ mSendToContact(Contact mSendToContact) {
            args.putSerializable(M_SEND_TO_CONTACT_ARG, mSendToContact);
            return this;
        }

        public MessageEditorFragment_.FragmentBuilder_ mAttachmentUri(Uri mAttachmentUri) {
            args.putParcelable(M_ATTACHMENT_URI_ARG, mAttachmentUri);
            return this;
        }

        public MessageEditorFragment_.FragmentBuilder_ mNextAttachmentId(Integer mNextAttachmentId) {
            args.putSerializable(M_NEXT_ATTACHMENT_ID_ARG, mNextAttachmentId);
            return this;
        }
    }

}
