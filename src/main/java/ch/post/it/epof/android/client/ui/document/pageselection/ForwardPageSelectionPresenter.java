/*
 * Drives the forwarding of selected pages of a document. It asks for the available forward
 * channels, requests a split PDF from the document REST service, then hands the file either to the
 * system share chooser or to the recipient search screen. getForwardChannels starts a
 * GetReplyChannelsTask, and a GetReplyChannelResult reaching onEvent is shown by the view; the
 * chosen channel then leads to getSplitDocument. getSplitDocument shows a modal progress dialog,
 * and every exit path (success, OAuth failure, BusinessException) closes it before going on. The
 * downloaded file is not taken from the callback: createTemporaryFile rebuilds its path from the
 * download directory and the title with a ".pdf" suffix, so both steps depend on the same title.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.rest.document.DocumentRestService;
import ch.post.it.epof.android.client.rest.dto.pageselection.DocumentSplitRequestDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.GetReplyChannelsTask;
import ch.post.it.epof.android.client.tasks.GetReplyChannelsTask_;
import ch.post.it.epof.android.client.tasks.parameter.GetReplyChannelParameter;
import ch.post.it.epof.android.client.tasks.result.GetReplyChannelResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.document.broadcast.MailBroadcast;
import ch.post.it.epof.android.client.ui.replyfordward.SearchRecipientActivity_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the download of a split document (the selected pages) and its forwarding.
 */
