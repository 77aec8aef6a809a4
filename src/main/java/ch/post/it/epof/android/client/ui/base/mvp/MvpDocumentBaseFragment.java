/*
 * Base fragment for document screens that drives the reply, forward and new-message flows.
 * startGetReplyChannelsTask shows a progress dialog and runs a background task; when its result
 * event arrives, onEvent shows either an error or the channel bottom sheet built by
 * showReplyDialog. Priced choices pass through openMessageEditorWithInfoView, which may first show
 * the cost warning dialog, whose confirm event returns to onEvent to open the editor. Email
 * choices go to a mail broadcast instead.
 */
package ch.post.it.epof.android.client.ui.base.mvp;

import android.content.DialogInterface;
import android.os.Bundle;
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
import ch.post.it.epof.android.client.ui.document.ChargeableWarningFragmentDialog;
import ch.post.it.epof.android.client.ui.document.broadcast.MailBroadcast_;
import ch.post.it.epof.android.client.ui.document.broadcast.ShareBroadcast_;
import ch.post.it.epof.android.client.ui.replyfordward.MessageEditorActivity_;
import ch.post.it.epof.android.client.ui.replyfordward.SearchRecipientActivity_;

import com.cocosw.bottomsheet.BottomSheet;

public abstract class MvpDocumentBaseFragment<P extends MvpPresenter> extends BaseFragment implements MvpFragmentView {
    /**
     * 15 * 1024 * 1024 = 15,728,640. The forward-by-email check uses a strict less-than, so a
     * document whose size equals this value gets the confirmation alert instead of being mailed
     * directly.
     */
    public static final int MAX_SIZE_FOR_DOCUMENT_FORWARDED_BY_EMAIL = 15 * 1024 * 1024;

    @Override
    public void onResume() {
        getPresenter().resume();
        super.onResume();
    }

    @Override
    public void onPause() {
        getPresenter().pause();
        super.onPause();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        getPresenter().savePresenterState(outState);
    }

    /**
     * Handles the result of the task started by startGetReplyChannelsTask. The progress dialog is
     * dismissed in both outcomes; on success the channels, mailing type and document carried by
     * the result feed showReplyDialog, otherwise the exception is shown as an alert.
     */
    public void onEvent(GetReplyChannelResult result) {
        dismissProgressDialog();

        if (result.isSucceeded()) {
            showReplyDialog(result.getResult().getReplyChannels(), result.getMailingType(), result.getDocument());
        } else {
            showAlertForException(result.getException());
        }
    }

    /**
     * Runs after the user confirms the cost warning. The checkbox is inverted into the preference:
     * a checked box stores false, so later calls skip the dialog. The editor then opens with the
     * values the dialog was created with, calling openMessageEditorView directly so the warning
     * check is not repeated.
     */
    public void onEvent(ChargeableWarningFragmentDialog.DialogConfirmEvent event) {
        EpofSharedPreferences.setShowWarningDialog(!event.getCheckboxValue());
        openMessageEditorView(event.getmMailingType(), event.getSelectedChannel(), event.getDocument(), event.getSendToContact());
    }

    protected abstract P getPresenter();

    /**
     * Start an asynchronous task to compute the costs of a reply/forward report
     */
    protected void startGetReplyChannelsTask(MailingType mailingType, Document document) {

        // Only Reply gets the reply loading text; every other mailing type, New included, shows
        // the forward text.
        if (mailingType == MailingType.Reply) {
            showProgressDialog(R.string.load_reply_information);
        } else {
            showProgressDialog(R.string.load_forward_information);
        }

        GetReplyChannelParameter replyChannelParameter = new GetReplyChannelParameter(document, mailingType);

        // The task runs asynchronously; this method returns at once and the dialog stays up until
        // onEvent(GetReplyChannelResult) dismisses it.
        GetReplyChannelsTask_.getInstance_(getActivity()).execute(replyChannelParameter);
    }

    protected void showShareActions(Document document) {
        ShareBroadcast_.getInstance_(getActivity()).share(document, null);
    }

