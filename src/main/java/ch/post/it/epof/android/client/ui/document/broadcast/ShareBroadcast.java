/*
 * Shares one document through the system chooser: downloads its file, decrypts it into the app
 * files directory, and starts a chooser around a send intent with the FileProvider URI, the title
 * as subject and an optional recipient. Only Document instances are downloaded; for other
 * attachables the progress dialog is shown and hidden again. Cancelling the dialog stops the
 * download, and a success whose file is then absent from local storage is treated as cancelled.
 * ShareBroadcast_ injects the activity and services before share is called.
 */
package ch.post.it.epof.android.client.ui.document.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ShareCompat;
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
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShareBroadcast extends BaseBroadcast {

    private static final Logger LOGGER = LoggerFactory.getLogger(ShareBroadcast.class);

    Activity mActivity;

    AttachmentService mAttachmentService;

    CipherService mCipherService;

    /**
     * Handle of the current document download, stopped by the dialog's cancel listener.
     */
    private StoppableOperation mStoppable;

    public void share(final Attachable attachable, final Contact toContact) {
        showProgress(mActivity, mActivity.getString(R.string.load_document_to_share));

        OAuthCallback<File> callback = new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> response) {
                hideProgress();
                // The attachment service looks up the downloaded file by id; a stopped download
                // leaves none, so nothing is shared.
                if (mAttachmentService.checkIfFileExistInLocalStorage(attachable.getId())) {
                    sendShareBroadcast(attachable, toContact, response.getResponse().getAbsolutePath());
                }else {
                    EpofLog.i(LOGGER, "not sending share broadcast -> operation has been cancelled by the user");
                }
            }

            @Override
            public void onFailure(final OAuthFailureReason reason) {
                hideProgress();
                EpofLog.w(LOGGER, "Failure while downloading the document for sharing");
                showFailure(mActivity);
            }
        };

        // Only documents are downloaded here
        if (attachable instanceof Document) {
            // Any other Attachable starts no download and gets no cancel listener. Its progress
            // dialog is hidden again below.
            mStoppable = mAttachmentService.downloadDocumentAttachment(callback, attachable.getId(), null);
            // Attached after the handle is stored, so cancelling stops this download.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mStoppable.stopOperation();
                    EpofLog.i(LOGGER, "Stopping operation while downloading the document for sharing");
                }
            });
        } else {
            hideProgress();
        }
    }

    private void sendShareBroadcast(final Attachable attachable, final Contact toContact, String cachedDocumentPath) {
        try {
            final Uri uri = createCachedFile(attachable, cachedDocumentPath);
            // The content resolver gets the MIME type from the FileProvider, which derives it from
            // the copied file's extension.
            final String contentType = mActivity.getContentResolver().getType(uri);
            String emailTo = "";
            // emailTo keeps its initial value unless a contact with a non-empty email is given;
            // setEmailTo always receives a one-element array.
            if (toContact != null && !TextUtils.isEmpty(toContact.getEmail())) {
                emailTo = toContact.getEmail();
            }

            // The send intent is wrapped in a chooser titled with the share string and the
            // document title, and the read-permission flag goes on the returned chooser intent.
            final Intent shareIntent = ShareCompat.IntentBuilder
                    .from(mActivity)
                    .setEmailTo(new String[]{emailTo})
                    .setType(contentType)
                    .setSubject(attachable.getTitle())
                    .setStream(uri)
                    .setChooserTitle(mActivity.getString(R.string.share) + " - " + attachable.getTitle())
                    .createChooserIntent()
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21; older versions use
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET instead.
            if (Build.VERSION.SDK_INT >= 21) {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            } else {
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            }

            mActivity.startActivity(shareIntent);
        } catch (IOException e) {
            EpofLog.w(LOGGER, "Temporary file creation failed");
            showFailure(mActivity);
        }
    }

    /**
     * Rejects names that canonicalize outside dir; the trailing separator keeps a sibling
     * directory with the same prefix from passing.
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
     * Attachments get a dot between title and extension; for a Document the extension is appended
     * as getFileExt returns it.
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
     * Decrypts the download into a cache-directory temporary file, copies it into the files
     * directory under the attachable's name, and returns its FileProvider URI; decryption errors
     * are rethrown as IOException so sendShareBroadcast handles both failures the same way.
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
}
