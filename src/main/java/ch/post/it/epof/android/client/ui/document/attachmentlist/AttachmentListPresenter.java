/*
 * Presenter for the attachment list. It loads a document's attachments, downloads or thumbnails
 * each one as its row is bound, opens files by content type and reacts to connectivity changes.
 * Each data access branches on mDocumentIsEmail. For a mail message it uses DocumentMailService
 * and the message-scoped AttachmentService calls keyed by mDocumentId; otherwise it uses
 * DocumentManager and the AttachmentService calls that take only the attachment id. initPresenter
 * or restorePresenterState sets the document id, email flag and type, which refreshContent and
 * every row binding depend on. Attachment paths carry the download state: null is treated as an
 * error, an empty string as not yet downloaded, and any other value as a local file.
 */
package ch.post.it.epof.android.client.ui.document.attachmentlist;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.StoppableOperation;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.providers.services.DocumentMailService;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.document.attachmentlist.AttachmentListAdapter.AttachmentHolder;
import ch.post.it.epof.android.client.ui.pdf.PdfDocument;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.ui.utils.Measurement;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.security.GeneralSecurityException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The presenter for the attachment list view.
 *
 */
public class AttachmentListPresenter extends MvpBasePresenter<AttachmentListContract.View>
    implements AttachmentListContract.Presenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(AttachmentListPresenter.class);

    /**
     * Document context for every lookup below. It is written to the Bundle by savePresenterState
     * and read back by restorePresenterState.
     */
    private String mDocumentId;
    private Boolean mDocumentIsEmail;
    private DocumentType mDocumentType;

    @Override
    public void initPresenter(final AttachmentListContract.View view,
        final String documentId,
        final Boolean isEmail,
        final DocumentType documentType) {
        super.initPresenter(view);
        this.mDocumentId = documentId;
        this.mDocumentIsEmail = isEmail;
        this.mDocumentType = documentType;
    }

    @Override
    public void savePresenterState(final Bundle outState) {
        super.savePresenterState(outState);
        // These three keys must match the ones read in restorePresenterState.
        outState.putString("DOCUMENT_ID", mDocumentId);
        outState.putSerializable("DOCUMENT_TYPE", mDocumentType);
        outState.putBoolean("DOCUMENT_IS_EMAIL", mDocumentIsEmail);
    }

    @Override
    public void restorePresenterState(final Bundle savedState) {
        super.restorePresenterState(savedState);

        // With no saved state, the fields keep the values set by initPresenter. Bundle.getBoolean
        // returns false for an absent key, so a missing flag selects the non-email path.
        if (savedState != null) {
            mDocumentId = savedState.getString("DOCUMENT_ID");
            mDocumentType = (DocumentType) savedState.getSerializable("DOCUMENT_TYPE");
            mDocumentIsEmail = savedState.getBoolean("DOCUMENT_IS_EMAIL");
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void refreshContent() {
        // getAttachments returns null after reporting the error to the view, so the list refreshes
        // only on success. An empty list is still passed on.
        List<Attachment> attachments = getAttachments(mDocumentId);

        if (attachments != null) {
            getView().refreshListView(attachments);
        }
    }

    @Override
    public void onAttachmentBindView(final AttachmentHolder viewHolder) {

        final String attachmentId = viewHolder.getAttachment().getId();

        // A row without an id is only logged, and no download starts for it.
        if (attachmentId == null || "".equals(attachmentId)) {
            EpofLog.e(LOGGER, "The attachment id is null");
            return;
        }

        String attachmentPath = getAttachmentPath(attachmentId);

        // The path decides the row: null is only logged, an empty string starts a download, and
        // any other value is treated as a downloaded local file.
        if (attachmentPath == null) {
            EpofLog.e(LOGGER, "The attachment path for doc with id " + attachmentId + " is null");
        } else if ("".equals(attachmentPath)) { // Not yet downloaded
            // Shows download progress before the request is issued.
            getView().updateViewProgress(viewHolder, true);
            EpofLog.d(LOGGER, "Downloading the attachment with id " + attachmentId);

            final OAuthCallback<File> callback = new OAuthCallback<File>() {
                @Override
                public void onSuccess(final OAuthResponse<File> response) {
                    // Results are ignored once the view is no longer visible. On success the path
                    // is read again: if it is still empty the row is marked stopped; if the
                    // adapter holds exactly one item the attachment opens at once; otherwise
                    // progress is hidden and a thumbnail is built.
                    if (getView().isVisible()) {
                        String attachmentPath = getAttachmentPath(attachmentId);
                        if (attachmentPath.equals("")) {
                            markAsDownloadStopped(viewHolder);
                        } else if (getView().getAttachmentListAdapter().getItemCount() == 1) {
                            openAttachment(viewHolder);
                        } else {
                            getView().updateViewProgress(viewHolder, false);
                            updateViewWithThumb(viewHolder, getAttachmentPath(attachmentId));
                        }
                    }
                }

                @Override
                public void onFailure(final OAuthFailureReason reason) {
                    if (getView().isVisible()) {
                        EpofLog.e(LOGGER, "Reason of failure: " + reason.toString());
                        // A failure while the network is available marks the download as stopped.
                        // With no network, the row is marked as offline and not downloaded.
                        if (deviceInfo.isNetworkAvailable()) {
                            markAsDownloadStopped(viewHolder);
                        } else {
                            markAsOfflineNoDownload(viewHolder);
                        }
                    }
                }
            };

            // The menu listener keeps this handle so that the stop item can cancel this particular
            // download.
            final StoppableOperation stopOp = downloadAttachment(callback, attachmentId, viewHolder);

            // The start item rebinds the row, which reads the path again and begins a new download
            // if it is still empty. Returning false leaves the menu event unconsumed.
            viewHolder.addToolbarMenuClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Start or stop downloading the attachment
                    if (item.getItemId() == R.id.menu_attachment_start_download) {
                        onAttachmentBindView(viewHolder);
                    } else if (item.getItemId() == R.id.menu_attachment_stop_download) {
                        stopOp.stopOperation();
                        markAsDownloadStopped(viewHolder);
                    }
                    return false;
                }
            });

        } else { // Downloaded
            // If SPBX, and attachment downloaded, open attachment
            if (mDocumentType != null && mDocumentType.equals(DocumentType.SwissPostBox)) {
                // A null document type falls through to the thumbnail branch.
                openAttachment(viewHolder);
            } else {
                getView().updateViewProgress(viewHolder, false);
                updateViewWithThumb(viewHolder, attachmentPath);
            }
        }
    }

    @Override
    public void openAttachment(final AttachmentHolder holder) {
        // A holder without an attachment is ignored. A null or empty path is reported to the view
        // as not openable.
        if (holder.getAttachment() == null) {
            return;
        }

        String attachmentPath = getAttachmentPath(holder.getAttachment().getId());

        if (attachmentPath == null) {
            getView().cannotOpenAttachment();
        } else if ("".equals(attachmentPath)) { // Not yet downloaded
            getView().cannotOpenAttachment();
        } else {

            // Routes by content type to the fragment listener: PDF goes to the PDF callback, the
            // four image types to the image callback and anything else to the unsupported-file
            // callback. Each callback receives the local path.
            switch (holder.getAttachment().getContentType()) {
                case PDF:
                    getView().getAttachmentListFragmentListener()
                        .onOpenPdfAttachment(holder.getAttachment(),
                            attachmentPath);
                    break;
                case PNG:
                case JPEG:
                case BMP:
                case GIF:
                    getView().getAttachmentListFragmentListener()
                        .onOpenImageAttachment(
                            holder.getAttachment(),
                            attachmentPath);
                    break;

                default:
                    getView().getAttachmentListFragmentListener()
                        .onOpenUnsupportedFileAttachment(
                            holder.getAttachment(),
                            attachmentPath);
                    break;
            }

        }
    }

    /**
     * Called when the connectivity status change.
     *
     * @param event the connectivity event
     */
    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(final ConnectivityChangedEvent event) {
        // The options menu is rebuilt on every connectivity change.
        getView().getMvpActivity().invalidateOptionsMenu();

        if (event.isOnline()) {
            // The toast appears only while the view is visible, but the adapter's offline flag is
            // updated in either case.
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(),
                    R.string.info_network_established,
                    Toast.LENGTH_LONG).show();
            }
            getView().getAttachmentListAdapter().setOffline(false);
            // Redraws all rows so they reflect the online state.
            getView().getAttachmentListAdapter().notifyDataSetChanged();
        } else {
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(),
                    R.string.info_network_unavailable,
                    Toast.LENGTH_LONG).show();
            }
            getView().getAttachmentListAdapter().setOffline(true);
            // Going offline stops every running download through the attachment service. The list
            // is not redrawn here.
            mAttachmentService.stopAllDownload();
        }
    }


    /**
     * Collaborators set from outside. AttachmentListPresenter_ fills all five, and DocumentManager
     * and AttachmentService can also be replaced through setters.
     */
    protected EpofDeviceInfo deviceInfo;

    protected DocumentMailService mDocumentMailService;

    protected AttachmentService mAttachmentService;

    protected DocumentManager mDocumentManager;

    protected CipherService mCipherService;

    protected List<Attachment> getAttachments(String documentId) {
        // An EpofException is logged and reported to the view, and null is returned so that
        // refreshContent skips the update.
        try {
            if (mDocumentIsEmail) {
                return mDocumentMailService.getAttachments(documentId);
            } else {
                return mDocumentManager.getAttachments(documentId);
            }
        } catch (EpofException ex) {
            EpofLog.e(LOGGER, "Error while getting attachments " + ex.toString());
            getView().cannotShowAttachments();
            return null;
        }
    }

    /**
     * Email attachments are looked up by message id and attachment id together; other attachments
     * by attachment id alone.
     */
    protected String getAttachmentPath(final String attachmentId) {
        if (mDocumentIsEmail) {
            return mAttachmentService.getAttachmentPathForMessage(mDocumentId, attachmentId);
        } else {
            return mAttachmentService.getAttachmentPath(attachmentId);
        }
    }

    /**
     * Uses the same email split as getAttachmentPath. The holder is passed on to the service
     * together with the callback.
     */
    protected StoppableOperation downloadAttachment(OAuthCallback<File> callback, String attachmentId, AttachmentHolder
        attachmentHolder) {
        if (mDocumentIsEmail) {
            return mAttachmentService.downloadAttachmentForMessage(
                callback, mDocumentId, attachmentId, attachmentHolder);
        } else {
            return mAttachmentService.downloadAttachment(callback,
                attachmentId, attachmentHolder);
        }
    }

    protected void updateViewWithThumb(AttachmentHolder attachmentHolder, String attachmentPath) {
        // No thumbnail is built when the app's memory is under 128 MB or the content type is
        // unknown; the holder is left unchanged.
        if (deviceInfo.getPerAppMemoryInMb() < 128) return;
        if (attachmentHolder.getAttachment().getContentType() == null) return;

        Bitmap bitmap = null;

        // Size of the displayed thumbnails
        final int scaledThumbnailWidth =
            Measurement.dpToPx(100.0);
        final int scaledThumbnailHeight =
            Measurement.dpToPx(100.0);

        // MATRIX is the default scale type. Only a successful image decode switches it to
        // CENTER_CROP.
        ImageView.ScaleType scaleType = ImageView.ScaleType.MATRIX;

        switch (attachmentHolder.getAttachment().getContentType()) {
            case PDF:
                EpofLog.d(LOGGER, "Generating thumbnail for PDF " + attachmentPath);
                try {
                    // The file is decrypted fully into memory before the PDF reader opens it. The
                    // thumbnail is requested at the display width and the 100 dp height, and the
                    // document is closed even if rendering throws.
                    byte[] pdfContent = mCipherService.getDecryptedFileContent(attachmentPath);

                    PdfDocument doc = PdfHelper
                        .getDefaultPdfDocumentReader().open(getView().getMvpActivity(), pdfContent);
                    try {
                        bitmap = doc.getThumbnail(deviceInfo.getDisplayWidth(), scaledThumbnailHeight);
                    } finally {
                        doc.close();
                    }

                } catch (Exception e) {
                    // Any failure in decryption, opening or rendering is only logged. bitmap stays
                    // null, so no thumbnail is set.
                    EpofLog.e(LOGGER, "MuPDFThumb error");
                }

                scaleType = ImageView.ScaleType.MATRIX;
                break;
            case PNG:
            case JPEG:
            case BMP:
            case GIF:
                EpofLog.i(LOGGER, "Generating thumbnail for image " + attachmentPath);

                try {
                    // Images are decoded straight from the encrypted file with the file-decryption
                    // cipher, at the 100 dp square target size.
                    bitmap = BitmapHelper.decodeBitmapFromEncryptedFile(attachmentPath,
                        scaledThumbnailWidth, scaledThumbnailHeight,
                        mCipherService.getCipherForFileDecryption());
                } catch (GeneralSecurityException e) {
                    EpofLog.e(LOGGER, "error when retrieving cipher for opening image file", e);
                    // A cipher failure breaks out before the scale type changes, leaving bitmap
                    // null.
                    break;
                }
                scaleType = ImageView.ScaleType.CENTER_CROP;
                break;
            default:
                break;

        }

        if (bitmap != null) {
            // Only a non-null bitmap replaces the holder's thumbnail, so failures and unsupported
            // types leave the row as it was.
            attachmentHolder.setBitmapThumbnails(bitmap, scaleType);
        }
    }

    /**
     * AttachmentListPresenter_ overrides this method and the next one to run them on the UI
     * thread.
     */
    protected void markAsDownloadStopped(AttachmentHolder attachmentHolder) {
        attachmentHolder.markAsDownloadStopped();
    }

    protected void markAsOfflineNoDownload(AttachmentHolder attachmentHolder) {
        attachmentHolder.markAsNotDownloadedOffline();
    }

    /**
     * Replaces the collaborator that init_ set in AttachmentListPresenter_.
     */
    public void setDocumentManager(DocumentManager documentManager) {
        this.mDocumentManager = documentManager;
    }

    public void setAttachmentService(AttachmentService attachmentService) {
        this.mAttachmentService = attachmentService;
    }
}
