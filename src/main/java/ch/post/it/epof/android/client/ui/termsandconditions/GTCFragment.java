/*
 * Fragment that displays a PDF file named by mFilePath. After views are bound, onCreatePdfView
 * reads the whole file into mPdfBytes. Each onResume calls showPDFBuffer, which creates a document
 * view, adds it to mPdfLayout, opens the bytes and shows them, unless a view is already in that
 * layout. Blank taps toggle the action bar, back first restores a hidden bar, and links in the PDF
 * are handed to ACTION_VIEW. mFilePath and mPdfLayout are filled by GTCFragment_.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.pdf.PdfDocument;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentReader;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentView;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentViewListener;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.radaee.pdf.Document;
import com.radaee.view.PDFLayout;

import java.io.FileInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GTCFragment
    extends BaseFragment
{

    private static final Logger LOGGER = LoggerFactory.getLogger(GTCFragment.class);

    protected String mFilePath;
    protected LinearLayout mPdfLayout;
    /** radaee pdf document*/
    private PdfDocument<Document> mDoc = null;
    /** pdf document view including a radaee pdf layout*/
    private PdfDocumentView mView = null;
    /** buffer of pdf file */
    private byte[] mPdfBytes = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EpofLog.d(LOGGER, "mFilePath: " + mFilePath);
    }

    /** called once the views are bound, reads the pdf content
     *  into a buffer
     * */
    protected void onCreatePdfView() {
        try {
            // Any read error, including a null or missing path, is only logged; mPdfBytes then
            // keeps its previous value, null on first use.
            mPdfBytes = FileUtils.readBytes(new FileInputStream(mFilePath));
        }
        catch (Exception e) {
            EpofLog.e(LOGGER, "error while reading file: " + mFilePath, e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showPDFBuffer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean onBackPressed() {
        // A hidden action bar is shown again and the press reported as consumed (true); only when
        // the bar is already visible does false let normal back handling proceed.
        if (!getActionBar().isShowing()) {
            getActionBar().show();
            return true;
        }
        return false;
    }

    private void showPDFBuffer() {
        // On a plain resume the existing view is still in mPdfLayout, so nothing is rebuilt; after
        // the view is recreated mPdfLayout is a new layout, so a fresh document view is built.
        if (mView != null && mView.getParent() == mPdfLayout) {
            return;
        }
        try {
            // default PDF reader
            PdfDocumentReader reader = PdfHelper.getDefaultPdfDocumentReader();

            // View that will include the PDF document
            mView = reader.createDocumentView(getActivity());
            // The view is attached before the document opens, so the guard above sees it on the
            // next resume even if opening fails.
            mPdfLayout.addView(mView);

            // We open the document
            mDoc = reader.open(getActivity(), mPdfBytes);

            //  Then we display it
            mView.showDocument(mDoc);

            // Set the Listener
            mView.addListener(new LocalPdfDocumentViewListener());
        }
        catch (Exception e) {
            EpofLog.e(LOGGER, "error while opening file", e);
            // Any failure creating the view, opening or showing the document becomes an error
            // alert instead of a crash.
            showAlert(getString(R.string.alert_error_title),
                    getString(R.string.create_temp_file_failed));
        }
    }

    private class LocalPdfDocumentViewListener
        implements PdfDocumentViewListener
    {

        @Override
        public boolean OnPDFBlankTapped() {
            // With no action bar the tap is reported unhandled (false).
            if (getActionBar() == null) {
                return false;
            }
            if (getActionBar().isShowing()) {
                getActionBar().hide();
            }
            else {
                getActionBar().show();
            }
            return true;
        }

        @Override
        public boolean OnPDFOpenURI(String uri) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.setData(Uri.parse(uri));
            try {
                // Links go to any app that can view the URI; true is returned even when none is
                // found, so the tap still counts as handled.
                startActivity(i);
            }
            catch (ActivityNotFoundException e) {
                EpofLog.e(LOGGER, "no activity found for uri: " + uri, e);
            }
            return true;
        }

        @Override
        public void OnPDFPageRendered(int pageno) {
        }

        @Override
        public void OnPDFPageChanged(int pageno) {
        }

        @Override
        public void OnPDFSearchFinished(boolean found) {
        }

        @Override
        public void OnPDFZoomEnd() {
        }

        @Override
        public void OnPDFZoomStart() {
        }

        @Override
        public boolean OnPDFDoubleTapped(PDFLayout page, float x, float y) {
            // Double taps are left unhandled.
            return false;
        }
    }
}