    /**
     * Gate in front of the editor for priced paths. When the stored preference asks for the
     * warning, the dialog is shown with the same four values and nothing opens yet; the editor
     * opens only when its confirm event reaches onEvent. Otherwise the editor opens right away.
     */
    protected void openMessageEditorWithInfoView(MailingType mailingType, Channel channel, PersistentObject document, Contact sendToContact) {
        if (EpofSharedPreferences.getShowWarningDialog()) {
            ChargeableWarningFragmentDialog.newInstance(mailingType, channel, document, sendToContact).show(getFragmentManager(), ChargeableWarningFragmentDialog.class.getSimpleName());
        } else {
            openMessageEditorView(mailingType, channel, document, sendToContact);
        }
    }

    /**
     * Passes null channel, document and contact. With New this eventually reaches
     * showNewDocumentView with a null channel; with Reply or Forward the null document fails the
     * Document check, so nothing opens.
     */
    protected void openMessageEditorWithInfoView(MailingType displayedMailingType) {
        openMessageEditorWithInfoView(displayedMailingType, null, null, null);
    }

    protected void openMessageEditorView(MailingType mailingType, Channel channel, PersistentObject document, Contact sendToContact) {
        // Dispatches by mailing type: New and Forward go to the recipient search, Reply goes
        // straight to the editor, and any other type opens nothing.
        if (mailingType == MailingType.New) {
            showNewDocumentView(mailingType, channel);
        } else if (mailingType == MailingType.Reply) {
            // Reply and Forward need a Document; a null value or another PersistentObject is
            // silently ignored.
            if (document instanceof Document) {
                showReplyDocumentView(channel, sendToContact, (Document) document);
            }
        } else if (mailingType == MailingType.Forward) {
            if (document instanceof Document) {
                showForwardDocumentView(mailingType, (Document) document);
            }
        }
    }

    protected void showReplyDocumentView(Channel channel, Contact sendToContact, Document forwardDocument) {
        // Reply skips recipient search: the contact and channel from the reply sheet go straight
        // to the editor, which opens from the host activity in Create mode.
        MessageEditorActivity_.intent(getActivity())
                .mOperationType(OperationType.Create)
                .mMailingType(MailingType.Reply)
                .mSendToContact(sendToContact)
                .mChannel(channel)
                .mDocument(forwardDocument)
                .start();
    }

    protected void showForwardDocumentView(MailingType mailingType, Document forwardDocument) {
        // Forwarding opens the recipient search with the document but no channel; the intent is
        // built from this fragment, not from the activity.
        SearchRecipientActivity_.intent(this)
                .mMailingType(mailingType)
                .mDocument(forwardDocument)
                .start();
    }

    protected void showNewDocumentView(MailingType mailingType, Channel channel) {
        SearchRecipientActivity_.intent(this)
                .mMailingType(mailingType)
                .mChannel(channel)
                .start();
    }

