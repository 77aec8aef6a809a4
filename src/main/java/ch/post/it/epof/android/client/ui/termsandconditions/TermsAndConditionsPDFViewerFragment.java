/*
 * Shows a terms-and-conditions PDF from a local file and lets the user accept it or go back. Once
 * the views are bound, onCreatePDFView clears any leftover sticky state result, reads the whole
 * file into memory and hands the bytes to the PDF reader. Any failure along the way switches the
 * screen to an error message with only a cancel button. Accepting asks for confirmation and then
 * runs an acceptance task with the terms type and the continuation builder. The task's outcome
 * arrives as a TermsAndConditionsStateTaskResult on the event bus, which reaches this fragment
 * only between onResume and onPause; a confirmed acceptance finishes the host activity.
 */
package ch.post.it.epof.android.client.ui.termsandconditions;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.tasks.TaskBuilder;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateTaskResult;
import ch.post.it.epof.android.client.tasks.termsandconditions.AcceptTermsAndConditionsTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.pdf.PdfDocument;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentReader;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentView;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentViewListener;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.ui.utils.FileUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.view.PDFLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class TermsAndConditionsPDFViewerFragment extends BaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(TermsAndConditionsPDFViewerFragment.class);

    /**
     * The four views are bound after the view is created, so they are null before then.
     */
    @ViewById(R.id.pdf_layout)
    protected LinearLayout mPdfLayout;

    @ViewById(R.id.tnbErrorMsg)
    protected WebView errorMsg;

    @ViewById(R.id.tnbBtnAccept)
    protected Button acceptButton;

    @ViewById(R.id.tnbCancel)
    protected Button cancelButton;

    /**
     * Passed unchanged, together with mContinueTaskBuilder, to the acceptance task when the user
     * confirms.
     */
    @FragmentArg
    protected TermsAndConditionsType mTermsAndConditionsType;

    @FragmentArg
    protected TaskBuilder mContinueTaskBuilder;

    @FragmentArg
    protected String mTempPdfFilePath;

    /**
     * An input that is also updated here: onCreatePDFView and showPDFBuffer clear it when reading
     * or opening fails, which then selects the error layout.
     */
    @FragmentArg
    protected boolean hasGetTNBSuccess;

    /**
     * The document and its view are owned by this fragment; showPDFBuffer releases any earlier
     * pair before making a new one, and onDestroy releases the last pair.
     */
    private PdfDocument<Document> mDoc = null;

    private PdfDocumentView mView = null;

    @Click(R.id.tnbBtnAccept)
    protected void tnbAcceptedClick() {
        // popup to show warning about the TnB
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.tnb_alert_title));
        builder.setMessage(getResources().getString(R.string.tnb_alert_description));
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task's outcome does not come back here; it arrives later through onEvent.
                dialog.dismiss();
                // after the user taps "ok", we try to execute the wrapped mContinueTask
                AcceptTermsAndConditionsTask_.getInstance_(getActivity()).execute(new CheckTermsAndConditionsParameter(mTermsAndConditionsType, mContinueTaskBuilder));
            }
        });
        // Cancelling only closes the dialog, leaving the PDF and both buttons as they were.
        builder.setNegativeButton(R.string.action_payment_account_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Click(R.id.tnbCancel)
    protected void tnbCanceClick() {
        // we just go back to the previous view
        EpofLog.i(LOGGER, "Retry to load by close that one.");
        // In TermsAndConditionsActivity this back press posts the sticky not-accepted result and
        // sets RESULT_CANCELED.
        getActivity().onBackPressed();
    }

    /**
     * Helper method ensuring the current fragment will be notified when event will be posted to the bus.
     */
    @Override
    public void onResume() {
        super.onResume();
        EpofApplication.getEventBus().register(this);
    }

    /**
     * Helper method ensuring the current fragment will NOT be notified anymore when event will be posted to the bus.
     */
    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The view is destroyed before the document is closed, in the same order showPDFBuffer
        // uses; both null checks cover a load that never happened or failed.
        if (mView != null) {
            mView.destroy();
        }
        if (mDoc != null) {
            mDoc.close();
        }
        // This runs even when no document was ever opened.
        Global.RemoveTmp();
        super.onDestroy();
        System.gc();
    }

    /**
     * if the actionbar was hidden we show it again
     * @return
     * 		true if handled, false if not (the actionbar was already there)
     */
    @Override
    public boolean onBackPressed() {
        // This undoes the hide done by OnPDFBlankTapped, so after a blank tap the first back press
        // only restores the bar.
        if (!getActionBar().isShowing()) {
            getActionBar().show();
            return true;
        }
        return false;
    }

    @AfterViews
    public void onCreatePDFView() {
        // Cleared before loading, so a state result left from an earlier screen is gone before
        // this screen's acceptance result can arrive.
        EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateTaskResult.class);
        if (hasGetTNBSuccess) {
            //Convert file to byte[] (could failed)
            InputStream is = null;
            try {
                is = new FileInputStream(mTempPdfFilePath);
                // The whole file is read into memory; showPDFBuffer can also clear
                // hasGetTNBSuccess if the reader rejects the bytes.
                showPDFBuffer(FileUtils.readBytes(is));
            } catch (FileNotFoundException e) {
                EpofLog.e(LOGGER, "error while opening file");
                // Clearing the flag sends control to the error layout below.
                hasGetTNBSuccess = false;
            } catch (IOException e) {
                EpofLog.e(LOGGER, "error while creating buffer");
                hasGetTNBSuccess = false;
            } finally {
                // The stream is closed on both success and failure; a close error is only logged
                // and does not change the flag.
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    EpofLog.e(LOGGER, "Error on close inputstream", e);
                }
            }
        }
        // This is checked after the load attempt, so a false argument, a missing file, a read
        // error or an opening error all end here. The accept button and PDF area are hidden, and
        // the cancel button and message are shown.
        if (!hasGetTNBSuccess) {
            acceptButton.setVisibility(View.GONE);
            mPdfLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            // A null encoding is passed, leaving the WebView to pick its default for the HTML
            // text.
            errorMsg.loadData(getString(R.string.tnb_download_failed), "text/html", null);
            errorMsg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Display buffer into PDFView
     *
     * @param buffer
     *            a byte array containing the PDF document
     */
    private void showPDFBuffer(final byte[] buffer) {
        PdfDocumentReader pdfReader;
        try {
            // The default reader depends on PdfHelper.initialize, which the activity calls in
            // onCreate.
            pdfReader = PdfHelper.getDefaultPdfDocumentReader();
            if (mView != null) {
                mView.destroy();
            }
            if (mDoc != null) {
                mDoc.close();
                mDoc = null;
            }
            // The new view is added to the layout before the document is opened. If open throws,
            // mDoc stays null and the empty view stays in mPdfLayout, which the caller then hides.
            mView = pdfReader.createDocumentView(getActivity());
            mPdfLayout.addView(mView);
            mDoc = pdfReader.open(getActivity(), buffer);
            mView.showDocument(mDoc);
            // The listener is added only after the document is shown, so it handles taps and links
            // for that document.
            mView.addListener(new LocalPdfDocumentViewListener());
        } catch (final PdfDocumentReader.OpeningException e) {
            EpofLog.e(LOGGER, "error while opening file");
            hasGetTNBSuccess = false;
        }
    }

    /**
     * This method will trigger when the Event TermsAndConditionsStateTaskResult
     * is posted to the event bus
     */
    public void onEvent(TermsAndConditionsStateTaskResult event) {
        // Only a successful ACCEPT_AGREMENT result is acted on; any other result goes straight to
        // the sticky cleanup below.
        if (event.isSucceeded() && event.getResult().getTaskResultType() == TermsAndConditionsStateTaskResult.TaskResultItem.ResultType.ACCEPT_AGREMENT) {
            if (event.getResult().getuserHasAccept()) {
                EpofLog.i(LOGGER, "The server has successfully received the user agreements.");
                // Finishing here skips the activity's onBackPressed, so no not-accepted result is
                // posted.
                getActivity().finish();
            } else {
                EpofLog.i(LOGGER, "Warning, the server hasn't successfully received the user agreements.");
            }
        }
        // The sticky copy is removed so that later subscribers do not receive this result again.
        if (EpofApplication.getEventBus().getStickyEvent(TermsAndConditionsStateTaskResult.class) != null) {
            EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateTaskResult.class);
        }
    }

    private class LocalPdfDocumentViewListener implements PdfDocumentViewListener {

        @Override
        public boolean OnPDFDoubleTapped(PDFLayout layout, float px, float py) {
            // Nothing to do
            return false;
        }

        @Override
        public void OnPDFPageChanged(int pageno) {
            // Nothing to do
        }

        @Override
        public void OnPDFPageRendered(int pageno) {
            // Nothing to do
        }

        @Override
        public void OnPDFSearchFinished(boolean found) {
            // Nothing to do
        }

        @Override
        public void OnPDFZoomEnd() {
            // Nothing to do
        }

        @Override
        public void OnPDFZoomStart() {
            // Nothing to do
        }

        @Override
        public boolean OnPDFBlankTapped() {
            // With no action bar the tap is reported as unhandled; otherwise the bar's visibility
            // is toggled and the tap is consumed.
            if (getActionBar() == null) {
                return false;
            } else {
                if (getActionBar().isShowing()) {
                    getActionBar().hide();
                } else {
                    getActionBar().show();
                }
                return true;
            }
        }

        /**
         * Links in the PDF open in an external viewer. If no app handles the URI, the link is
         * ignored.
         */
        @Override
        public boolean OnPDFOpenURI(String uri) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(uri));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                EpofLog.e(LOGGER, "No app to open link", e);
            }
            // Returns true whether or not an app opened the link.
            return true;
        }

    }

    public interface TermsAndConditionsPDFViewerFragmentListener {
        /**
         * Called when the user confirm his TnB
         */
        void onTnbConfirmed();

        /**
         * Called when the user cancels the TnB validation
         */
        void onCancelTnbConformation();
    }

}
