/*
 * Runs the scan-and-pay flow, from captured document pages to the invoices found on them. Each
 * scanned page is saved twice in the output directory: a full frame (fullP###_<millis>.jpg) and a
 * cropped "elaborated" image (elaboratedP###_<millis>.jpg). The cropped image is turned into a
 * single-page PDF and pushed onto a static upload queue, which consumeUploadPayingInSlip drains
 * through ScanAndPayManager; the first upload response is kept and ties later pages to the same
 * server document. When the user finishes, scanCompleted waits for uploads to end, builds one PDF
 * of all pages, polls the backend until OCR is done, and passes the invoices to the view. The view
 * is attached in initPresenter and cleared in pause, event-bus delivery runs from resume to pause,
 * and the whole state round-trips through a Bundle so an interrupted upload can resume.
 */
package ch.post.it.epof.android.client.ui.scanandpay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;

import at.nineyards.anyline.models.AnylineImage;
import at.nineyards.anyline.modules.document.DocumentScanView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.process.ProgressListener;
import ch.post.it.epof.android.client.process.scanandpay.ScanAndPayManager;
import ch.post.it.epof.android.client.rest.dto.DocumentOcrStatusDto;
import ch.post.it.epof.android.client.rest.dto.FastTrackUploadResponseDto;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.ScanPayParsingState;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.AttachmentsUploadTaskParam;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderFragment;
import ch.post.it.epof.android.client.ui.pdf.PdfDocumentReader;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;
import ch.post.it.epof.android.client.ui.scanandpay.page.ScanPage;
import ch.post.it.epof.android.client.ui.utils.ExifUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.utils.TransformationUtil;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanAndPayPresenter implements ScanAndPayContract.Presenter, Serializable {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScanAndPayPresenter.class);

    /**
     * Zero-pads page numbers to three digits. For example, page 7 becomes "007", so a cropped file
     * is named elaboratedP007_<millis>.jpg.
     */
    public static final String DIGIT_COUNT_TEMPL = "%03d";
    /**
     * default title document
     */
    private static final String DEF_DOCUMENT_DATE_TITLE = "yyyyMMdd HHmm";
    /**
     * Accepts any title of at least one character that contains neither '<' nor '>'. An empty
     * string fails because '+' needs one character; a single space passes.
     */
    private static final String DOCUMENT_TITLE_PATTERN = "^[^<>]+$";
    /**
     * File name prefixes. Together with DIGIT_COUNT_TEMPL they build names such as fullP003 and
     * elaboratedP003, and the time-extraction methods split paths on these same strings.
     */
    private static final String FILE_FULL_PREFIX = "fullP";
    private static final String FILE_ELABORATED_PREFIX = "elaboratedP";
    private static final String FILE_FULL_PREFIX_TEMPLATE = FILE_FULL_PREFIX + DIGIT_COUNT_TEMPL;
    private static final String FILE_ELABORATED_PREFIX_TEMPLATE = FILE_ELABORATED_PREFIX + DIGIT_COUNT_TEMPL;
    private static final String IMAGE_FILE_EXT = ".jpg";
    private static final String LOG_TIME_TAG = "[RESP-TIME]";
    /**
     * Limit on failed uploads within one run of consumeUploadPayingInSlip. The counter is not
     * reset by a success, so the tenth failure in a run ends it.
     */
    private static final int MAX_UP_LOAD_FAILURE = 10;
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";
    /**
     * JPEG quality used both when saving transformed images and when TransformationUtil writes a
     * re-cropped page.
     */
    private static final int DEFULT_JPG_QUALITY = 50;
    /**
     * Both fields are static, so every presenter instance shares one queue and one in-flight flag.
     * restorePresenterState replaces the queue with the one stored in the Bundle.
     */
    private static QueueFilesUpload payingInSlipQueue = new QueueFilesUpload();
    /**
     * True only while doSendPaySlip is sending a file. The completion loops in
     * startPollingOCRAndGiveInvoices use it to tell an idle queue from one still uploading.
     */
    private static boolean isCurrentRunningUpLoad = false;
    private static boolean enabledForTests = false;
    /**
     * Used for strings, the progress dialog and PDF generation. It must be an Activity when
     * initPresenter runs, because it is cast to one there.
     */
    Context ctx;
    //View
    private ScanAndPayContract.ScanAndPayView scanAndPayView;
    //Model
    private String subjectTitleText = "";
    /**
     * Set when a page is deleted, rotated or re-cropped after upload. If it is true at completion,
     * the queue is dropped and the full PDF is uploaded in place of the single pages.
     */
    private Boolean somethingChangedOnPay = false;
    /**
     * Number of the page sent in the last upload: 1 for the first upload, then incremented per
     * upload and decremented when an upload fails.
     */
    private int pageNo = 1;
    /**
     * Counts captured pages for file names. It starts at 1 and is incremented before each save, so
     * the first captured page is named with 002.
     */
    private int pageNoScanned = 1;
    /**
     * Null until the first upload answers. Its id is then set on every later upload so the pages
     * join the same server document, and it gives the final PDF name and the OCR polling id.
     */
    private FastTrackUploadResponseDto fastTrackUploadResponseDto = null;
    /**
     * While true, the upload consumer keeps waiting for more pages even with an empty queue;
     * cancelUpload clears it.
     */
    private boolean continueScan = false;
    /**
     * Whether a consumer run is active or was requested. restorePresenterState and the
     * connectivity event decide from it whether to start uploading again.
     */
    private boolean uploadProcessStart = false;
    private File fileOfFullDocumentPDF = null;
    private String fullImagePathAfterCrop = null;
    private FileElabInfo mFileElabInfo = null;
    private Pattern mPattern = Pattern.compile(DOCUMENT_TITLE_PATTERN);
    /**
     * Flag for managing double call Start/Stop from app background / foreground
     */
    private boolean isRunningConsumeUploadPayingInSlip = false;

    /**
     * The current measurement details.
     */
    private MeasurementResponse measurementResponse = new MeasurementResponse();
    /**
     * Created on first use by showProgress and reused afterwards; LogProgressListener updates its
     * progress bar during uploads.
     */
    private ProgressDialog mProgressDialog;
    /**
     * folder id on backend for scanAndPay
     */
    private String mFolderId;
    /**
     * Backend gateway: network checks, page upload, OCR status polling, invoice retrieval and
     * folder sync all go through it.
     */
    protected ScanAndPayManager mScanAndPayManager;
    private AtomicBoolean isRunningTest;
    ScanAndPayFilesManagement filesManagement;


    /**
     * The folder id is placed in every upload form and saved in the Bundle under
     * "scanAndPayFolderId".
     */
    public void setFolderId(String folderId) {
        mFolderId = folderId;
    }


    //--------------------------------------------------------------------------
    //
    // *
    // * CLEANIN TMP DIR
    // *
    //--------------------------------------------------------------------------
    //
    public void resetData() {
        // Deletes the temporary scan files and clears the change flag. Page counters, the queue
        // and the upload response are left as they are.
        EpofLog.i(LOGGER, "FIRST CLEAN...");

        ScanAndPayFilesManagement.removeAllTempScanFiles(this);
        somethingChangedOnPay = false;
    }
    //--------------------------------------------------------------------------
    // Presenter Methods
    //--------------------------------------------------------------------------

    @Override
    public void initPresenter(ScanAndPayContract.ScanAndPayView view) {
        // The view is stored before PdfHelper is initialized. A PdfHelper configuration error is
        // only logged, and the presenter continues.
        this.scanAndPayView = view;
        try {
            PdfHelper.initialize((Activity) ctx);
        } catch (PdfHelper.ConfigurationException e) {
            //TODO what must be on FALLBACK?
            EpofLog.w(LOGGER, "Error on initialize PdfDocGen: ", e);
        }
    }

    @Override
    public void resume() {
        // Registering here and unregistering in pause limits ConnectivityChangedEvent and
        // payment-result delivery to the time a view is attached.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void pause() {
        EpofApplication.getEventBus().unregister(this);
        // Clearing the view makes the background callbacks skip UI work, and waitForNotify holds
        // found invoices until a new view is set.
        scanAndPayView = null;
    }

    @Override
    public void savePresenterState(Bundle outBundle) {
        // Keys must match those read in restorePresenterState. The static queue is written too, so
        // pending files survive recreation. Optional entries are only put when non-null, and the
        // restore then reads null for them.
        outBundle.putSerializable(FastTrackUploadResponseDto.class.getName(), fastTrackUploadResponseDto);
        outBundle.putInt("pageNo", pageNo);
        outBundle.putInt("pageNoScanned", pageNoScanned);
        outBundle.putBoolean("continueScan", continueScan);
        outBundle.putBoolean("uploadProcessStart", uploadProcessStart);
        outBundle.putSerializable(QueueFilesUpload.class.getName(), payingInSlipQueue);
        outBundle.putSerializable(MeasurementResponse.class.getName(), measurementResponse);
        if (fileOfFullDocumentPDF != null) {
            outBundle.putSerializable("fileOfFullDocumentPDF", fileOfFullDocumentPDF);
        }
        outBundle.putString(PARAM_SUBJECT, subjectTitleText);
        outBundle.putBoolean("somethingChangedOnPay", somethingChangedOnPay);
        outBundle.putString("scanAndPayFolderId", mFolderId);
        if (fullImagePathAfterCrop != null) {
            outBundle.putString("fullImagePathAfterCrop", fullImagePathAfterCrop);
        }
        if (mFileElabInfo != null) {
            outBundle.putSerializable("mFileElabInfo", mFileElabInfo);
        }
    }

    @Override
    public void restorePresenterState(Bundle inBundle) {
        // Reads back every value written by savePresenterState.
        pageNo = inBundle.getInt("pageNo");
        pageNoScanned = inBundle.getInt("pageNoScanned");
        continueScan = inBundle.getBoolean("continueScan");
        fastTrackUploadResponseDto = (FastTrackUploadResponseDto) inBundle.getSerializable(FastTrackUploadResponseDto.class.getName());
        payingInSlipQueue = (QueueFilesUpload) inBundle.getSerializable(QueueFilesUpload.class.getName());
        uploadProcessStart = inBundle.getBoolean("uploadProcessStart");
        fileOfFullDocumentPDF = (File) inBundle.getSerializable("fileOfFullDocumentPDF");
        measurementResponse = (MeasurementResponse) inBundle.getSerializable(MeasurementResponse.class.getName());
        subjectTitleText = inBundle.getString(PARAM_SUBJECT);
        somethingChangedOnPay = inBundle.getBoolean("somethingChangedOnPay");
        mFolderId = inBundle.getString("scanAndPayFolderId");
        fullImagePathAfterCrop = inBundle.getString("fullImagePathAfterCrop");
        mFileElabInfo = (FileElabInfo) inBundle.getSerializable("mFileElabInfo");
        //Resume an interrupted upload
        if (continueScan && uploadProcessStart) {
            consumeUploadPayingInSlip();
        }
    }


    public MeasurementResponse getMeasurementResponse() {
        return measurementResponse;
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * CONNECTIVITY CHANGED
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    public void onEvent(ConnectivityChangedEvent event) {
        // Starts uploading only when the device is online, no run is marked as started, and files
        // are waiting. consumeUploadPayingInSlip clears uploadProcessStart when it finds no
        // network, and that re-arms this trigger.
        EpofLog.i(LOGGER, "Connectivity changed event");
        if (event.isOnline() && !uploadProcessStart && !payingInSlipQueue.isEmpty()) {
            //Start to upload the saved pictures
            consumeUploadPayingInSlip();
        }
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * GoTO PAYMENT RESULT
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    /**
     * Event that get the result of GetUserPaymentWithDocumentIdsTask previously launch
     *
     * @param result
     */
    public void onEvent(GetUserPaymentWithDocumentIdsTask.Result result) {
        // Opens the payment screen in single-payment mode for exactly one result and in
        // multiple-invoice mode for more, then finishes this activity with RESULT_OK. An empty
        // result only shows a message that finishes on OK.
        if (result.isSucceeded()) {
            if (result.getResult().length > 0) {
                // ask the payment fragment to display the list of generated payment
                PaymentOrderActivity_
                    .intent(scanAndPayView.getActualActivity())
                    .mWrapperUserPaymentWithAdditionalDataDtos(new WrapperUserPaymentWithAdditionalDataDto(result.getResult()))
                    .paymentViewMode(result.getResult().length == 1
                        ? PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE :
                        PaymentOrderFragment.PaymentViewMode.MULTIPLE_INVOICE_MODE)
                    .goDirectlyToFirstPayment(result.goDirectlyToFirstPayment())
                    .calledFromScanList(true)
                    .start();
                // finished the scan activity
                scanAndPayView.getActualActivity().setResult(Activity.RESULT_OK);
                scanAndPayView.getActualActivity().finish();
            } else {
                scanAndPayView.alertWithOkToFinish("", ctx.getString(R.string.no_payment_found_text));
            }
        } else {
            EpofLog.e(LOGGER, "error when retrieving the user payment from the server", result.getException());
            // Shows the exception's localized message if it has one, otherwise the generic server
            // error text.
            scanAndPayView.alertWithOkToFinish(ctx.getString(R.string.server_problem_title), result.getException() != null && !StringUtils.isEmpty(result.getException().getLocalizedMessage()) ? result.getException().getLocalizedMessage() : ctx.getString(R.string.server_problem_generic_error));
        }
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * PREVIEW TAB MANAGEMENT
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    public void performTabAction(TabLayout.Tab tab) {
        // Tab actions exist only on the preview screen; other views ignore them. Positions: 0
        // deletes, 1 crops, 2 rotates, 3 scans another page.
        if (! (scanAndPayView instanceof ScanAndPayContract.ScanAndPayPreviewView)) {
            return;
        }

        //Delete the current page
        if (tab.getPosition() == 0) {
            // Removes the page from the view, deletes both its cropped and full image files, and
            // marks the document as changed so the final PDF replaces the uploaded pages.
            ScanPage currentDelete = ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).deletePage();
            ScanAndPayFilesManagement.deleteLocalFile(currentDelete.getCroppedImageFile(), this);
            ScanAndPayFilesManagement.deleteLocalFile(currentDelete.getFullImageFile(), this);
            somethingChangedOnPay = true;
        }

        if (tab.getPosition() == 1) {
            File currentImage = ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).getCurrentPage();
            ArrayList<PointF> corners = null;
            try {
                 // Corners are read from the EXIF data that onResult and prepareTransformImg wrote
                 // to the image. A read or parse error leaves corners null.
                 corners =  ExifUtils.getExifCorners(currentImage );
            }catch (NumberFormatException|IOException e){
                EpofLog.w(LOGGER, "error on try to find corner: ", e);
            }
            EpofLog.d(LOGGER, "found corner : " + corners);
            // A partial set, for example three points, is dropped, so the crop screen starts
            // without preset corners rather than with an incomplete shape.
            if (corners != null && corners.size() < 4) {
               EpofLog.i(LOGGER, "NOT all corner as bean founded, don't use it: " + corners);
               corners = null ;
            }
            scanAndPayView.startDocumentCrop(currentImage.getAbsolutePath(), corners);

        } else if (tab.getPosition() == 2) {
            ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).rotateCurrentPage();
        } else if (tab.getPosition() == 3) {
            ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).startDocumentScan();
        }
    }


    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * IMAGE FILE MANAGEMENT
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    public File getSuccessOutFileDir() {
        // Every full frame, cropped image and PDF of the scan lives in this directory.
        return ScanAndPayFilesManagement.getSuccessOutFileDir(this);
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * DOCUMENT SUBJECT MANAGEMENT
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    public void setSubjectTitle(final String subject) {
        subjectTitleText = subject;
        // Validating on each change lets the preview view show or clear the title error at once.
        validateForm();
    }


    public String getSubjectTitle() {
        return subjectTitleText;
    }


    /**
     * @return the final document files
     */
    public File[] getPreviewFiles() {
        // Cropped images picked by the elaborated prefix and .jpg extension, sorted by page number
        // ascending. makeFinalPDF uses the same selection, so preview order equals PDF page order.
        return ScanAndPayFilesManagement.selectFiles(getSuccessOutFileDir(), FILE_ELABORATED_PREFIX, IMAGE_FILE_EXT, ScanAndPayFilesManagement.SortType.BY_PAGE_NO_AS).toArray(new File[0]);
    }

    public ResultPage getLastDocumentScan() {
        File[] result = getPreviewFiles();
        // The last cropped image is used for all three paths of the ResultPage. Null is returned
        // when no page exists.
        if (result.length > 0) {
            int index = result.length - 1;
            return new ResultPage(result[index].getAbsolutePath(), result[index].getAbsolutePath(), result[index].getAbsolutePath());
        }
        return null;
    }

    /**
     * Convenience method to generate the default subject for a document.
     *
     * @return title of the document
     */
    public String InitSubjectTitle() {
        // A date-based default title is made only when the title is empty and the device is
        // offline. Online, the title comes from the upload response through
        // notifyUIDocumentUpdate.
        if (StringUtils.isEmpty(subjectTitleText) && !mScanAndPayManager.isNetworkAvailable()) {
            SimpleDateFormat sdf = new SimpleDateFormat(DEF_DOCUMENT_DATE_TITLE);
            subjectTitleText = scanAndPayView.getActualActivity().getString(R.string.scan_and_pay_default_document_title_tpl) + sdf.format(new Date());
        }
        return subjectTitleText;
    }

    void notifyUIDocumentUpdate() {
        // Called after each upload response is stored; fastTrackUploadResponseDto is dereferenced
        // here and must not be null.
        EpofLog.d(LOGGER, "notifyUIDocumentUpdate() : " + subjectTitleText + " :: " + fastTrackUploadResponseDto.getTitle() + "; is view connected" + (scanAndPayView != null ? true : false));
        // Only an empty title is filled from the server, so a title the user typed is never
        // overwritten.
        if (StringUtils.isEmpty(subjectTitleText)) {
            subjectTitleText = fastTrackUploadResponseDto.getTitle();
            //Notify UI if event are open
            if (scanAndPayView != null && scanAndPayView instanceof ScanAndPayContract.ScanAndPayPreviewView) {
                ((ScanAndPayContract.ScanAndPayPreviewView) this.scanAndPayView).notifyDocumentTitle(subjectTitleText);
            }
        }
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * PROGRESS NOTIFY
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    protected void hideProgress() {
        try {
            // Dismissal errors are logged and swallowed, so hiding the dialog never interrupts the
            // success or error paths that call it.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Failed to dismiss the dialog", e);
        }
    }


    protected void showProgress(final Context context, String message) {
        // The dialog is built once with the first context passed and reused on later calls. It
        // cannot be cancelled by the user.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public boolean isSomeFileDetected() {
        // Reports the queue's initialized state.
        return payingInSlipQueue.isInitialized();
    }

    public boolean isNetworkAvailable() {
        return mScanAndPayManager.isNetworkAvailable();
    }

    public void scanCompleted() {
        // startPollingOCRAndGiveInvoices blocks with sleeps on the calling thread, so the caller
        // chooses the thread this runs on.
        showProgress(ctx, ctx.getString(R.string.scan_and_pay_wait_completion_cancellable));
        startPollingOCRAndGiveInvoices();
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * FORM VALIDATION
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    public boolean isValidForm() {
        // Null fails. For example "Rent<May" fails because of '<', and "Rent May" passes.
        return subjectTitleText != null && mPattern.matcher(subjectTitleText).matches();
    }

    /**
     * Validates the form.
     *
     * @return whether the form is valid
     */
    public boolean validateForm() {
        // Returns the same result as isValidForm, and additionally updates the error state on the
        // preview view if one is attached.
        if (isValidForm()) {
            if (scanAndPayView != null && scanAndPayView instanceof ScanAndPayContract.ScanAndPayPreviewView) {
                ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).disableSubjectError();
            }
            return true;
        }
        if (scanAndPayView != null && scanAndPayView instanceof ScanAndPayContract.ScanAndPayPreviewView) {
            ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).showDocumentTitleError();
        }
        return false;
    }


    //-------------------------------------------------------------
    // UPLOAD COMPLITATION MANAGEMENT
    //-------------------------------------------------------------

    /**
     * Check all upload completed and polling for finish OCR processing if it's completed give back to UI
     */
    protected void startPollingOCRAndGiveInvoices() {
        // Blocking completion sequence: wait for the first upload, build the full PDF, upload
        // changes or wait for remaining pages, poll OCR, fetch invoices, sync, and notify. Any
        // failure ends in notifyError.
        try {
            EpofLog.i(LOGGER, "Generate temp pdf and Start check complited UpLoad and Polling for OCR...");
            // Loops until a first upload response exists or nothing is left to send, starting the
            // consumer when it is idle and checking every 250 ms. If no upload ever succeeded, the
            // response is still null on the next step and the error path is taken.
            while (fastTrackUploadResponseDto == null && (!payingInSlipQueue.isEmpty() || isCurrentRunningUpLoad)) {
                if (!isCurrentRunningUpLoad) {
                    consumeUploadPayingInSlip();
                }
                Thread.sleep(1 * 250);
            }


            //Generate complete PDF
            fileOfFullDocumentPDF = makeFinalPDF(fastTrackUploadResponseDto.getId());

            //Check if not exist change to upLoaded images ( consumed) send PDF
            if (isChangeSomePaySlipUploaded()) {
                // Empty Queue
                payingInSlipQueue.cleanQueue();
                // Resend PDF replace all uploaded doc
                doSendPaySlip(fileOfFullDocumentPDF, null, System.currentTimeMillis());
            } else {
                // No edits: wait until every queued page has been uploaded before asking for OCR
                // status.
                while (!payingInSlipQueue.isEmpty() || isCurrentRunningUpLoad) {
                    EpofLog.i(LOGGER, "...wait for upload PayingSlip");
                    if (!isCurrentRunningUpLoad) {
                        consumeUploadPayingInSlip();
                    }
                    Thread.sleep(1 * 250);
                }
            }

            // Start of the OCR phase; used for the recorded duration and the timing log.
            final long startTime = System.currentTimeMillis();
            //Polling for completite process
            EpofLog.i(LOGGER, "Start to polling for ending the OCR operation");
            // Polls every 250 ms until the state leaves InProcess, sending the same document id,
            // last page number and title each time.
            DocumentOcrStatusDto resp = mScanAndPayManager.checkScanCompleted(fastTrackUploadResponseDto.getId(), pageNo, subjectTitleText);
            while (resp.getDocumentParsingState().equals(ScanPayParsingState.InProcess)) {
                Thread.sleep(250);
                resp = mScanAndPayManager.checkScanCompleted(fastTrackUploadResponseDto.getId(), pageNo, subjectTitleText);
                EpofLog.i(LOGGER, "... polling for ending the OCR operation : status " + resp.getDocumentParsingState());
            }
            // Final sleep
            Thread.sleep(500);

            // Save last operation time dur
            measurementResponse.setEndOCRandPDFgen(new Long(System.currentTimeMillis() - startTime));
            // Leading zeros are stripped from the id, so "00045" becomes "45".
            measurementResponse.setDocumentId(fastTrackUploadResponseDto.getId().replaceFirst("^0*", ""));

            EpofLog.i(LOGGER, "OCR complited... save document on DB");

            //Publish result on UI
            boolean hasInvoices = false;
            // A null invoice count counts as no invoices.
            if (resp.getFoundInvoicesCount() != null && resp.getFoundInvoicesCount().intValue() > 0) {
                hasInvoices = true;
            }

            EpofLog.i(LOGGER, "OCR resp : " + resp.toString() + " : have invoice : " + hasInvoices);

            if (hasInvoices) {
                // Marking the document as having open invoices before syncing lets the backend
                // sync store that status.
                fastTrackUploadResponseDto.setHasInvoiceInformation(true);
                fastTrackUploadResponseDto.setPaymentStatus(InvoiceStatus.Open);
            }

            //Save scan for debug on DownloadDir
            ScanAndPayFilesManagement.copyToDownload(fileOfFullDocumentPDF);

            List<InvoiceWithAdditionalDataDto> invoices = null;
            if (hasInvoices) {
                EpofLog.i(LOGGER, "call for getting invoices...");
                // Invoices are fetched only for this one document. Without invoices an empty list
                // is used, so the view always receives a list.
                invoices = mScanAndPayManager.getAllScanInvoices(new String[]{fastTrackUploadResponseDto.getId()});
            } else {
                invoices = new ArrayList<InvoiceWithAdditionalDataDto>();
            }
            //... so I can Sync
            mScanAndPayManager.syncWithBackend(fastTrackUploadResponseDto, "T-Scan&Pay" + fastTrackUploadResponseDto.getId().replaceFirst("^0*", ""));

            // A missing PDF is logged with size 0.
            EpofLog.i(LOGGER, LOG_TIME_TAG + "Upload document + OCR and PDF gen : size PDF [" + (fileOfFullDocumentPDF.exists() ? fileOfFullDocumentPDF.length() : 0) + "]Byte, duration [" + (System.currentTimeMillis() - startTime) + "]ms.");

            notifyInvoices(invoices);
        } catch (SQLException sqlException) {
            EpofLog.w(LOGGER, "Error on try to sync folder after Scan&pay : ", sqlException);
            notifyError(sqlException);
        } catch (Exception e) {
            EpofLog.w(LOGGER, "Error on try to send / poll fo r Scan&pay : ", e);
            notifyError(e);
        }
    }

    /**
     * True when any page was deleted, rotated or re-cropped since the last reset.
     */
    private boolean isChangeSomePaySlipUploaded() {
        return somethingChangedOnPay;
    }

    //---------------------------------------------------------------------------------
    // Manage RESULTS
    //---------------------------------------------------------------------------------

    public void onRotateImg() {
        // Rotation changes an uploaded page, so completion will resend the full PDF.
        somethingChangedOnPay = true;
    }

    /**
     * Make a PDF of full list image founded on SuccessOutfile Dir
     *
     * @param fileName
     */
    public File makeFinalPDF(String fileName) throws IOException, PdfDocumentReader.OpeningException {
        // The returned path is always built from the id, but the file is written only when cropped
        // images exist. With none, the caller gets a path to a file that does not exist.
        final File successOutFileDir = getSuccessOutFileDir();
        File pdfFileName = new File(successOutFileDir, fileName + ".pdf");

        ArrayList<File> imgToConvert = ScanAndPayFilesManagement.selectFiles(successOutFileDir, FILE_ELABORATED_PREFIX, IMAGE_FILE_EXT, ScanAndPayFilesManagement.SortType.BY_PAGE_NO_AS);
        if (imgToConvert != null && imgToConvert.size() > 0) {
            EpofLog.i(LOGGER, "Start generate PDF with " + imgToConvert.size() + " image(s)...");
            final long startTimeFilesDeletion = System.currentTimeMillis();

            // All cropped images go into one document, in ascending page order.
            PdfHelper.getDefaultPdfDocumentGenerator().generateFromImages(ctx, pdfFileName, imgToConvert.toArray(new File[imgToConvert.size()]));
            EpofLog.i(LOGGER, LOG_TIME_TAG + "PDF file generated on [" + (System.currentTimeMillis() - startTimeFilesDeletion) + "ms].");
        } else {
            EpofLog.w(LOGGER, "NO image founded !!! Can't create final PDF!");
        }
        return pdfFileName;
    }

    protected void notifyError(final Exception e) {
        // The progress dialog is always hidden; the view is told only if one is attached.
        hideProgress();
        if (scanAndPayView != null) {
            scanAndPayView.notifyError();
        }
    }

    /**
     * Temporary files are deleted before the view gets the invoices. Without a view, delivery
     * waits until one is attached.
     */
    protected void notifyInvoices(final List<InvoiceWithAdditionalDataDto> invoices) {
        hideProgress();
        //Clean All temp file;
        cleanUpTmpFile();
        if (scanAndPayView != null) {
            ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).notifyInvoices(invoices);
        } else {
            waitForNotify(invoices);
        }
    }

    /**
     * Polls every 250 ms until a view is attached again. An interrupt ends the wait early, and
     * reNotifyInvoices is then called in either case.
     */
    protected void waitForNotify(List<InvoiceWithAdditionalDataDto> invoices) {
        boolean terminate = false;
        while (scanAndPayView == null && !terminate) {
            EpofLog.d(LOGGER, "waitForNotify, no Activity to do that...");
            try {
                Thread.sleep(1 * 250);
            } catch (InterruptedException e) {
                terminate = true;
            }
        }

        reNotifyInvoices(invoices);
    }

    protected void reNotifyInvoices(final List<InvoiceWithAdditionalDataDto> invoices) {
        ((ScanAndPayContract.ScanAndPayPreviewView) scanAndPayView).notifyInvoices(invoices);
    }

    /**
     * Same cleanup as resetData, without touching the change flag.
     */
    protected void cleanUpTmpFile() {
        //Clean All temp file;
        ScanAndPayFilesManagement.removeAllTempScanFiles(this);
    }

    //-------------------------------------------------------------
    // USER EVENT OVERRITE
    //-------------------------------------------------------------
    @Override
    public void cancelUpload() {

        // Emptying the queue and clearing continueScan makes the consumer loop exit at its next
        // check. A file already being sent is not stopped.
        payingInSlipQueue.cleanQueue();
        continueScan = false;
    }

    @Override
    public Context getContext() {
        return ctx;
    }



    //-------------------------------------------------------------
    // UPLOAD QUEUE
    //-------------------------------------------------------------

    protected void uploadPayingInSlip(final File folderOut, String outFileName) {
        // Setting continueScan keeps the consumer waiting for more pages. The start time is
        // overwritten with every new page. If a consumer is already running, the call below only
        // marks it started and returns.
        continueScan = true;
        final File fileToscan = new File(folderOut, outFileName);
        payingInSlipQueue.push(fileToscan);
        measurementResponse.setUploadStarted(System.currentTimeMillis());
        consumeUploadPayingInSlip();
    }

    /**
     * Drains the upload queue on the calling thread, sleeping 250 ms while empty and retrying
     * failed files. Only one run at a time: a second call returns at once.
     */
    protected void consumeUploadPayingInSlip() {
        // Manage double call by activity to do service
        if (isRunningConsumeUploadPayingInSlip) {
            // The running loop will pick up the newly queued file, so this call only marks the
            // process as started.
            EpofLog.i(LOGGER, "consumeUploadPayingInSlip already RUNNING...");
            uploadProcessStart = true;
            return;
        } else {
            if (!mScanAndPayManager.isNetworkAvailable()) {
                //Wait connection  ...
                EpofLog.i(LOGGER, "consumeUploadPayingInSlip can't start : No network available!");
                // Marking the process as not started lets the next online ConnectivityChangedEvent
                // start it again.
                uploadProcessStart = false;
                return;
            }
        }
        EpofLog.i(LOGGER, "consumeUploadPayingInSlip start RUNNING...");
        isRunningConsumeUploadPayingInSlip = true;
        uploadProcessStart = true;

        // Failures are counted across the whole run, not per file.
        int failUpLoadCount = 0;
        //Up to continueScan == false && queue nod empty
        while (continueScan || !payingInSlipQueue.isEmpty()) {
            if (payingInSlipQueue.isEmpty()) {
                try {
                    Thread.sleep(1 * 250);
                    EpofLog.v(LOGGER, "consumeUploadPayingInSlip back from sleep, check queue empty: " + payingInSlipQueue.isEmpty());
                } catch (InterruptedException e) {
                    EpofLog.i(LOGGER, "Thread.sleep( interrupted ??? ", e);
                    //Thread interrupted?
                }
            } else {
                File fileToRead = null;
                try {
                    final long startTime = System.currentTimeMillis();
                    // Takes the next queued file. On failure, back() and the page decrement below
                    // are applied before the next attempt.
                    fileToRead = payingInSlipQueue.getFile();


                    // A file that no longer exists or can't be read, such as a page deleted in the
                    // preview, is skipped without changing pageNo.
                    if (fileToRead.exists() && fileToRead.isFile() && fileToRead.canRead()) {
                        //Page number is rolled back if the upload fails
                        if (fastTrackUploadResponseDto != null) {
                            pageNo++;
                        } else {
                            pageNo = 1;
                        }
                        doSendPaySlip(fileToRead, pageNo, startTime);
                    } else {
                        //Maybe is deleted
                        EpofLog.w(LOGGER, "unreadable file, maybe are deleted : " + fileToRead.getName());

                    }
                } catch (Exception e) {
                    // doSendPaySlip resets this flag only on success, so it is cleared here on
                    // failure.
                    isCurrentRunningUpLoad = false;
                    failUpLoadCount++;
                    // The failure happened before a file was taken; it still counts toward the
                    // limit and the loop continues.
                    if (fileToRead == null) {
                        EpofLog.w(LOGGER, "Fail ... ", e);

                        continue;
                    } else {
                        payingInSlipQueue.back();
                        pageNo--;
                        EpofLog.w(LOGGER, "Fail to upload " + fileToRead.getName(), e);

                        // Maybe connection fail...so Terminate?
                        if (!mScanAndPayManager.isNetworkAvailable()) {
                            uploadProcessStart = false;
                            isRunningConsumeUploadPayingInSlip = false;
                            return;
                        }

                        // The file is retried until ten failures in this run. The tenth deletes
                        // the temporary files, notifies the view, and leaves the loop.
                        if (failUpLoadCount < MAX_UP_LOAD_FAILURE) {
                            continue;
                        } else {
                            terminateForTooManyError();
                            break;
                        }
                    }
                }
            }
        }
        // Reached after the queue drains or after the failure limit.
        isRunningConsumeUploadPayingInSlip = false;
    }

    /**
     * pageNo is null when the full PDF replaces all pages. The MIME type comes from the name's
     * ending, so "elaboratedP002_<millis>.jpg.pdf" is sent as application/pdf; other endings fall
     * back to image/jpeg.
     */
    private void doSendPaySlip(File fileToRead, Integer pageNo, long startTime) throws BusinessException, IOException {
        if (fileToRead != null) {
            isCurrentRunningUpLoad = true;
            EpofLog.i(LOGGER, "consumeUploadPayingInSlip start upload file : " + fileToRead.getName());
            FileInputStream input = new FileInputStream(fileToRead);

            Document document = new Document();
            // The length is cast to int for the Document and the form size.
            document.setSize((int) fileToRead.length());

            if (fileToRead.getName().endsWith("png")) {
                document.setFileMimeType("image/png");

            } else if (fileToRead.getName().endsWith("pdf")) {
                document.setFileMimeType("application/pdf");
            } else {
                document.setFileMimeType("image/jpeg");
            }

            document.setFileName(fileToRead.getName());
            document.setTitle(fileToRead.getName());
            // Reusing the server id makes the backend add this file to the existing document
            // instead of creating a new one.
            if (fastTrackUploadResponseDto != null) {
                //cna be null for first upload
                document.setId(fastTrackUploadResponseDto.getId());
            }
            LogProgressListener progressListener = new LogProgressListener();
            AttachmentsUploadTaskParam form = new AttachmentsUploadTaskParam(
                document, mFolderId,
                document.getFileMimeType(), input,
                Long.valueOf(document.getSize()),
                fileToRead.getName(),
                null, null, progressListener,
                pageNo);


            // The response replaces the stored one and may fill an empty title. Exceptions reach
            // the caller before the flag below is reset.
            notifyDocumentUpdate(mScanAndPayManager.fastTrackUploadPayingInSlip(form, Uri.fromFile(fileToRead)));
            EpofLog.d(LOGGER, "scanAndPayService.fastTrackUploadPayingInSlip finish: start folder [" + mFolderId + "], res : " + fastTrackUploadResponseDto.toString());

            // Per-page upload duration and size are kept in matching list positions.
            measurementResponse.getUploadPages().add(new Long(System.currentTimeMillis() - startTime));
            measurementResponse.getUploadPagesSize().add(new Long(document.getSize()));


            EpofLog.d(LOGGER, LOG_TIME_TAG + "Upload document : size [" + document.getSize() + "]Byte, duration [" + (System.currentTimeMillis() - startTime) + "]ms.");

            isCurrentRunningUpLoad = false;
        } else {
            EpofLog.i(LOGGER, "consumeUploadPayingInSlip no file on queue??? : " + payingInSlipQueue.isEmpty());

        }
    }

    private void notifyDocumentUpdate(final FastTrackUploadResponseDto result) {
        this.fastTrackUploadResponseDto = result;
        notifyUIDocumentUpdate();
    }


    /**
     * Hook that subclasses can override; no code in this class calls it.
     */
    protected void complitedUploadPayingInSlip(final Boolean complited) {
        //Nothing by default
    }

    protected void terminateForTooManyError() {
        // Scan files are deleted, so the user must start over.
        ScanAndPayFilesManagement.removeAllTempScanFiles(this);
        if (scanAndPayView != null) {
            scanAndPayView.notifyError();
        }
    }





    //-------------------------------------------------------------
    // SEARCH a IMAGE
    //-------------------------------------------------------------

    /**
     * Store the cropped image path, write the corners to its EXIF data and return the image file.
     *
     * @param imagePath
     * @return the image file
     */
    public File prepareTransformImg(final String imagePath, ArrayList<PointF> corners) {
        // The path is remembered because findFileElaboratedInfoAndRemoveOlder derives the page
        // number and time from it. The corners go into EXIF so the crop tab can restore them
        // later. EXIF failures are only logged.
        fullImagePathAfterCrop = imagePath;
        File result = new File(imagePath);

        try {
            ExifUtils.setExifCorners(result, corners);
        } catch (NumberFormatException e) {
            EpofLog.w(LOGGER, "ExifUtils.setExifCorners( can't be done", e);
        }catch (IOException e) {
            EpofLog.w(LOGGER, "ExifUtils.setExifCorners( can't be done", e);
        }

        ScanAndPayFilesManagement.copyToDownload(result);
        return result;
    }

    /**
     * @param imagePath
     * @param corners
     */
    public void transformFullImage(final String imagePath, final ArrayList<PointF> corners) {
        // The activity receives the prepared file and the corners to carry out the transformation.
        final File inputFile = prepareTransformImg(imagePath, corners);
        scanAndPayView.getActualActivity().transformFullImage(inputFile, corners);
    }


    //------------------------------------------------------------------------------------------------------------------
    //  *
    //  * Transformation
    //  */
    //------------------------------------------------------------------------------------------------------------------

    void performTransformAsync(FileElabInfo fileInfo, ArrayList<PointF> corners) {
        // Writes the cropped page from the full frame at quality 50. On a RuntimeException the
        // backed-up TMP files are restored and failure is reported. On success the backups are
        // deleted first, then the PDF and upload step runs, and success is reported last.
        final File inputFile = fileInfo.fileFullFrame;
        final File fileElabotated = fileInfo.fileElabotated;
        try {
            TransformationUtil.doTransformation(corners, inputFile.getAbsolutePath(), fileElabotated.getAbsolutePath(), DEFULT_JPG_QUALITY);
        } catch (RuntimeException e) {
            //Restore temp
            checkAfterFailedElaborateRestoreTmp(fileInfo);
            onTransformComplited(false, fileInfo);
            return;
        }
        checkAfterElaborateRemoveOldTmp(fileInfo);

        //Save the change on frante
        onPictureTransformed(fileInfo);
        //Comunicate all ok
        onTransformComplited(true, fileInfo);
    }

    /**
     * Notify to ui the finish of transformation process, can be rewritten for different ways
     *
     * @param succeeded true if everuthing concluded succesfully
     */
    void onTransformComplited(final boolean succeeded, FileElabInfo elabInfo) {
        // Skipped when no view or activity is attached.
        if (scanAndPayView != null && scanAndPayView.getActualActivity() != null) {
            scanAndPayView.getActualActivity().onTransformComplited(succeeded, elabInfo.fileElabotated);
        }
    }


    //-------------------------------------------------------------
    // CHECK Save and protect...
    //-------------------------------------------------------------

    private void checkAfterFailedElaborateRestoreTmp(FileElabInfo elabInfo) {
        // Any partly written image and PDF for the page named by fullImagePathAfterCrop are
        // deleted first. Then the TMP backups, if present, are renamed back to their original
        // names.
        findFileElaboratedInfoAndRemoveOlder(false);
        //If exist an older reopen
        File tmpFileElabotated = new File(ScanAndPayFilesManagement.getSuccessOutFileDir(this), "TMP" + elabInfo.fileElabotated.getName());
        if (tmpFileElabotated.exists() && tmpFileElabotated.isFile()) {
            tmpFileElabotated.renameTo(elabInfo.fileElabotated);
            //If exixt must be renamed
            final File retPdf = searchElaboratedPdfFile(elabInfo.timeRef, elabInfo.pageNo);
            // Backups carry a "TMP" prefix on the original name, such as
            // TMPelaboratedP002_<millis>.jpg.pdf.
            File tmpFileElabotatedPdf = new File(ScanAndPayFilesManagement.getSuccessOutFileDir(this), "TMP" + retPdf.getName());
            if (tmpFileElabotatedPdf.exists() && tmpFileElabotatedPdf.isFile()) {
                tmpFileElabotatedPdf.renameTo(retPdf);
            }
        }
    }

    /**
     * After a successful transformation the backups are no longer needed. The PDF backup is only
     * checked when the page's current PDF exists.
     */
    private void checkAfterElaborateRemoveOldTmp(FileElabInfo elabInfo) {
        File tmpFileElabotated = new File(ScanAndPayFilesManagement.getSuccessOutFileDir(this), "TMP" + elabInfo.fileElabotated.getName());
        if (tmpFileElabotated.exists() && tmpFileElabotated.isFile()) {
            tmpFileElabotated.delete();
            //If exixt must be deleted too
            final File retPdf = searchElaboratedPdfFile(elabInfo.timeRef, elabInfo.pageNo);
            if (retPdf.exists()) {
                File tmpFileElabotatedPdf = new File(ScanAndPayFilesManagement.getSuccessOutFileDir(this), "TMP" + retPdf.getName());
                if (tmpFileElabotatedPdf.exists() && tmpFileElabotatedPdf.isFile()) {
                    tmpFileElabotatedPdf.delete();
                }
            }
        }
        //If not exist come from nowhere, no problem is new
    }


    //-------------------------------------------------------------
    // ELABORATION TRANSFORMATED IMG
    //-------------------------------------------------------------

    private FileElabInfo findFileElaboratedInfoAndRemoveOlder(boolean... protect) {
        // Page number and time come from fullImagePathAfterCrop and are unboxed for the file
        // lookup, so that path must contain both. For ".../fullP003_1700.jpg" the time is 1700,
        // and the name checked is elaboratedP<page>_1700.jpg.
        FileElabInfo fileElabInfo = new FileElabInfo();
        fileElabInfo.timeRef = extractFileTimeFromFullImg(fullImagePathAfterCrop);
        fileElabInfo.pageNo = ScanAndPayFilesManagement.extractPageNoFromFilePath(fullImagePathAfterCrop);
        fileElabInfo.fileElabotated = searchElaboratedFile(fileElabInfo.timeRef, fileElabInfo.pageNo);

        //cancel old file if it is exisit
        if (fileElabInfo.fileElabotated.exists()) {
            EpofLog.i(LOGGER, "Delete previous elaborated IMG : " + fileElabInfo.fileElabotated);
            somethingChangedOnPay = true;
            fileElabInfo.isChangeFile = true;
            try {
                fileElabInfo.prevOrientation = ExifUtils.getExifOrientation(fileElabInfo.fileElabotated.getAbsolutePath());
            } catch (IOException e) {
                EpofLog.w(LOGGER, "Failed to get EXIF orientation from " + fileElabInfo.fileElabotated.getAbsolutePath(), e);
            }

            //protect by temp file instead of deleting
            if (protect != null && protect.length > 0 && protect[0]) {
                File tmpFileElabotated = new File(ScanAndPayFilesManagement.getSuccessOutFileDir(this), "TMP" + fileElabInfo.fileElabotated.getName());
                fileElabInfo.fileElabotated.renameTo(tmpFileElabotated);
                //If exixt must be rename too
                final File retPdf = searchElaboratedPdfFile(fileElabInfo.timeRef, fileElabInfo.pageNo);
                if (retPdf.exists()) {
                    retPdf.renameTo(new File(ScanAndPayFilesManagement.getSuccessOutFileDir(this), "TMP" + retPdf.getName()));
                }
            } else {

                fileElabInfo.fileElabotated.delete();
                //If exixt must be deleted too
                final File retPdf = searchElaboratedPdfFile(fileElabInfo.timeRef, fileElabInfo.pageNo);
                if (retPdf.exists()) {
                    retPdf.delete();
                }
            }
        }
        return fileElabInfo;
    }

    /**
     * Save a corrected picture, after Document crop happen
     *
     * @param picture picture content
     */
    public File onPictureTransformed(AnylineImage picture) {
        //MOCK
        if (isRunningTest()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.invoice_scan_test, options);
            picture = new AnylineImage(bitmap);
        }

        EpofLog.i(LOGGER, "onPictureTransformed(AnylineImage : " + picture + "; fullImg : " + fullImagePathAfterCrop);

        // Called without protect, so the old cropped image and PDF are deleted. The new image gets
        // the same page number and time and therefore the same file name.
        final FileElabInfo fileElabInfo = findFileElaboratedInfoAndRemoveOlder();
        fileElabInfo.fileElabotated = saveTransformedImageToDisk(picture, fileElabInfo.pageNo, fileElabInfo.timeRef)[0];

        return onPictureTransformed(fileElabInfo);
    }

    /**
     * Reapplies the previous orientation so a rotation survives a re-crop. Then it builds the page
     * PDF, named after the image plus ".pdf", and queues it for upload only for a new page. A PDF
     * failure notifies the view and returns null.
     */
    private File onPictureTransformed(FileElabInfo fileElabInfo) {
        //Restore (copy) EXIF data if exists
        if (fileElabInfo.fileElabotated != null) {
            EpofLog.d(LOGGER, "transformed picture saved:" + fileElabInfo.fileElabotated.getAbsolutePath());
            if (fileElabInfo.prevOrientation != null) {
                try {
                    ExifUtils.setExifOrientation(fileElabInfo.fileElabotated.getAbsolutePath(), fileElabInfo.prevOrientation);
                } catch (IOException e) {
                    EpofLog.w(LOGGER, "Failed to set EXIF orientation to " + fileElabInfo.fileElabotated.getAbsolutePath());
                }
            }
        } else {
            EpofLog.d(LOGGER, "transformed picture not saved " + fileElabInfo.fileElabotated);
        }
        //Save copy on dowload folder, for debug
        ScanAndPayFilesManagement.copyToDownload(fileElabInfo.fileElabotated);

        //-- Continue Pdf conversion and upload

        final File ptfFile = new File(getSuccessOutFileDir(), fileElabInfo.fileElabotated.getName() + ".pdf");
        try {
            PdfHelper.getDefaultPdfDocumentGenerator().generateFromImages(ctx, ptfFile, fileElabInfo.fileElabotated);
            //Save copy on dowload folder, for debug
            ScanAndPayFilesManagement.copyToDownload(ptfFile);

            //Start the upload only for a new page, a changed page is sent with the final PDF
            if ( ! fileElabInfo.isChangeFile) {
                uploadPayingInSlip(getSuccessOutFileDir(), ptfFile.getName());
            }
        } catch (PdfDocumentReader.OpeningException e) {
            EpofLog.e(LOGGER, "Error on try to save PDF : ", e);
            scanAndPayView.notifyError();
            return null;
        }
        return fileElabInfo.fileElabotated;
    }

    /**
     * Extract the milleseconds used for saving ifle before crop
     * @param fullImgPath
     * @return milliseconds file time no exist or null
     */
    public static Long extractFileTimeFromFullImg(final String fullImgPath) {
        // Returns the time part of a full-frame path, or null when the path is empty or its time
        // part can't be found.
        return extractFileTimeFromPath(fullImgPath, FILE_FULL_PREFIX);
    }

    /**
     * Extract the milleseconds used for saving ifle after transf
     * @param elaborateImgPath
     * @return milliseconds file time if exist or null
     */
    public static Long extractFileTimeFromElaborateImg(final String elaborateImgPath) {
        // Same extraction for cropped image paths, using the elaborated prefix.
        return extractFileTimeFromPath(elaborateImgPath, FILE_ELABORATED_PREFIX);
    }

    /**
     * Splits on the prefix and parses the segment after it. When the prefix is missing, the whole
     * path is parsed instead, so "x_55.jpg" still yields 55. Null or empty input logs a warning
     * and returns null.
     */
    private static Long extractFileTimeFromPath(final String fullOrEla, final String suffix) {
        if (StringUtils.isNotEmpty(fullOrEla)) {
            String[] temp = fullOrEla.split(suffix);
            if (temp.length > 1) {
                return extractSinceUnderline(temp[1]);
            } else if (temp.length == 1) {
                return extractSinceUnderline(temp[0]);
            }
        }

        EpofLog.w(LOGGER, "extractFileTimeFromPath( NOT FOUND : " + fullOrEla + " :: " + suffix);
        return null;

    }

    /**
     * Proces _9999999999999.jpg
     * @param fullPartOfName
     * @return mullisecond number
     */
    private static Long extractSinceUnderline(String fullPartOfName) {
        // Takes the text between the first '_' and the first '.' after it: "003_1700.jpg" gives
        // 1700. It returns null without an '_' or '.', and Long.parseLong throws
        // NumberFormatException for non-digits.
        String[] temp = fullPartOfName.split("_");
        if (temp.length > 1) {
            String[] temp2 = temp[1].split("\\.");
            if (temp2.length > 1) {
                return Long.parseLong(temp2[0]);
            }
        }
        return null;
    }

    public void onPictureCornersDetected(AnylineImage originalImage, ArrayList<PointF> corners) {
        // The count is incremented before saving, so the file name uses the new value. The full
        // frame is saved with the current time, and cropping starts with the detected corners.
        pageNoScanned++;
        //1 Save picture to disk
        File fileOfFullImage = saveFullImageToDisk(originalImage);

        //2 Start crop Activity
        scanAndPayView.startDocumentCrop(fileOfFullImage.getAbsolutePath(), corners);
    }

    /**
     * Expects a bare file name beginning with the elaborated prefix and swaps in the full prefix:
     * "elaboratedP002_1700.jpg" becomes "fullP002_1700.jpg" inside the output directory. The first
     * eleven characters are cut whatever they are.
     */
    public File findFullframeFile(final String elabotaredFile) {
        String retPart = elabotaredFile.substring(FILE_ELABORATED_PREFIX.length(), elabotaredFile.length());
        retPart = FILE_FULL_PREFIX + retPart;
        EpofLog.i(LOGGER, "findFullframe( from : " + elabotaredFile + "; retrived : " + retPart);
        return new File(getSuccessOutFileDir(), retPart);
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * AnilyneDoc Section
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    //-------------------------------------------------------------
    // SAVE DATA FROM AnyLine
    //-------------------------------------------------------------

    private File saveFullImageToDisk(AnylineImage document, long... fileTimeRef) {
        // Names the file from pageNoScanned and the given time, or the current time if none is
        // given, and saves at quality 100. On an IOException the activity shows a device error,
        // but the path is still returned.
        final File outFileDir = getSuccessOutFileDir();
        long fileTime = (fileTimeRef.length > 0 ? fileTimeRef[0] : System.currentTimeMillis());

        File fileFullFrame = new File(outFileDir, String.format(FILE_FULL_PREFIX_TEMPLATE, pageNoScanned) + "_" + fileTime + IMAGE_FILE_EXT);
        try {
            //MOCK
            if (isRunningTest()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.invoice_scan_test, options);
                document = new AnylineImage(bitmap);
            }

            document.save(fileFullFrame, 100);
        } catch (IOException e) {
            EpofLog.w(LOGGER, "Error on try to save scan image!");
            //Alert the user about the disk problem
            scanAndPayView.getActualActivity().notifyError(R.string.scan_and_pay_device_error, R.string.scan_and_pay_device_error_detail);
        }
        return fileFullFrame;
    }

    /**
     * Only builds the path for a page and time; the file's existence isn't checked.
     */
    private File searchElaboratedFile(long fileTimeRef, int pageNo) {
        return new File(getSuccessOutFileDir(), String.format(FILE_ELABORATED_PREFIX_TEMPLATE, pageNo) + "_" + fileTimeRef + IMAGE_FILE_EXT);
    }

    /**
     * The page PDF name is the JPEG name plus ".pdf", matching how onPictureTransformed and
     * onResultContinueBackground name it.
     */
    private File searchElaboratedPdfFile(long fileTimeRef, int pageNo) {
        return new File(getSuccessOutFileDir(), String.format(FILE_ELABORATED_PREFIX_TEMPLATE, pageNo) + "_" + fileTimeRef + IMAGE_FILE_EXT + ".pdf");
    }

    private File[] saveTransformedImageToDisk(AnylineImage transformedImage, long... fileTimeRef) {
        // Uses the current scan count as the page number.
        return saveTransformedImageToDisk(transformedImage, pageNoScanned, fileTimeRef);
    }

    private File[] saveTransformedImageToDisk(AnylineImage transformedImage, int pageNo, long... fileTimeRef) {
        final long fileTime = (fileTimeRef.length > 0 ? fileTimeRef[0] : System.currentTimeMillis());

        // One output file and one matching quality entry; the loop pairs them by index. A save
        // failure notifies the activity and stops, yet the array is still returned.
        File[] result = {
            new File(getSuccessOutFileDir(), String.format(FILE_ELABORATED_PREFIX_TEMPLATE, pageNo) + "_" + fileTime + IMAGE_FILE_EXT)
        };

        //Generate and save better quality transformed image
        int[] outQuality = {DEFULT_JPG_QUALITY};
        for (int index = 0; index < outQuality.length; index++) {
            try {
                transformedImage.save(result[index], outQuality[index]);
            } catch (IOException e) {
                EpofLog.w(LOGGER, "Error on try to save scan image!");
                scanAndPayView.getActualActivity().notifyError(R.string.scan_and_pay_device_error, R.string.scan_and_pay_device_error_detail);
                break;
            }
        }

        return result;
    }

    /**
     * Save the picture first, then generate the PDF and queue the upload
     *
     * @param transformedImage transformed image
     * @param originalImage    the clean original image
     * @param corners list of corner
     */
    public File onResult(AnylineImage transformedImage, AnylineImage originalImage, List<PointF> corners) {
        EpofLog.i(LOGGER, "AnyLine.onResult : new document successfully recognised....");

        File result = null;
        //1 Calculate File name, and create new if not exist
        final File outFileDir = getSuccessOutFileDir();
        // Creates only the last directory level.
        outFileDir.mkdir();
        long startTime = System.currentTimeMillis();
        // One time value is shared by the cropped and full images, so findFullframeFile and the
        // time-extraction methods can match the pair.
        final long fileTimeRef = System.currentTimeMillis();

        //2 Save frame as IMG and reset scanner
        pageNoScanned++;
        File[] fileDataTransformed = saveTransformedImageToDisk(transformedImage, fileTimeRef);
        result = fileDataTransformed[fileDataTransformed.length - 1];
        File fileOfFullImage = saveFullImageToDisk(originalImage, fileTimeRef);
        //Save corners as EXIF of the full image
        try {
            // Corners saved with the full frame let the crop tab reopen this page with its
            // original outline.
            ExifUtils.setExifCorners(fileOfFullImage, corners);
        } catch (NumberFormatException e) {
            EpofLog.w(LOGGER, "ExifUtils.setExifCorners( can't be done", e);
        }catch (IOException e) {
            EpofLog.w(LOGGER, "ExifUtils.setExifCorners( can't be done", e);
        }


        // Both images are released once saved and must not be used afterwards.
        transformedImage.release();
        originalImage.release();


        //FOR DEBUG ON .data
        try {
            EpofLog.i(LOGGER, "transformedImage saved on : " + outFileDir.getCanonicalPath());
        } catch (IOException e) {
            EpofLog.w(LOGGER, "transformedImage but error on try to log file : ", e);
        }

        //Generate the PDF and queue the upload
        onResultContinueBackground(outFileDir, startTime, fileDataTransformed);

        return result;
    }

    /**
     * Generate the single page PDFs and upload the last one to server
     *
     * @param outFileDir
     * @param startTime
     * @param lastFileElaboration save JPG/PDF
     */
    void onResultContinueBackground(final File outFileDir, final long startTime, final File[] lastFileElaboration) {

        // Runs on the calling thread. Every cropped image gets its own PDF, but only the last PDF
        // is queued. If PDF generation fails, the first JPEG is queued instead, which for the
        // one-element arrays from onResult is the same page.
        EpofLog.d(LOGGER, LOG_TIME_TAG + "--> onSuccessContinueBackground(.. New document elaboration time [" + (System.currentTimeMillis() - startTime) + "]ms.");

        // Copies each cropped image to the download folder for debugging.
        for (File elabImgFile : lastFileElaboration) {
            ScanAndPayFilesManagement.copyToDownload(elabImgFile);
        }

        File[] pdfFile = new File[lastFileElaboration.length];
        for (int i = 0; i < lastFileElaboration.length; i++) {
            pdfFile[i] = new File(outFileDir, lastFileElaboration[i].getName() + ".pdf");
        }

        try {
            for (int i = 0; i < lastFileElaboration.length; i++) {
                PdfHelper.getDefaultPdfDocumentGenerator().generateFromImages(ctx, pdfFile[i], lastFileElaboration[i]);
                ScanAndPayFilesManagement.copyToDownload(pdfFile[i]);
            }

            uploadPayingInSlip(outFileDir, pdfFile[pdfFile.length - 1].getName());
        } catch (PdfDocumentReader.OpeningException e) {
            //Fall back to sending the JPEG image
            EpofLog.d(LOGGER, "Error on try to generate single page PDF, proceed sending img...");
            uploadPayingInSlip(outFileDir, lastFileElaboration[0].getName());
        }
    }

    //----------------------------------------------------------------------------------------------------------------
    /// *
    ///  * ANYLINE OVERRITE CALLBACKS NOT USED
    ///  */
    //----------------------------------------------------------------------------------------------------------------

    public void onPreviewProcessingSuccess(AnylineImage anylineImage) {
        // The scanner callbacks below only log.
        EpofLog.d(LOGGER, "onPreviewProcessingSuccess");
    }

    public void onPreviewProcessingFailure(DocumentScanView.DocumentError documentError) {
        EpofLog.d(LOGGER, "onPreviewProcessingFailure");
    }

    public void onPictureProcessingFailure(DocumentScanView.DocumentError documentError, DocumentScanView documentScanView) {
        EpofLog.d(LOGGER, "onPictureProcessingFailure");
    }

    /**
     * Returns false without using the points.
     */
    public boolean onDocumentOutlineDetected(List<PointF> list, boolean b) {
        EpofLog.i(LOGGER, "onDocumentOutlineDetected");
        return false;
    }

    public void onTakePictureSuccess() {
        EpofLog.d(LOGGER, "onTakePictureSuccess");
    }

    public void onTakePictureError(Throwable throwable) {
        EpofLog.d(LOGGER, "onTakePictureError");
    }

    //-------------------------------------------------------------------------------------
    //Support for mock test
    //-------------------------------------------------------------------------------------

    private synchronized boolean isRunningTest() {
        // Looks up the smoke-test class once and caches the answer. The method is synchronized, so
        // concurrent first calls do the lookup only once.
        if (isRunningTest == null) {
            boolean isRunningTest_b = false;
            try {
                Class.forName("ch.post.it.epof.android.client.smokeuitests.scanandpay.ExecuteScanSmokeTest");

                isRunningTest_b = true;
            } catch (ClassNotFoundException e) {
                isRunningTest_b = false;
            }
            isRunningTest = new AtomicBoolean(isRunningTest_b);
        }
        return isRunningTest.get();
    }

    /**
     * Working data for re-cropping one page. timeRef and pageNo come from the full-frame name;
     * isChangeFile is set when an earlier cropped image existed, and prevOrientation is that
     * image's EXIF orientation. It is Serializable so it can be stored in the Bundle.
     */
    class FileElabInfo implements Serializable {
        Long timeRef;
        Integer pageNo;
        File fileFullFrame;
        File fileElabotated;
        boolean isChangeFile = false;
        Integer prevOrientation = null;
    }



    /**
     * Turns the byte count into a percentage on the progress dialog, whose maximum is set to 100.
     * For example, 512 of 2048 bytes gives 25. With a file size of 0, the division gives NaN or
     * Infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
     */
    private class LogProgressListener implements ProgressListener {

        long fileSize;
        long byteTransmitted;

        @Override
        public void onProgressStart(final long fileSize) {
            this.fileSize = fileSize;
            EpofLog.i(LOGGER, "onProgressStart file size upload : " + fileSize);
            if (mProgressDialog != null) {
                mProgressDialog.setMax(100);
            }
        }

        @Override
        public void onProgressChange(final long newByteTransmitted) {
            this.byteTransmitted = newByteTransmitted;
            double comp = 1.0 * newByteTransmitted / fileSize;
            double perc = comp * 100;
            if (mProgressDialog != null) {
                mProgressDialog.setProgress((int) perc);
            }
        }

        @Override
        public void onProgressEnd() {
            EpofLog.d(LOGGER, "onProgressEnd file transmitted .... file size  : " + this.fileSize + " ; byte sended : " + byteTransmitted);
        }
    }



}
