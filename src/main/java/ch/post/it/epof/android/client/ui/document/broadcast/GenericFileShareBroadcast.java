/*
 * Downloads a file through a caller-supplied Retrofit call into the app cache directory under a
 * random name, then copies it to the files directory and opens it with an ACTION_VIEW intent
 * through a FileProvider URI. init must run first to set mBaseDirPath; GenericFileShareBroadcast_
 * calls it after injecting mContext and the services. A progress dialog is shown during the
 * download, and cancelling it stops the operation; a success whose cached file is then missing is
 * treated as cancelled. Failures at each stage end in the shared failure alert.
 */
package ch.post.it.epof.android.client.ui.document.broadcast;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDefaultConfiguration;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.providers.services.BaseRestService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Call;

public class GenericFileShareBroadcast extends BaseBroadcast {

    private static final Logger LOGGER = LoggerFactory.getLogger(GenericFileShareBroadcast.class);

    protected Context mContext;

    protected CipherService mCipherService;

    protected BaseRestService mBaseRestService;

    /**
     * Handle of the download started by the latest share call; the cancel listener stops it.
     */
    private StoppableOperation mStoppable;
    /**
     * Absolute cache directory path set by init; the download target and the existence check both
     * use it, so they look at the same place.
     */
    private String mBaseDirPath;


    protected void init() {
        mBaseDirPath = mContext.getCacheDir().getAbsolutePath();
    }


    public void share(final String shareTitle, final Call<ResponseBody> call) {
        // A fresh random UUID plus ".cached" per call keeps repeated shares from overwriting each
        // other's download, and the same name is reused for the copy in the files directory.
        final String fileName = UUID.randomUUID() + ".cached";

        showProgress(mContext, mContext.getString(R.string.load_document_to_share));
        OAuthCallback<File> callback = new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> response) {
                hideProgress();
                // A stopped download leaves no file at the expected path, so the file's presence
                // separates a real completion from a cancelled one.
                if (checkIfFileExistInLocalStorage(fileName)) {
                    sendShareBroadcast(shareTitle, fileName, response);
                } else {
                    EpofLog.i(LOGGER, "not sending share broadcast -> operation has been cancelled by the user");
                }
            }

            @Override
            public void onFailure(final OAuthFailureReason reason) {
                hideProgress();
                EpofLog.w(LOGGER, "Failure while downloading the document for sharing");
                showShareFailure();
            }
        };
        try {
            mStoppable = mBaseRestService.downloadFile(fileName, mBaseDirPath, false, callback, null, call);
        } catch (BusinessException e) {
            hideProgress();
            EpofLog.w(LOGGER, "Failure while downloading the document for sharing");
            showShareFailure();
        }
        // Attached after downloadFile returns, so mStoppable holds this call's operation by the
        // time the user can cancel.
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mStoppable.stopOperation();
                EpofLog.i(LOGGER, "Stopping operation while downloading the document for sharing");
            }
        });
    }

    public void showShareFailure() {
        showFailure(mContext);
    }

    /**
     * Checks the same cache directory the download was written to.
     */
    private boolean checkIfFileExistInLocalStorage(String fileName) {
        final File checkedFile = new File(mBaseDirPath, fileName);
        return checkedFile.exists();
    }

    /**
     * If the response carries no content type, the intent is started with the file URI only.
     */
    private void sendShareBroadcast(final String shareTitle, final String fileName, OAuthResponse<File> response) {
        try {
            // The download is copied out of the cache first; a missing cache file surfaces as
            // IOException and ends in the failure alert.
            final Uri uri = createPublicFile(fileName, response.getResponse());

            // Open the file with a viewer matching its content type
            final Intent shareIntent = new Intent(Intent.ACTION_VIEW);
            if (response.getHeaders().getContentType() != null) {
                shareIntent.setDataAndType(uri, response.getHeaders().getContentType());
            } else {
                shareIntent.setData(uri);
            }
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Lets the viewer app read the FileProvider content URI, which it could not open
            // otherwise.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mContext.startActivity(shareIntent);
        } catch (IOException e) {
            EpofLog.w(LOGGER, "Temporary file creation failed");
            showFailure(mContext);
        } catch (ActivityNotFoundException e) {
            EpofLog.w(LOGGER, "No application found to open the document");
            showFailure(mContext);
        }
    }

    /**
     * Copies the cached file into getFilesDir under the same name and returns a content URI from
     * the app's FileProvider authority; getUriForFile throws IllegalArgumentException if that
     * directory is not among the provider's configured paths.
     */
    private Uri createPublicFile(String cacheName, File cachedFile) throws IOException {
        final File permanentFile = new File(mContext.getFilesDir(), cacheName);
        if (cachedFile.exists()) {
            FileUtils.copyFile(cachedFile, permanentFile);
        } else {
            throw new IOException("The cached file is not available");
        }
        return FileProvider.getUriForFile(mContext,
                EpofDefaultConfiguration.getFileProviderName(mContext), permanentFile);
    }
}
