/*
 * Opens a locally stored, encrypted PDF and shows it inside the fragment's layout. onAfterPdfViews
 * rejects an empty path, then creates a document view from the default reader and opens the
 * decrypted bytes of mPath. Any failure goes to cannotOpenDocument, which shows a toast and
 * navigates back. On success, the action bar title comes from the document or the attachment. For
 * a main document, the invoice refresh and the base tasks are started. onDestroy releases whatever
 * view and document were actually created.
 */
package ch.post.it.epof.android.client.ui.document;

import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.ui.pdf.PdfDocument;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentReader;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentView;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.radaee.pdf.Global;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shows a PDF document, draft or attachment from its encrypted local file (mPath) in the PDF view.
 */
@EFragment(R.layout.fragment_pdf_viewer)
public class PDFViewerFragment extends DocumentViewerBaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(PDFViewerFragment.class);

    @FragmentArg protected Draft mDraft;
    @FragmentArg protected Attachment mAttachment;
    @FragmentArg protected String mPath;
    /**
     * Stays true unless the caller passes false, because arguments only overwrite fields whose key
     * is present.
     */
    @FragmentArg protected boolean mHasOptionMenu = true;

    @ViewById(R.id.pdf_layout) protected LinearLayout mPdfLayout;

    @Bean protected CipherService mCipherService;

    /**
     * These stay null when the path is missing or opening fails partway, which is why onDestroy
     * checks each one.
     */
    private PdfDocument mDoc;
    private PdfDocumentView mView;

    @AfterViews
    public void onAfterPdfViews() {
        setHasOptionsMenu(mHasOptionMenu);
        // A null or empty path skips the reader entirely, so mView and mDoc remain null.
        if (mPath == null || mPath.isEmpty()) {
            cannotOpenDocument();
            return;
        }
        try {
            PdfHelper.initialize(getActivity());
            PdfDocumentReader reader = PdfHelper.getDefaultPdfDocumentReader();
            mView = reader.createDocumentView(getActivity());
            mPdfLayout.addView(mView);
            // The file is decrypted in full by the cipher service, and the reader opens the
            // returned content rather than the path itself.
            mDoc = reader.open(getActivity(), mCipherService.getDecryptedFileContent(mPath));
            mView.showDocument(mDoc);
        } catch (Exception e) {
            EpofLog.e(LOGGER, "error while opening pdf file", e);
            cannotOpenDocument();
            return;
        }

        if (getActionBar() != null && mHasOptionMenu) {
            // The title prefers the document, then the attachment. If neither is present the title
            // is null.
            getActionBar().setTitle(mDocument != null ? mDocument.getTitle() : mAttachment != null ? mAttachment.getTitle() : null);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Same as the e-mail viewer: invoice information refresh and base tasks for a main document.
        if (mDocument != null && mHasOptionMenu) {
            if (mDocument.isHasInvoiceInformation() && EpofApplication.isEnableEPaymentFeatures()) {
                mListener.onUpdateDocument(mDocument);
            }
            startAllDocumentBaseTasks();
        }
    }

    protected void cannotOpenDocument() {
        // Called while the view is made: the toast and back wait until the view shows.
        mPdfLayout.post(new Runnable() {
            @Override
            public void run() {
                // The runnable runs later on the UI thread. The isVisible check avoids a toast and
                // a back press once the fragment has already left the screen.
                if (isVisible()) {
                    showShortToast(getString(R.string.cannot_open_document));
                    getActivity().onBackPressed();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Destroys the view before closing the document it shows.
        if (mView != null) {
            mView.destroy();
        }
        if (mDoc != null) {
            mDoc.close();
        }
        Global.RemoveTmp();
        super.onDestroy();
    }
}
