/*
 * Once its views are bound, decodes the encrypted image file at mPath with a decryption cipher
 * from CipherService and shows it. An empty path or any failure leads to a toast and a back press.
 * With the options menu on, it sets the action bar title. For a document it also passes invoice
 * documents to the listener when e-payment is enabled, and starts the base class's document tasks.
 */
package ch.post.it.epof.android.client.ui.document;

import android.graphics.Bitmap;
import android.widget.ImageView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.ui.utils.BitmapHelper;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows an image document or attachment decoded from its encrypted local file (mPath).
 */
@EFragment(R.layout.fragment_image_viewer)
public class ImageViewerFragment extends DocumentViewerBaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(ImageViewerFragment.class);

    @FragmentArg protected Attachment mAttachment;
    @FragmentArg protected String mPath;
    /**
     * True applies when the caller omits the argument. False hides the options menu and skips the
     * title and the document tasks.
     */
    @FragmentArg protected boolean mHasOptionMenu = true;

    @ViewById protected ImageView mImageView;

    @Bean protected CipherService mCipherService;

    @AfterViews
    public void onAfterImageViews() {
        setHasOptionsMenu(mHasOptionMenu);
        Bitmap bitmap = null;
        if (mPath != null && !mPath.isEmpty()) {
            try {
                // The display width is passed as both target dimensions. Example: a width of 1080
                // asks for 1080 by 1080.
                int size = mDeviceInfo.getDisplayWidth();
                bitmap = BitmapHelper.decodeBitmapFromEncryptedFile(mPath, size, size, mCipherService.getCipherForFileDecryption());
            } catch (Exception e) {
                EpofLog.e(LOGGER, "error when opening image file", e);
            }
        }
        if (bitmap == null) {
            cannotOpenDocument();
            return;
        }
        mImageView.setImageBitmap(bitmap);

        if (getActionBar() != null && mHasOptionMenu) {
            // The title prefers the document's, then the attachment's; with neither, it is set to
            // null.
            getActionBar().setTitle(mDocument != null ? mDocument.getTitle() : mAttachment != null ? mAttachment.getTitle() : null);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (mDocument != null && mHasOptionMenu) {
            if (mDocument.isHasInvoiceInformation() && EpofApplication.isEnableEPaymentFeatures()) {
                mListener.onUpdateDocument(mDocument);
            }
            startAllDocumentBaseTasks();
        }
    }

    protected void cannotOpenDocument() {
        // Called while the view is made: the toast and back wait until the view shows.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                // The toast and back press happen only if the fragment is still visible when the
                // posted runnable runs. A fragment already left or hidden does not close the
                // screen now showing.
                if (isVisible()) {
                    showShortToast(getString(R.string.cannot_open_document));
                    getActivity().onBackPressed();
                }
            }
        });
    }
}