public class ForwardPageSelectionPresenter extends MvpBasePresenter<ForwardPageSelectionContract.View> implements ForwardPageSelectionContract.Presenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(ForwardPageSelectionPresenter.class);

    /**
     * Supplies the split-document download used by getSplitDocument;
     * ForwardPageSelectionPresenter_ assigns it when it is built.
     */
    protected DocumentRestService mDocumentRestService;

    CipherService mCipherService;

    /**
     * The channel lookup most recently started; it is kept so a later call replaces it only when
     * the task reports it can be restarted.
     */
    protected GetReplyChannelsTask mGetReplyChannelsTask;

    // test stuff
    protected BaseTaskInterface<GetReplyChannelParameter, Void, GetReplyChannelResult> mMockedGetReplyChannelsTask;

    /**
     * The single progress dialog shared by showProgressDialog and closeProgressDialog; it is null
     * when none has been created or after closing.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    public void initPresenter(@NotNull ForwardPageSelectionContract.View view) {
        super.initPresenter(view);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void getForwardChannels(@NonNull final Document iDocument) {
        // The method is synchronized so the check-and-replace of mGetReplyChannelsTask cannot
        // interleave between callers. A task placed in mMockedGetReplyChannelsTask takes
        // precedence and receives a new empty Document instead of iDocument, so the real task is
        // not created in that case.
        if (mMockedGetReplyChannelsTask != null) {
            // For test purpose
            final GetReplyChannelParameter getReplyChannelParameter = new GetReplyChannelParameter(new Document(), MailingType.Forward);
            mMockedGetReplyChannelsTask.execute(getReplyChannelParameter);
        } else {
            final GetReplyChannelParameter getReplyChannelParameter = new GetReplyChannelParameter(iDocument, MailingType.Forward);

            // First call: the task is built from the view's activity and started with the Forward
            // mailing type.
            if (mGetReplyChannelsTask == null) {
                mGetReplyChannelsTask = GetReplyChannelsTask_.getInstance_(getView().getMvpActivity());
                mGetReplyChannelsTask.execute(getReplyChannelParameter);
            } else if (mGetReplyChannelsTask.canBeRestarted()) {
                mGetReplyChannelsTask.cancel(false);

                mGetReplyChannelsTask = GetReplyChannelsTask_.getInstance_(getView().getMvpActivity());
                mGetReplyChannelsTask.execute(getReplyChannelParameter);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getSplitDocument(@NonNull final String iDocumentId,
                                 final String title,
                                 @NonNull final DocumentSplitRequestDto iDocumentSplitRequestDto,
                                 @NonNull final MailingChannelType mailingChannelType) {
        try {
            // The dialog blocks the screen until one of the three exit paths below closes it.
            showProgressDialog();
            // The new title gets the same .pdf rule that createTemporaryFile applies, so the name
            // sent with the request and the name looked up on disk agree: "Invoice" becomes
            // "Invoice.pdf", while "Scan.PDF" is left as it is.
            iDocumentSplitRequestDto.setNewTitle(getTitleWithExtension(title));
            mDocumentRestService.getSplitDocument(iDocumentId, iDocumentSplitRequestDto, new OAuthCallback<File>() {

                @Override
                public void onSuccess(@NotNull OAuthResponse<File> response) {
                    // The File in the response is not read; onDownloadSplitDocumentResult finds
                    // the file on disk by its title.
                    closeProgressDialog();
                    onDownloadSplitDocumentResult(title, mailingChannelType);
                }

                @Override
                public void onFailure(@NotNull OAuthFailureReason authFailureReason) {
                    closeProgressDialog();
                    showFailure(mContext);
                    EpofLog.d(LOGGER, "File downloaded error");
                }
            });
        } catch (BusinessException e) {
            // A BusinessException raised while issuing the request ends the flow with the same
            // dialog cleanup and alert as an OAuth failure.
            closeProgressDialog();
            showFailure(mContext);
            e.printStackTrace();
        }
    }

    /**
     * Forwards the downloaded split document through the given mailing channel.
     */
    protected void onDownloadSplitDocumentResult(final String title, @NonNull final MailingChannelType mailingChannelType) {
        // An IOException from createTemporaryFile, because the file is missing or the URI could
        // not be built, is reported with the same sharing-failed alert.
        try {
            // UnsecureMail shares a FileProvider content URI through the system chooser. Every
            // other channel passes a plain file URI to SearchRecipientActivity_, which starts a
            // new message with that attachment.
            if (mailingChannelType == MailingChannelType.UnsecureMail) {
                Uri fileUri = createTemporaryFile(title, true);
                forwardViaMail(fileUri, title);

            } else  {
                Uri fileUri = createTemporaryFile(title, false);
                SearchRecipientActivity_.intent(getView().getMvpActivity()).mMailingType(MailingType.New).mAttachmentUri(fileUri).start();
            }
        } catch (IOException e) {
            showFailure(mContext);
        }
    }

    /**
     * Handles a GetReplyChannelResult, the result type of the task started in getForwardChannels.
     * On success the channel list goes to the view; otherwise a generic error alert is shown.
     */
    @SuppressWarnings("unused")
    public void onEvent(@NonNull final GetReplyChannelResult iGetReplyChannelResult) {
        if (iGetReplyChannelResult.isSucceeded()) {
            getView().showForwardChannels(iGetReplyChannelResult.getResult());
        } else {
            getView().showAlert(mContext.getString(R.string.alert_error_title), mContext.getString(R.string.generic_error_message));
        }
    }

    /**
     * Resolves the split PDF in the documents download directory to a Uri, and throws IOException
     * when the file is absent. Any exception inside, including the missing-file one, is replaced
     * by a single IOException with a generic message.
     */
    private Uri createTemporaryFile(final String title, final Boolean useFileProvider) throws IOException {
        Uri fileUri = null;
        try {
            final File fileLocation = new File(EpofApplication.getDocumentsDownloadDirectory().getAbsolutePath(), getTitleWithExtension(title));
            if (!fileLocation.exists()) {
                throw new IOException("The split file is not available");
            }
            // True yields a content URI under the authority from EpofDefaultConfiguration; false
            // yields a file URI pointing at the same path.
            if (useFileProvider) {
                fileUri = FileProvider.getUriForFile(getView().getMvpActivity(), EpofDefaultConfiguration.getFileProviderName(getView().getMvpActivity().getBaseContext()), fileLocation);
            } else {
                fileUri = Uri.fromFile(fileLocation);
            }
        } catch (Exception e) {
            throw new IOException("Failure while creating temporary file");
        }
        return fileUri;
    }

    /**
     * Builds a mail chooser with an empty recipient list, a subject formatted from
     * R.string.forward_title and the title, and the MIME type the content resolver reports for the
     * URI. FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the FileProvider URI. The
     * outcome returns to the activity under MailBroadcast.CODE_SHARE_FORWARD_SEND_REQUEST_CODE.
     */
    private void forwardViaMail(Uri mAttachmentUri, String title) {
        final String mimeType = getView().getMvpActivity().getContentResolver().getType(mAttachmentUri);
        Intent shareIntent = ShareCompat.IntentBuilder.from(getView().getMvpActivity())
                .setEmailTo(new String[0])
                .setType(mimeType)
                .setSubject(getView().getMvpActivity().getString(R.string.forward_title, title))
                .setStream(mAttachmentUri)
                .setChooserTitle(getView().getMvpActivity().getString(R.string.share) + " - " + title)
                .createChooserIntent()
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        getView().getMvpActivity().startActivityForResult(shareIntent, MailBroadcast.CODE_SHARE_FORWARD_SEND_REQUEST_CODE);
    }

    /**
     * The suffix check ignores case, so "Report" gives "Report.pdf" and "Report.PDF" stays
     * unchanged; a null title throws NullPointerException.
     */
    private String getTitleWithExtension(String title) {
        return title.toLowerCase().endsWith(".pdf") ? title : title + ".pdf";
    }

    /**
     * Displays a message indicating the user that a sharing operation failed.
     *
     * @param context the context.
     */
    protected void showFailure(final Context context) {
        // The dialog is built on the given context; the callers in this class pass mContext.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.info_failure);
        builder.setMessage(R.string.info_sharing_failed);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Dismissal of the associated resources.
     */
    public void closeProgressDialog() {
        // This can be called when no dialog exists. The field is reset to null every time, so the
        // next showProgressDialog creates a fresh dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = null;
    }

    /**
     * Display a progress dialog.
     */
    protected void showProgressDialog() {
        // An existing dialog is reused, so a second call while it is showing does not stack
        // dialogs. Cancelling is turned off, so only closeProgressDialog ends it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
        }

        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getView().getMvpActivity().getString(R.string.wait4generic));
        mProgressDialog.show();
    }
}
