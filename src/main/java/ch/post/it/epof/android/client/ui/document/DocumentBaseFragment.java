/*
 * Runs the reply, forward and share actions for a document. startGetReplyChannelsTask shows a
 * progress dialog and starts a task. The task's result comes back through
 * onEvent(GetReplyChannelResult), which passes the reply channels to showReplyDialog as a bottom
 * sheet of choices. Letter, platform and in-app forward choices go to
 * openMessageEditorWithInfoView, which may first show the chargeable warning dialog; the dialog's
 * confirm event returns to onEvent(DialogConfirmEvent). Both paths end in openMessageEditorView,
 * which opens the editor or the recipient search by mailing type, while e-mail choices go to
 * MailBroadcast instead.
 */
package ch.post.it.epof.android.client.ui.document;

import android.content.DialogInterface;
import android.widget.Toast;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.domain.model.PersistentObject;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelDto;
import ch.post.it.epof.android.client.tasks.GetReplyChannelsTask_;
import ch.post.it.epof.android.client.tasks.parameter.GetReplyChannelParameter;
import ch.post.it.epof.android.client.tasks.result.GetReplyChannelResult;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.OperationType;
import ch.post.it.epof.android.client.ui.document.broadcast.MailBroadcast_;
import ch.post.it.epof.android.client.ui.document.broadcast.ShareBroadcast_;
import ch.post.it.epof.android.client.ui.replyfordward.MessageEditorActivity_;
import ch.post.it.epof.android.client.ui.replyfordward.SearchRecipientActivity_;

import com.cocosw.bottomsheet.BottomSheet;

/**
 * Base fragment providing the reply, forward and share actions for documents.
 */

public class DocumentBaseFragment extends BaseFragment {

    /**
     * Equals 15 × 1024 × 1024 = 15,728,640 and is compared with Document.getSize() when forwarding
     * by e-mail; sizes at or above it get a cancellable warning before sending.
     */
    public static final int MAX_SIZE_FOR_DOCUMENT_FORWARDED_BY_EMAIL = 1024 * 1024 * 15;

    // Displays -----------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    public void onEvent(GetReplyChannelResult event)
    {
        // Closes the dialog opened in startGetReplyChannelsTask, on success and on failure alike.
        dismissProgressDialog();
        if (event.isSucceeded())
        {
            // The result carries the mailing type and document that were put into the task
            // parameter, so the dialog continues the same flow.
            showReplyDialog(event.getResult().getReplyChannels(),event.getMailingType(),event.getDocument());
        }
        else
        {
            showAlertForException(event.getException());
        }
    }

    public void onEvent(final ChargeableWarningFragmentDialog.DialogConfirmEvent event)
    {
        // The checkbox means "don't show again", so its value is stored inverted.
        EpofSharedPreferences.setShowWarningDialog(!event.getCheckboxValue());
        // Continues the flow that openMessageEditorWithInfoView paused; the dialog event carries
        // back the same four arguments.
        openMessageEditorView(event.getmMailingType(), event.getSelectedChannel(), event.getDocument(), event.getSendToContact());
    }

    // Actions handling ---------------------------------------------------------------------------------------------------------------------------------------------------------------------------

    protected void startGetReplyChannelsTask(final MailingType mailingType, Document document)
    {
        // Only the progress text differs; any type other than Reply, including New, gets the
        // forward text.
        if (mailingType == MailingType.Reply)
        {
            showProgressDialog(R.string.load_reply_information);
        }
        else
        {
            showProgressDialog(R.string.load_forward_information);
        }
        GetReplyChannelParameter parameter = new GetReplyChannelParameter(document,mailingType);
        // The outcome is handled in onEvent(GetReplyChannelResult), which also dismisses the
        // dialog shown here.
        GetReplyChannelsTask_.getInstance_(getActivity()).execute(parameter);
    }

    protected void showShareActions(Document document)
    {
        ShareBroadcast_.getInstance_(getActivity()).share(document,null);
    }

    protected void openMessageEditorWithInfoView(MailingType mailingType,Channel selectedChannel,PersistentObject document, Contact sendToContact)
    {

        // While the preference is true, opening the editor is deferred until the user confirms the
        // chargeable warning; the early return stops it from opening twice.
        if (EpofSharedPreferences.getShowWarningDialog())
        {
            ChargeableWarningFragmentDialog fragmentDialog = ChargeableWarningFragmentDialog.newInstance(mailingType, selectedChannel, document, sendToContact);
            fragmentDialog.show(getFragmentManager(), ChargeableWarningFragmentDialog.class.getSimpleName());
            return;
        }
        openMessageEditorView(mailingType, selectedChannel, document, sendToContact);
    }

    protected void openMessageEditorWithInfoView(MailingType mailingType)
    {
        // With a null document, Reply and Forward fail the instanceof checks in
        // openMessageEditorView, so only MailingType.New leads to a screen here.
        openMessageEditorWithInfoView(mailingType,null,null,null);
    }

    protected void openMessageEditorView(MailingType mailingType,Channel selectedChannel,PersistentObject document, Contact sendToContact)
    {
        // New ignores the document and contact; Reply and Forward need a Document, otherwise
        // nothing opens; any other type does nothing.
        if (mailingType == MailingType.New)
        {
            // New message
            showNewDocumentView(mailingType,selectedChannel);
        }
        else if (mailingType == MailingType.Reply)
        {
            // Reply
            if (document instanceof Document)
            {
                showReplyDocumentView(selectedChannel,sendToContact,(Document) document);
            }
        }
        else if (mailingType == MailingType.Forward)
        {
            // Forward
            if (document instanceof Document)
            {
                showForwardDocumentView(mailingType,(Document) document);
            }
        }
    }

