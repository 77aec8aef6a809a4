/*
 * Downloads a Document or a Draft unless a local copy of the document already exists, shows the
 * download progress, and hands the local file path to the host activity through
 * DocumentFragmentListener. The host must implement DocumentFragmentListener, which
 * onAttachToContext checks. onAfterDocumentView picks the draft path when mDraft is set and the
 * document path otherwise. downloadDocument and downloadDraft check the network, may ask first on
 * a slow connection, then start the AttachmentService download with this fragment as progress
 * listener and keep the returned handle in mStopOp. The stop button, the download callbacks and
 * markAsDownloadStopped share mStopOp and hasBeenStopped. The presenter is set up in onCreate and
 * reads the handle through getStopOp.
 */
package ch.post.it.epof.android.client.ui.document;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.android.common.utils.StringUtils;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.tasks.DocumentSyncTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarIndeterminateDeterminate;

import java.io.File;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a Document or a Draft and hands the local file to the listener to be displayed.
 */
@EFragment
public class DocumentFragment extends MvpBaseFragment<DocumentFragmentContract.Presenter> implements ProgressListener, DocumentFragmentContract.View
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentFragment.class);

    @Bean protected EpofDeviceInfo deviceInfo;
    @Bean DocumentManager mDocumentManager;

    @ViewById protected Button mStopButton;
    @ViewById protected Button mRetryButton;
    @ViewById protected Button mNoActionButton;

    @ViewById protected TextView mProgressText;
    @ViewById protected ProgressBarIndeterminateDeterminate mProgress;
    @ViewById protected TextView mProgressPercent;

    @ViewById protected ViewGroup mDocumentBoxDownload;
    @ViewById protected ViewGroup mDocumentBoxDownloadOffline;
    @ViewById protected TextView mOfflineText;

    @Bean protected AttachmentService mAttachmentService;

    /**
     * mDocument is read on both paths: for the offline message title, the progress size and the
     * sync task.
     */
    @FragmentArg Document mDocument;
    /**
     * A non-null draft selects the draft download path everywhere in this fragment, including the
     * slow-connection retry.
     */
    @FragmentArg Draft mDraft;

    @FragmentArg boolean mIsPreviewMode;

    /**
     * Set in onAttachToContext and cleared in onDetach; the download callbacks check isAdded()
     * before they reach code that uses it.
     */
    private DocumentFragmentListener mListener;
    /**
     * Handle of the latest started download; each new download replaces it, and it stays null
     * until one starts.
     */
    private StoppableOperation mStopOp;
    /**
     * Set by the stop button and reset just before each new download, so it only refers to the
     * current attempt.
     */
    private boolean hasBeenStopped = false;

    @org.androidannotations.annotations.Bean
    protected DocumentFragmentPresenter mPresenter;

    // UI lifecycle                                                                                                                                                                                     --

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets its view before restoring saved state, so the restore step can
        // already use the view.
        getPresenter().initPresenter(this);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        getPresenter().savePresenterState(bundle);
    }

    @Override
    protected void onAttachToContext(Context activity)
    {
        super.onAttachToContext(activity);
        try
        {
            // A host that does not implement the listener fails at attach time with a message
            // naming the activity, rather than later when a file is opened.
            mListener = (DocumentFragmentListener)activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement " + DocumentFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    @Override
    protected DocumentFragmentContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @AfterViews
    public void onAfterDocumentView()
    {
        // display menus
        setHasOptionsMenu(true);

        // A draft is always downloaded again, while a document reuses an existing local
        // attachment.
        if (mDraft != null) {
            mRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDraft(true);
                }
            });
            downloadDraft(true);
        } else {
            mRetryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadDocument(true);
                }
            });

            // Use the local file path, if the attachment is already available
            String localUrl = mAttachmentService.getAttachmentPath(mDocument.getId());

            // TextUtils.isEmpty treats both null and "" as no local copy, which starts a download.
            if (TextUtils.isEmpty(localUrl)) {
                downloadDocument(true);
            } else {
                showDocument(localUrl);
            }
        }

        mStopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before stopping, so a success callback arriving afterwards still shows the
                // stopped state. The flag is cleared when a download is started again.
                hasBeenStopped = true;
                // May be null when no download has started yet, for example after the offline
                // check returned early.
                if (mStopOp != null) {
                    mStopOp.stopOperation();
                }
                markAsDownloadStopped();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Removes any items already in the menu, so the menu shows only what super adds.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }

    // UI --


    @UiThread
    @Override
    public void downloadDocument(final boolean showPopupOnBadConnection)
    {
        // When offline, the offline box is shown and no download starts; mStopOp keeps its
        // previous value.
        if (!deviceInfo.isNetworkAvailable())
        {
            markAsNotDownloadedOffline();
            return;
        }

        // Check and warn about slow connection
        if (showPopupOnBadConnection && deviceInfo.isSlowConnection() && !EpofSharedPreferences.getShowSlowConnectionWarning())
        {
            alertNetworkBeforeDownload();
            // The dialog calls this method again with false when the user continues.
            return;
        }

        OAuthCallback<File> onDownloaded = new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> response) {
                // The callback can arrive after the fragment was removed; isAdded() prevents UI
                // and listener access then.
                if (isAdded()) {
                    // The stopped state is shown again, but the document is still opened if its
                    // file exists.
                    if (hasBeenStopped) {
                        markAsDownloadStopped();
                    }
                    // Only show the document if a local file is available
                    String localUrl = mAttachmentService.getAttachmentPath(mDocument.getId());
                    if (localUrl != null && !localUrl.isEmpty()) {
                        showDocument(localUrl);
                    }

                    // Synchronize the document with the server
                    DocumentSyncTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDocument);
                }
            }

            @Override
            public void onFailure(OAuthFailureReason reason) {
                if (isAdded()) {
                    EpofLog.e(LOGGER, "Document download failed: " + reason.toString());
                    showAlert(getString(R.string.action_download_title), getString(R.string.action_download_failed), new AlertActionsHandler() {
                        @Override
                        public void execute() {
                            // Confirming the failure alert closes the whole screen.
                            getActivity().finish();
                        }
                    });
                }
            }
        };

        // The flag is reset before the new handle is stored, so a stop from an earlier attempt
        // doesn't mark this one as stopped.
        hasBeenStopped = false;
        mStopOp = mAttachmentService.downloadDocumentAttachment(onDownloaded, mDocument.getId(), this);
        markAsDownloadRestart();
    }

    @UiThread
    protected void downloadDraft(final boolean showPopupOnBadConnection) {

        if (!deviceInfo.isNetworkAvailable())
        {
            markAsNotDownloadedOffline();
            return;
        }

        // Check and warn about slow connection
        if (showPopupOnBadConnection && deviceInfo.isSlowConnection() && !EpofSharedPreferences.getShowSlowConnectionWarning())
        {
            alertNetworkBeforeDownload();
            return;
        }

        OAuthCallback<File> onDownloaded = new OAuthCallback<File>() {
            @Override
            public void onSuccess(OAuthResponse<File> response) {
                if (isAdded()) {
                    if (hasBeenStopped) {
                        markAsDownloadStopped();
                    }
                    // Only show the draft if a local file is available
                    String localUrl = mAttachmentService.getDraftPath(mDraft.getDraftId());
                    if (localUrl != null && !localUrl.isEmpty()) {
                        showDraft(localUrl);
                    }

                    // Synchronize the document with the server
                    DocumentSyncTask_.getInstance_(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDocument);
                }
            }

            @Override
            public void onFailure(OAuthFailureReason reason) {
                if (isAdded()) {
                    EpofLog.e(LOGGER, "Draft download failed: " + reason.toString());
                    showAlert(getString(R.string.action_download_title), getString(R.string.action_download_failed), new AlertActionsHandler() {
                        @Override
                        public void execute() {
                            getActivity().finish();
                        }
                    });
                }
            }
        };

        hasBeenStopped = false;
        // The draft download gets the whole Draft object, and the local path is later read by
        // draft id.
        mStopOp = mAttachmentService.downloadDraftPdf(onDownloaded, mDraft, this);

        markAsDownloadRestart();
    }

    @Override
    @UiThread
    public void onProgressStart(long size)
    {
        // nothing to do so far
    }

    @UiThread
    protected void markAsDownloadStopped()
    {
        // Stopped state: the retry button replaces the stop button and the progress is reset to 0.
        mDocumentBoxDownloadOffline.setVisibility(View.GONE);
        mDocumentBoxDownload.setVisibility(View.VISIBLE);
        mStopButton.setVisibility(View.GONE);
        mRetryButton.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.VISIBLE);
        setProgressValues(0);
    }

    @UiThread
    protected void markAsDownloadRestart()
    {
        // Running state: the stop button replaces the retry button; progress values change only
        // through progress callbacks.
        mDocumentBoxDownloadOffline.setVisibility(View.GONE);
        mDocumentBoxDownload.setVisibility(View.VISIBLE);
        mStopButton.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.GONE);
        mProgressText.setVisibility(View.VISIBLE);
    }

    @Override
    @UiThread (propagation = UiThread.Propagation.REUSE)
    public void markAsNotDownloadedOffline()
    {
        mDocumentBoxDownloadOffline.setVisibility(View.VISIBLE);
        mDocumentBoxDownload.setVisibility(View.GONE);
        // The offline text shows the document title even on the draft path.
        String offlineMessageTemplate = getResources().getString(R.string.info_network_unavailable_download);
        String offlineMessage = String.format(offlineMessageTemplate, mDocument.getTitle());
        mOfflineText.setText(offlineMessage);
        mNoActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This button only shows a toast while still offline; it does not start a
                // download.
                if (!isVisible())
                {
                    return;
                }
                if (!deviceInfo.isNetworkAvailable())
                {
                    Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @UiThread
    protected void cannotOpenDocument()
    {
        // Visible: a toast and a back press; attached but hidden: finish the activity; detached:
        // nothing happens.
        if (isVisible())
        {
            Toast.makeText(getActivity(), R.string.cannot_open_document, Toast.LENGTH_SHORT).show();
            getActivity().onBackPressed();
        }
        else if (getActivity() != null)
        {
            // Not visible: just finish the Activity
            getActivity().finish();
        }
    }

    private void showDraft(String localUrl) {
        mListener.onOpenDraft(mDraft,localUrl);
    }

    @UiThread
    public void showDocument(String localUrl)
    {
        // The checks run in order and the first match wins, so a document that is a mail is never
        // opened as a PDF.
        if (mDocument.isMail())
        {
            mListener.onOpenEmail(mDocument,localUrl);
        }
        //PDF
        else if (mDocument.isPdf())
        {
            mListener.onOpenPdf(mDocument,localUrl);
        }
        //Image
        else if (mDocument.isPicture())
        {
            mListener.onOpenImage(mDocument,localUrl);
        }
        //Unsupported
        else
        {
            // No local path is passed for an unsupported type.
            mListener.onOpenUnsupportedFile(mDocument);
        }
    }

    @Override
    @UiThread (propagation = UiThread.Propagation.REUSE)
    public void onProgressChange(long progress)
    {
        setProgressValues(progress);
    }

    @UiThread (propagation = UiThread.Propagation.REUSE)
    protected void setProgressValues(long amount)
    {
        // Progress callbacks can arrive after detach, when the views and resources can no longer
        // be used.
        if (!isAdded())
        {
            return;
        }
        long size = mDocument.getSize();
        // Multiplying before dividing keeps precision in long arithmetic: 5,242,880 of 10,485,760
        // gives 524,288,000 / 10,485,760 = 50. A size of 0 makes the long division throw
        // ArithmeticException.
        int progressPercent = (int) (100 * amount / size);
        // Clamps the value when the received amount exceeds the size in the document metadata.
        if (progressPercent > 100) {
            progressPercent = 100;
        }
        EpofLog.e(LOGGER, "setProgressValues: size = " + size + ", amount = " + amount + ", progress = " + progressPercent);
        mProgress.setProgress(progressPercent);
        mProgressPercent.setText(progressPercent + "%");
        // Both numbers are formatted as readable byte counts and placed into the progress text
        // template as current, then total.
        String total = StringUtils.humanReadableByteCount(size);
        String current = StringUtils.humanReadableByteCount(amount);
        String format = getResources().getString(R.string.document_progress_text_format);
        String progressText = String.format(format, current, total);
        mProgressText.setText(progressText);
    }

    @Override
    @UiThread
    public void onProgressEnd()
    {
        // nothing to do so far
    }

    @UiThread
    protected void alertNetworkBeforeDownload()
    {
        new MaterialDialog.Builder(getActivity()).title(R.string.continue_download).customView(R.layout.dialog_network, false)
                .negativeText(R.string.cancel).positiveText(getString(R.string.ok)).callback(new MaterialDialog.ButtonCallback() {

            @Override
            public void onPositive(MaterialDialog dialog)
            {
                // The skip checkbox comes from the dialog_network layout and is saved on both
                // buttons.
                EpofSharedPreferences.setShowSlowConnectionWarning(((CheckBox) dialog.findViewById(R.id.skip)).isChecked());
                // Retries with false so that the dialog does not appear again for this attempt.
                if (mDraft != null) {
                    downloadDraft(false);
                } else {
                    downloadDocument(false);
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog)
            {
                EpofSharedPreferences.setShowSlowConnectionWarning(((CheckBox) dialog.findViewById(R.id.skip)).isChecked());
                // Declining the download closes the screen.
                getActivity().finish();
            }
        }).show();
    }

    // Utils --

    public interface DocumentFragmentListener
    {
        /**
         * Event when a mail has been opened and is ready to be displayed
         */
        void onOpenEmail(Document mDocument,String localUrl);

        /**
         * Event when a PDF Document has been opened and is ready to be displayed
         */
        void onOpenPdf(Document mDocument,String localUrl);

        /**
         * Event when an image Document has been opened and is ready to be displayed
         */
        void onOpenImage(Document mDocument,String localUrl);

        /**
         * Event when a Document cannot be displayed because its type is not supported
         */
        void onOpenUnsupportedFile(Document mDocument);

        /**
         * Event when a Draft has been downloaded and its local file is ready to be displayed; it
         * is called only after a successful draft download.
         */
        void onOpenDraft(Draft draft, String localUrl);
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        // Assumes the host activity is an AppCompatActivity; any other host fails with a
        // ClassCastException here.
        return (AppCompatActivity) getActivity();
    }

    @Override
    public StoppableOperation getStopOp() {
        // Returns null before the first download starts; after that, the handle of the latest
        // attempt.
        return mStopOp;
    }
}