    protected void showReplyDialog(final ReplyChannelDto replyChannelDto, final MailingType mailingType, final Document document) {
        // Reply needs a non-null replyChannelDto because its channel list is read without a check;
        // only the Forward branch handles null. Any other mailing type shows no sheet.
        if (mailingType == MailingType.Reply) {
            // An empty channel list shows the sender-not-active toast and no sheet.
            if (replyChannelDto.getChannels().size() == 0) {
                Toast.makeText(getActivity(), R.string.senderNotActive, Toast.LENGTH_SHORT).show();
                return;
            }

            BottomSheet.Builder menuBuilder = new BottomSheet.Builder(getActivity());
            menuBuilder.title(getString(R.string.reply));
            for (Channel channel : replyChannelDto.getChannels()) {

                // Each item id is the channel's MailingChannelType value, which the click listener
                // maps back with getByValue, so the two must stay in step. Letter and Platform
                // labels include the formatted price; channels of any other type get no item.
                if (channel.getMailingChannel() == MailingChannelType.Letter) {
                    String replyString = getString(R.string.epof_reply_minimal_price, channel.getFormattedPrice());
                    menuBuilder.sheet(channel.getMailingChannel().getValue(), replyString);
                } else if (channel.getMailingChannel() == MailingChannelType.Platform) {
                    String replyString = getString(R.string.epof_reply, channel.getFormattedPrice());
                    menuBuilder.sheet(channel.getMailingChannel().getValue(), replyString);
                } else if (channel.getMailingChannel() == MailingChannelType.UnsecureMail) {
                    String replyString = getString(R.string.mail_reply);
                    menuBuilder.sheet(channel.getMailingChannel().getValue(), replyString);
                }
            }

            menuBuilder.listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MailingChannelType mailingChannelType = MailingChannelType.getByValue(which);
                    Channel channel = replyChannelDto.channelForMailingChannelType(mailingChannelType);
                    // The channel is looked up again in the DTO; if none matches the choice, the
                    // click only closes the sheet.
                    if (channel != null) {
                        // Letter and Platform, the items shown with a price, go through the cost
                        // warning gate; unsecure mail skips it and goes to the mail broadcast with
                        // the DTO and document.
                        if (mailingChannelType == MailingChannelType.Letter || mailingChannelType == MailingChannelType.Platform) {
                            // Open message editor
                            openMessageEditorWithInfoView(mailingType, channel, document, replyChannelDto.getContact());
                        } else if (mailingChannelType == MailingChannelType.UnsecureMail) {
                            // Open mail client
                            MailBroadcast_ mailBroadCast = MailBroadcast_.getInstance_(getActivity());
                            mailBroadCast.replyWithMail(replyChannelDto, document);
                        }
                    }
                }
            });

            menuBuilder.show();
        } else if (mailingType == MailingType.Forward) {
            // The forward sheet always offers two items: unsecure mail and an Undefined item that
            // stands for the priced editor path.
            BottomSheet.Builder menuBuilder = new BottomSheet.Builder(getActivity());
            menuBuilder.title(getString(R.string.forward));

            // email is always available
            if (replyChannelDto == null) {
                menuBuilder.sheet(MailingChannelType.UnsecureMail.getValue(), getString(R.string.mail_reply));
                // Without a DTO the price placeholder is filled with an empty string.
                menuBuilder.sheet(MailingChannelType.Undefined.getValue(), getString(R.string.epof_reply_minimal_price, ""));
            } else {
                menuBuilder.sheet(MailingChannelType.UnsecureMail.getValue(), getString(R.string.mail_reply));
                menuBuilder.sheet(MailingChannelType.Undefined.getValue(), getString(R.string.epof_reply_minimal_price, replyChannelDto.getFormattedMinimumReplyPrice()));
            }

            menuBuilder.listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    MailingChannelType mailingChannelType = MailingChannelType.getByValue(which);
                    // Undefined opens the editor flow with no channel; since mailingType is
                    // Forward here, it ends at the recipient search, with the contact taken from
                    // the DTO when there is one.
                    if (mailingChannelType == MailingChannelType.Undefined) {
                        openMessageEditorWithInfoView(mailingType, null, document, replyChannelDto != null ? replyChannelDto.getContact() : null);
                    } else if (mailingChannelType == MailingChannelType.UnsecureMail) {
                        // Open mail client
                        if (document.getSize() < MAX_SIZE_FOR_DOCUMENT_FORWARDED_BY_EMAIL) {
                            MailBroadcast_ mailBroadCast = MailBroadcast_.getInstance_(getActivity());
                            mailBroadCast.forwardWithMail(document);
                        } else {
                            showCancellableAlert(getString(R.string.email_forward_file_too_big_title),
                                    getString(R.string.email_forward_file_too_big_description),
                                    new AlertActionsHandler() {
                                        @Override
                                        public void execute() {
                                            MailBroadcast_ mailBroadCast = MailBroadcast_.getInstance_(getActivity());
                                            mailBroadCast.forwardWithMail(document);
                                        }
                                    },
                                    null);
                        }
                    }
                }
            });

            menuBuilder.show();
        }

    }
}