    protected void showReplyDocumentView(Channel channel, Contact to, Document forwardedDocument)
    {
        // A reply goes straight to the editor with the sender contact as recipient, whereas
        // forward and new messages go through recipient search first.
        MessageEditorActivity_.intent(getActivity()).mOperationType(OperationType.Create).mMailingType(MailingType.Reply)
                .mSendToContact(to).mChannel(channel).mDocument(forwardedDocument).start();
    }

    protected void showForwardDocumentView(MailingType mailingType, Document reference)
    {
        SearchRecipientActivity_.intent(this).mMailingType(mailingType).mDocument(reference).start();
    }

    protected void showNewDocumentView(MailingType mailingType,Channel channel)
    {
        SearchRecipientActivity_.intent(this).mMailingType(mailingType).mChannel(channel).start();
    }

    protected void showReplyDialog(final ReplyChannelDto replyChannelDto, final MailingType mailingType, final Document document)
    {
        // The Reply branch reads the channel list of replyChannelDto directly, while the Forward
        // branch accepts a null replyChannelDto.
        if (mailingType == MailingType.Reply)
        {
            // Without any available channel the sender cannot be replied to
            if (replyChannelDto.getChannels().size() == 0) {
                Toast.makeText(getActivity(), R.string.senderNotActive, Toast.LENGTH_SHORT).show();
            } else {
                BottomSheet.Builder builder = new BottomSheet.Builder(getActivity());
                builder.title(getString(R.string.reply));
                // Each channel becomes a sheet item whose id is its MailingChannelType value; the
                // click listener maps that id back with getByValue. Channels of any other type get
                // no item.
                for (Channel channel : replyChannelDto.getChannels()) {
                    if (channel.getMailingChannel() == MailingChannelType.Letter) {
                        builder.sheet(channel.getMailingChannel().getValue(), getString(R.string.epof_reply_minimal_price, channel.getFormattedPrice()));
                    } else if (channel.getMailingChannel() == MailingChannelType.Platform) {
                        builder.sheet(channel.getMailingChannel().getValue(), getString(R.string.epof_reply, channel.getFormattedPrice()));
                    } else if (channel.getMailingChannel() == MailingChannelType.UnsecureMail) {
                        builder.sheet(channel.getMailingChannel().getValue(), getString(R.string.mail_reply));
                    }
                }
                builder.listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // which is the item id given in builder.sheet above, that is the channel
                        // type value.
                        MailingChannelType mailingChannelType = MailingChannelType.getByValue(which);
                        // Gets the Channel object of the chosen type again; if it is null, the
                        // click does nothing.
                        Channel replyChannel = replyChannelDto.channelForMailingChannelType(mailingChannelType);
                        if (replyChannel != null) {
                            if (mailingChannelType == MailingChannelType.Letter || mailingChannelType == MailingChannelType.Platform) {
                                openMessageEditorWithInfoView(mailingType, replyChannel, document, replyChannelDto.getContact());
                            } else if (mailingChannelType == MailingChannelType.UnsecureMail) {
                                // Replying by plain e-mail skips both the editor and the
                                // chargeable warning.
                                MailBroadcast_.getInstance_(getActivity()).replyWithMail(replyChannelDto, document);
                            }
                        }
                    }
                });
                builder.show();
            }
        }
        else if (mailingType == MailingType.Forward)
        {
            BottomSheet.Builder builder = new BottomSheet.Builder(getActivity());
            builder.title(getString(R.string.forward));
            // The forward sheet always offers two fixed items, e-mail and in-app forwarding, and
            // ignores the DTO's channel list.
            builder.sheet(MailingChannelType.UnsecureMail.getValue(), getString(R.string.mail_reply));
            // Undefined stands for in-app forwarding; the price text uses the minimum reply price,
            // or an empty price when no DTO is present.
            builder.sheet(MailingChannelType.Undefined.getValue(), replyChannelDto != null ? getString(R.string.epof_reply_minimal_price, replyChannelDto.getFormattedMinimumReplyPrice()) : getString(R.string.epof_reply_minimal_price, ""));
            builder.listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MailingChannelType mailingChannelType = MailingChannelType.getByValue(which);
                    if (mailingChannelType == MailingChannelType.Undefined) {
                        // No channel is passed; the Forward branch of openMessageEditorView only
                        // uses the document.
                        openMessageEditorWithInfoView(mailingType, null, document, replyChannelDto != null ? replyChannelDto.getContact() : null);
                    } else if (mailingChannelType == MailingChannelType.UnsecureMail) {
                        // Example: a 20 × 1024 × 1024 = 20,971,520 size is not below 15,728,640,
                        // so the user is warned first; confirming the alert still forwards the
                        // document.
                        if (document.getSize() < MAX_SIZE_FOR_DOCUMENT_FORWARDED_BY_EMAIL)
                        {
                            MailBroadcast_.getInstance_(getActivity()).forwardWithMail(document);
                        } else {
                            showCancellableAlert(getString(R.string.email_forward_file_too_big_title), getString(R.string.email_forward_file_too_big_description), new AlertActionsHandler() {
                                @Override
                                public void execute() {
                                    MailBroadcast_.getInstance_(getActivity()).forwardWithMail(document);
                                }
                            }, null);
                        }

                    }
                }
            });
            builder.show();
        }
    }
}
