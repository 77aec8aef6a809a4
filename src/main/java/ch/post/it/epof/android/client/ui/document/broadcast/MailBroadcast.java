/*
 * Prepares an email about a document: downloads the document and each of its attachments, counts
 * completions, and once every download has succeeded launches an ACTION_SEND_MULTIPLE intent with
 * subject, optional recipient, HTML body and the decrypted files as FileProvider URIs.
 * replyWithMail, forwardWithMail and sendWithMail set subject, recipient and body, then share the
 * same download path. Each success callback either appends a mail body, for a document that is a
 * mail, or decrypts the file into the files directory and records its URI. Cancelling the progress
 * dialog sets an abort flag and stops every started download.
 */
package ch.post.it.epof.android.client.ui.document.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.domain.model.Attachable;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.providers.services.DocumentMailService;
import ch.post.it.epof.android.client.rest.dto.ReplyChannelDto;
import ch.post.it.epof.android.client.ui.document.DocumentActivity;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MailBroadcast extends BaseBroadcast {

    private static final Logger LOGGER = LoggerFactory.getLogger(MailBroadcast.class);
    /**
     * Result code used when a recipient contact is set, so the activity can tell which flow
     * returned.
     */
    public static final int CODE_SHARE_REPLY_SEND_REQUEST_CODE = 121; // A unique code to check for proper activity result
    /**
     * Result code used when no contact is set.
     */
    public static final int CODE_SHARE_FORWARD_SEND_REQUEST_CODE = 122; // A unique code to check for proper activity result


    /**
     * Set by MailBroadcast_ only for an Activity context; every flow uses it for strings, dialogs,
     * directories and launching the mail app.
     */
    Activity mActivity;

    DocumentMailService mDocumentMailService;

    DocumentManager mDocumentManager;

    AttachmentService mAttachmentService;

    CipherService mCipherService;

    private String mMailSubject;
    private Contact mContact;
    /**
     * Successful download callbacks so far; the flow is complete when this equals mDownloadsCount.
     */
    private int mCompletedDownloadsCount;
    /**
     * Number of downloads started by downloadFiles: one for the document plus one per attachment.
     */
    private int mDownloadsCount;
    /**
     * Starts null; sendWithMail presets it from the draft, and each mail-document download appends
     * its body after any existing text.
     */
    private String mMailBody;

    /**
     * Set by cancel; keeps the mail intent from launching even if the remaining downloads still
     * complete.
     */
    private boolean mAborted;
    /**
     * URIs of decrypted files in completion order, which becomes their order in EXTRA_STREAM.
     */
    private List<Uri> mDownloadedFiles = new ArrayList<>();
    /**
     * Handles of every started download, so cancel can stop them all.
     */
    private List<StoppableOperation> mStoppableOperations = new ArrayList<>();

    public void replyWithMail(ReplyChannelDto channel, Document document) {
        mContact = channel.getContact();
        // Reply subject is the reply_title string formatted with the document title.
        mMailSubject = mActivity.getString(R.string.reply_title, document.getTitle());
        downloadFiles(document);
    }

    public void forwardWithMail(Document document) {
        mMailSubject = mActivity.getString(R.string.forward_title, document.getTitle());
        downloadFiles(document);
    }

    public void sendWithMail(Document document, Draft draft) {
        mMailSubject = draft.getSubject();
        mMailBody = draft.getBody();
        mContact = draft.getSendToContact();
        downloadFiles(document);
    }

    private void downloadFiles(final Document document) {

        showProgress(mActivity, mActivity.getString(R.string.load_document_to_share));

        // Installed before any download starts, so cancelling at any point stops all of them.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel();
            }
        });

        // Setup mail file attachments and body
        mDownloadsCount = 1;
        // The count starts at 1 for the document itself and grows by one per attachment; for
        // example a mail with two attachments gives 3, and the intent waits for three successful
        // callbacks.
        mStoppableOperations.add(mAttachmentService.downloadDocumentAttachment(getDownloadCallback(document), document.getId(), null));
        for (Attachment attachment : getAttachments(document)) {
            mDownloadsCount++;
            // Mail attachments are fetched by document id and attachment id; attachments of other
            // documents by attachment id alone.
            if (document.isMail()) {
                mStoppableOperations.add(mAttachmentService.downloadAttachmentForMessage(getDownloadCallback(attachment), document.getId(), attachment.getId(), null));
            } else {
                mStoppableOperations.add(mAttachmentService.downloadAttachment(getDownloadCallback(attachment), attachment.getId(), null));
            }
        }
    }

    private void cancel() {
        mAborted = true;
        for (StoppableOperation op : mStoppableOperations) {
            op.stopOperation();
        }
    }

    /**
     * Each download gets its own callback bound to its attachable, so the success handler knows
     * whether to read a mail body or decrypt a file.
     */
    private OAuthCallback<File> getDownloadCallback(final Attachable attachable) {
        return new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> response) {
                // Counted before the body or file is handled, so the last success hides the
                // progress even if its processing then fails.
                incrementCompletedDownloadsCount();
                if (isDownloadsComplete()) {
                    hideProgress();
                }
                try {
                    // The main download of a mail document yields no file here; its body is read
                    // from the mail service by document id. Every other download, including a
                    // non-mail document, is decrypted into a file.
                    if (attachable instanceof Document && ((Document)attachable).isMail()) { // Mail body
                        Mail mail = mDocumentMailService.getMailByDocId(attachable.getId());
                        // Appending keeps a draft body from sendWithMail ahead of the mail body.
                        if(mMailBody == null)
                        {
                            mMailBody = mail.getBody();
                        }
                        else
                        {
                            mMailBody += mail.getBody();
                        }
                    } else { // Mail attachment file
                        final Uri uri = createCachedFile(attachable, response.getResponse().getAbsolutePath());
                        addDownloadFiles(uri);

                    }
                    // Only the callback that brings the count up to the total launches the intent,
                    // and only if the user has not cancelled.
                    if (isDownloadsComplete() && !mAborted) {
                        hideProgress();
                        share();
                    }
                } catch (IOException e) {
                    EpofLog.e(LOGGER, "Temporary file creation failed");
                    showFailure(mActivity);
                }
            }

            @Override
            public void onFailure(OAuthFailureReason reason) {
                hideProgress();
                // A failure is not counted; any other downloads still pending are stopped, since
                // one failure ends the whole mail.
                if(!isDownloadsComplete())
                {
                    mAttachmentService.stopAllDownload();
                }
                showFailure(mActivity);
            }
        };
    }

    private void share() {

        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mMailSubject);
        // Wildcard type, because the stream list can mix file types.
        shareIntent.setType("*/*");

        // Add mail recipient
        if (mContact != null) {
            String email = mContact.getEmail();
            if (!TextUtils.isEmpty(email)) {
                shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            }
        }

        // The body goes in as HTML and, below, as styled text parsed from the same HTML, so mail
        // apps that read only one of the two still get it.
        if (!TextUtils.isEmpty(mMailBody)) {

            shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, mMailBody);
            shareIntent.putExtra(Intent.EXTRA_HTML_TEXT, mMailBody);

            if (!shareIntent.hasExtra(Intent.EXTRA_TEXT)) {
                Spanned htmlMessage = Html.fromHtml(mMailBody);
                shareIntent.putExtra(Intent.EXTRA_TEXT, htmlMessage);
            }
        }
        // putParcelableArrayListExtra needs an ArrayList, so the URIs are copied into one.
        ArrayList<Uri> uriList = new ArrayList<Uri>();

        for (Uri uri : mDownloadedFiles) {
            uriList.add(uri);
        }

        // Lets the mail app read the FileProvider URIs in EXTRA_STREAM.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);

        DocumentActivity.mailClientOpened = false;


        // A set contact, whether from a reply channel or a draft, selects the reply code;
        // otherwise the forward code.
        if (mContact != null) {
            mActivity.startActivityForResult(shareIntent, CODE_SHARE_REPLY_SEND_REQUEST_CODE);
        } else {
            mActivity.startActivityForResult(shareIntent, CODE_SHARE_FORWARD_SEND_REQUEST_CODE);
        }
    }

    /**
     * Mail documents get their attachment list from the mail service by id; other documents carry
     * it themselves.
     */
    private List<Attachment> getAttachments(Document document) {
        if (document.isMail()) { // Get out mail attachments in case of the document is an mail
            return mDocumentMailService.getAttachments(document.getId());
        } else {
            return document.getAttachments();
        }
    }

    /**
     * Decrypts the encrypted download into a temporary file in the cache directory, copies it into
     * the files directory named after the attachable, and returns a FileProvider URI; a
     * GeneralSecurityException is rethrown as IOException so the caller handles one type.
     */
    private Uri createCachedFile(final Attachable attachable, String cachedDocPath) throws IOException {
        final File dir = mActivity.getCacheDir();
        try {
            final File decryptedFile = mCipherService.getTemporaryFileFromDecrypted(cachedDocPath, dir);
            final File permanentFile = getFileInDirectory(mActivity.getFilesDir(), getFilename(attachable));
            if (decryptedFile.exists()) {
                FileUtils.copyFile(decryptedFile, permanentFile);
            } else {
                throw new IOException("The cached file is not available");
            }

            return FileProvider.getUriForFile(mActivity, EpofDefaultConfiguration.getFileProviderName(mActivity.getBaseContext()), permanentFile);
        } catch (GeneralSecurityException e) {
            throw new IOException("Failure while creating temporary decrypted file");
        }

    }

    /**
     * Rejects names that resolve outside dir: an attachment titled "../x" with extension "pdf"
     * canonicalizes to a path beside the files directory and throws. The trailing separator stops
     * a sibling such as a directory named "files2" from passing the prefix test.
     */
    private File getFileInDirectory(File dir, String name) throws IOException {
        final File file = new File(dir, name);
        final String dirPath = dir.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(dirPath)) {
            throw new IOException("Invalid file name");
        }
        return file;
    }

    /**
     * Attachments get a dot between title and extension, e.g. "Invoice" and "pdf" give
     * "Invoice.pdf"; for any other attachable the extension is appended as getFileExt returns it.
     */
    private String getFilename(Attachable attachable) {
        String filename = attachable.getTitle();
        if (attachable instanceof Attachment) {
            filename += ".";
        }
        filename += attachable.getFileExt();
        return filename;
    }

    /**
     * Synchronized on the instance, as are the two helpers below, so counter and list updates from
     * download callbacks do not interleave.
     */
    private synchronized void incrementCompletedDownloadsCount() {
        mCompletedDownloadsCount++;
    }


    private synchronized void addDownloadFiles(Uri uri) {
        mDownloadedFiles.add(uri);
    }

    private synchronized boolean isDownloadsComplete() {
        return mDownloadsCount == mCompletedDownloadsCount;
    }
}
