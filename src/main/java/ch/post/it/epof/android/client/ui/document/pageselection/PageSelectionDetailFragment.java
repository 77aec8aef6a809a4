/*
 * Shows one page full screen. It first displays the preview bytes it was given, then on a
 * background thread finds the stored file for the document or attachment, decrypts it, opens it as
 * a PDF and replaces the preview with a thumbnail of the chosen page. The executor is created in
 * onCreateView, which runs before the view is bound, so it exists when initBaseView is called. The
 * rendered bitmap is handed to displayBitmap, which is marked to run on the UI thread.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentClass;
import ch.post.it.epof.android.client.process.providers.services.AttachmentService;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.pdf.PdfDocument;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.ui.utils.Measurement;
import ch.post.it.epof.android.client.utils.BlockingLifoQueue;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fragment for the Page Selection Detail Screen.
 */
public class PageSelectionDetailFragment extends BaseFragment {
    /**
     * Thumbnail size in dp, turned into pixels by Measurement.dpToPx before rendering.
     */
    private static final int THUMBNAIL_IMAGE_WIDTH = 600;
    private static final int THUMBNAIL_IMAGE_HEIGHT = 846;

    @FragmentArg
    protected Document mDocument;
    @FragmentArg
    protected Attachment mAttachment;
    @FragmentArg
    protected Document mParentDocument;
    @FragmentArg
    protected Integer mPage;

    @FragmentArg
    protected byte[] mBitmapArray;

    @ViewById
    protected ImageView pageDisplay;

    @Bean
    protected CipherService cipherService;

    @Bean
    protected AttachmentService mAttachmentService;


    private ExecutorService mExecutorService;
    private PdfDocument<com.radaee.pdf.Document> mPdfDocument;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BlockingQueue<Runnable> queue = new BlockingLifoQueue();
        // With no core threads and a 5 second keep-alive, worker threads end once idle for that
        // long; tasks wait in the queue built above.
        mExecutorService = new ThreadPoolExecutor(0, 10,
                5, TimeUnit.SECONDS,
                queue);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @AfterViews
    void initBaseView() {
        // The title is one-based: mPage 0 shows as "1".
        getActionBar().setTitle(Integer.toString(mPage + 1));
        // The name is "page" plus the index, for example "page3"; a shared-element transition
        // pairs this view only with a launching view of the same name.
        ViewCompat.setTransitionName(pageDisplay, "page"+mPage);

        pageDisplay.setImageBitmap(BitmapFactory.decodeByteArray(mBitmapArray,0,mBitmapArray.length));

        // File lookup, decryption and rendering are kept off the UI thread.
        mExecutorService.execute(() -> {
            try {
                String attachmentPath;
                // Path choice: a direct document wins; otherwise an attachment of an Email parent
                // is looked up per message; any other attachment is looked up by its own id.
                if (null != mDocument) {
                    attachmentPath = mAttachmentService.getAttachmentPath(mDocument.getId());
                } else if (null != mParentDocument && mParentDocument
                        .getDocumentClass() == DocumentClass.Email) {
                    attachmentPath = mAttachmentService
                            .getAttachmentPathForMessage(mParentDocument.getId(),
                                    mAttachment.getId());
                } else {
                    attachmentPath = mAttachmentService.getAttachmentPath(mAttachment.getId());
                }
                byte[] fileBytes = cipherService.getDecryptedFileContent(attachmentPath);
                mPdfDocument = PdfHelper.getDefaultPdfDocumentReader().open(getContext(), fileBytes);

                Bitmap bmp = mPdfDocument.getThumbnail(mPage,
                        Measurement.dpToPx(THUMBNAIL_IMAGE_WIDTH), Measurement.dpToPx(THUMBNAIL_IMAGE_HEIGHT));

                displayBitmap(bmp);
            } catch (Exception e) {
                // Loading errors are ignored; the preview image stays shown.
            }
        });
    }

    @UiThread
    protected void displayBitmap(Bitmap bmp) {
        // The view can be gone by the time the background task finishes, since the generated
        // subclass clears pageDisplay in onDestroyView.
        if (pageDisplay != null) {
            pageDisplay.setImageBitmap(bmp);
        }
    }
}
