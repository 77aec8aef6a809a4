/*
 * Runs a document scan-and-pay flow in one activity that swaps a single content fragment among
 * three views: scan, preview and crop. mCurrentView and mPreviousView track which view is showing
 * and which one came before it. Each switch sets mCurrentView first, then calls initBaseView, then
 * binds the shared presenter to the new fragment through initPresenter. initAnylineSDK wires the
 * document scan view's callbacks; they forward results to the presenter, and to the content
 * fragment when it implements DocumentScanViewInteraction. When the presenter hands back invoices
 * through notifyResult, the user can pay them, and back, home and save actions move back through
 * the views or end the activity with a result.
 */
package ch.post.it.epof.android.client.ui.scanandpay.scan;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.InstanceState;

import at.nineyards.anyline.camera.CameraOpenListener;
import at.nineyards.anyline.models.AnylineImage;
import at.nineyards.anyline.modules.document.DocumentResult;
import at.nineyards.anyline.modules.document.DocumentResultListener;
import at.nineyards.anyline.modules.document.DocumentScanView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask_;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.payments.MultiplePaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.scanandpay.MeasurementResponse;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayContract;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayFilesManagement;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter;
import ch.post.it.epof.android.client.ui.scanandpay.crop.ScanAndPayCropFragment;
import ch.post.it.epof.android.client.ui.scanandpay.crop.ScanAndPayCropFragment_;
import ch.post.it.epof.android.client.ui.scanandpay.preview.ScanAndPayPreviewFragment;
import ch.post.it.epof.android.client.ui.scanandpay.preview.ScanAndPayPreviewFragment_;
import ch.post.it.epof.android.client.ui.utils.MiscUtil;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EActivity(R.layout.base_with_drawer_frame_layout)
public class ScanAndPayActivity extends BaseLayoutActivity {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScanAndPayActivity.class);

    private static final boolean SHOW_MESUREMENT = false; // flag to activate performance mesurement information on result screen

    /**
     * The one presenter instance is passed to every fragment the enum builds and is rebound to the
     * current fragment after each view switch and on each resume, so it outlives the view changes.
     */
    @Bean
    ScanAndPayPresenter mPresenter;

    /**
     * current view which is currently displayed, default value is SCAN
     */
    ScanAndPayFragmentView mPreviousView = ScanAndPayFragmentView.SCAN;
    /**
     * The view before the last switch is kept in mPreviousView; checkExit and
     * isCropViewOpenedFromPreview read it to send the crop view back to whichever view opened it,
     * scan or preview.
     */
    ScanAndPayFragmentView mCurrentView = ScanAndPayFragmentView.SCAN;

    /**
     * Tells if an Intent is a new creation or a restart due to change on the screen
     */
    @InstanceState
    Boolean isRestart = false;

    /**
     * Handed to the presenter in initAfterView on every run, including a recreation.
     */
    @Extra
    String folderId;

    /* Anyline */
    ArrayList<PointF> mCorners; // detected outline
    /**
     * mCorners and this path are set only in startDocumentCrop, before initBaseView, so they are
     * in place when the crop fragment is built; getCorners and getFullFrameImagePath expose them.
     */
    String mFullFrameImagePath;
    /**
     * Stored by initAnylineSDK and null until then; while it is null, transformFullImage only logs
     * a warning and no transform callback follows.
     */
    DocumentScanView mDocumentScanView;

    /**
     * Created on the first showToast call and reused after that; showProgressDialog cancels it so
     * a toast does not stay over the progress dialog.
     */
    private Toast mNotificationToast;

    /**
     * Set from outside through setManualTriggerFlag; while true, a preview processing failure is
     * logged as an error and shown with the retry delay, after which the flag is cleared;
     * transformFullImage and onPictureTransformed also clear it.
     */
    private boolean mManualTriggerFlag = false;

    /**
     * Callbacks the content fragment may implement; every caller here checks mContentFragment with
     * instanceof before casting, so a fragment that does not implement it just misses these
     * updates.
     */
    public interface DocumentScanViewInteraction {
        void showErrorMessageFor(DocumentScanView.DocumentError e, boolean showRetryDelay);
        void showErrorMessageFor(DocumentScanView.DocumentError e);
        void setDontStartScanning(boolean dontStartScanning);
        void cancelImageAnimation();
        void updateThumbnail(File image);
        void setLastOutline(List<PointF> outline);
    }

    /**
     *
     * Enum and its method
     *
     */
    enum ScanAndPayFragmentView {
        /**
         * Each constant builds a new fragment for its view, through the generated builder, with
         * the shared presenter, and names its tag after the plain fragment class, so the tag is
         * the same whether or not the generated subclass is used.
         */
        SCAN {
            @Override
            String getFragmentTag() {
                return ScanDocumentFragment.class.getSimpleName();
            }

            @Override
            Fragment createFragment(ScanAndPayPresenter presenterManager) {
                return ScanDocumentFragment_.builder().presenterManager(presenterManager).build();
            }
        },

        PREVIEW {
            @Override
            String getFragmentTag() {
                return ScanAndPayPreviewFragment.class.getSimpleName();
            }

            @Override
            Fragment createFragment(ScanAndPayPresenter presenterManager) {
                return ScanAndPayPreviewFragment_.builder().presenterManager(presenterManager).build();
            }
        },

        CROP {
            @Override
            String getFragmentTag() {
                return ScanAndPayCropFragment.class.getSimpleName();
            }

            @Override
            Fragment createFragment(ScanAndPayPresenter presenterManager) {
                return ScanAndPayCropFragment_.builder().presenterManager(presenterManager).build();
            }
        };

        /**
         * Called from this activity's createFragment override with mPresenter, so every view gets
         * the same presenter instance.
         */
        abstract Fragment createFragment(ScanAndPayPresenter presenterManager);

        abstract String getFragmentTag();
    }

    /**
     * 
     * Base Activity and Fragment management
     * 
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // savedInstanceState is non-null only when the system recreates the activity, for example
        // after a configuration change, so isRestart is true then and false on a fresh launch;
        // initAfterView reads it to decide whether to reset the presenter.
        super.onCreate(savedInstanceState);
        // test if it is a restart (due to change on the screen) or a new creation.
        isRestart = (savedInstanceState != null);
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // Builds the fragment for whatever mCurrentView holds at call time, which is why every
        // view switch assigns mCurrentView before calling initBaseView.
        EpofLog.i(LOGGER, "Create new Fragment for view : " + mCurrentView);
        return mCurrentView.createFragment(mPresenter);
    }

    @AfterViews
    public void initAfterView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The cross icon marks home as leaving the flow; startPreview and startDocumentCrop
            // swap it for a back arrow and startDocumentScan sets the cross again.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_cross);
        }
        // shutdown screen rotation for this activity only.
        mDeviceRotation.lockScreenOrientation();

        // The folder id goes to the presenter before resetData and initPresenter, on fresh starts
        // and restarts alike.
        mPresenter.setFolderId(folderId);

        // Example: after a configuration change isRestart is true, so the state brought back by
        // restorePresenterState is kept instead of being reset to defaults.
        if (!isRestart) { // reset the presenter only if the activity is not a restart (due to screen change)
            // set default value or reset the values
            mPresenter.resetData();
        }

        // Call initPresenter must be here (after the resetData)
        mPresenter.initPresenter((ScanAndPayContract.ScanAndPayView) mContentFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Only the scan view has a camera to restart; the cast to the generated class holds
         // because SCAN.createFragment builds ScanDocumentFragment_.
         if (mCurrentView == ScanAndPayFragmentView.SCAN) {
             ((ScanDocumentFragment_) mContentFragment).startScanning();
        }
        // Binding again on each resume points the presenter at the fragment now showing, which may
        // have changed while the activity was paused.
        mPresenter.initPresenter((ScanAndPayContract.ScanAndPayView) mContentFragment);
        mPresenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
         // Stops the camera scan before the presenter pauses, the reverse of the order used in
         // onResume.
         if (mCurrentView == ScanAndPayFragmentView.SCAN) {
             ((ScanDocumentFragment_) mContentFragment).stopScanning();
        }
        mPresenter.pause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter's data is written into the same bundle that onRestoreInstanceState later
        // hands back to restorePresenterState.
        mPresenter.savePresenterState(outState);
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPresenter.restorePresenterState(savedInstanceState);

        // The preview fragment is told only after the presenter state has been restored, so its
        // follow-up runs against restored data.
        if (mContentFragment instanceof ScanAndPayPreviewFragment) {
            ((ScanAndPayPreviewFragment) mContentFragment).afterOnRestoreInstanceState();
        }
    }

    /**
     *
     *
     * Back end interaction
     *
     */

    /**
     * Send back a list of invoice and propose to user to pay them
     *
     * @param listIncoices
     */
    public void notifyResult(List<InvoiceWithAdditionalDataDto> listIncoices) {
        // A null list is how a failed request reaches this method; a non-null list, even an empty
        // one, counts as success.
        if (listIncoices != null) {
            EpofLog.i(LOGGER, "notifyResult...open list invoice and send full doc ;) --> " + listIncoices);


            // The measurement summary is only logged. The loop reads getUploadPagesSize at the
            // same index as getUploadPages, so both lists must have at least as many entries;
            // example: sizes 204800 and 102400 bytes show as 200 and 100 KByte.
            MeasurementResponse measurement = mPresenter.getMeasurementResponse();
            StringBuilder b = new StringBuilder();
            b.append("Results: \n");
            b.append("Document ID : ").append(measurement.getDocumentId());
            b.append("\n");
            b.append("Uploaded documents :").append(measurement.getUploadPages().size());
            b.append("\n");
            b.append("Payment slips found (invoices): ").append(listIncoices.size());
            b.append("\n");
            b.append("Upload documents [size in KByte: timing in ms] : \n\t");
            for (int i = 0; i < measurement.getUploadPages().size(); i++) {
                b.append("[").append(measurement.getUploadPagesSize().get(i)/1024 ).append(" : ").append(measurement.getUploadPages().get(i)).append("]");
            }
            b.append("\n");
            b.append("Waiting time for OCR completed: ").append(measurement.getEndOCRandPDFgen()).append("ms.");
            EpofLog.i(LOGGER, b.toString());

            // An empty list, or payment features turned off, skips the dialog and ends at once
            // with RESULT_OK.
            if (listIncoices.size() > 0 && EpofApplication.isEnableEPaymentFeatures()) { // Check if menue E-Payment must be shown ?
                // build alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.scan_and_pay_ending_title);
                // The dialog cannot be dismissed by back or an outside tap, so the user has to
                // pick either pay or later.
                builder.setMessage(R.string.scan_and_pay_ending_msg)
                        .setCancelable(false)
                        .setNegativeButton(R.string.scan_and_pay_button_after, new DialogInterface.OnClickListener() {
                            // Action for "After"
                            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                // close activity from here
                                setResult(Activity.RESULT_OK);
                                // Choosing later ends with RESULT_OK without starting any payment.
                                finish();
                            }
                        }).setPositiveButton(R.string.scan_and_pay_button_pay, new DialogInterface.OnClickListener() {
                            // Action for "Pay"
                            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                // showInvoicesList ends this activity itself only when there is
                                // more than one invoice.
                                showInvoicesList(listIncoices);
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        } else { // error when receiving request, propose to try back later
            EpofLog.i(LOGGER, "notifyResult... some error occured");
            notifyError(R.string.scan_and_pay_api_error, R.string.scan_and_pay_api_error_detail);
        }
    }

    /**
     * Shows a blocking error dialog whose single button finishes the activity without calling
     * setResult, so the caller gets the default RESULT_CANCELED.
     */
    public void notifyError(final int title, final int message) {
        // build alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                    // action to do on OK
                    public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                        finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 
     * Menu item selection and OCR exit management
     * 
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save either finishes a crop or uploads the scan, continue opens the preview, and home
        // leaves through checkExit; any other item goes to the base class.
        switch (item.getItemId()) {

            case R.id.action_save: // click on Save, so scan completed
                // In the crop view, save only starts the transform; the progress dialog shown here
                // is closed by closeProgressDialog in onTransformComplited or in the transform
                // callbacks.
                if (mCurrentView == ScanAndPayFragmentView.CROP) {
                    // must send transformContour in Anyline !!, crop operation
                    showProgressDialog();
                    ((ScanAndPayCropFragment) mContentFragment).cropActionFinished();
                } else {
                    // With nothing scanned there is nothing to upload, so save behaves like the
                    // close action and goes through checkExit.
                    if (mPresenter.isSomeFileDetected()) {
                        if (mPresenter.isNetworkAvailable()) {
                            // Upload starts only with a network; the presenter's reply later comes
                            // back through notifyResult.
                            mPresenter.scanCompleted();
                        } else {
                            // no network connectivity available
                            // build alert dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(R.string.scan_and_pay_no_network);
                            builder.setMessage(R.string.scan_and_pay_no_network_msg)
                                    .setCancelable(false)
                                    .setPositiveButton(R.string.scan_and_pay_button_retry, new DialogInterface.OnClickListener() {
                                        // Action for "retry network connection"
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            EpofLog.d(LOGGER, "Continue Scan...");
                                            // Retry waits a short while for a network and then
                                            // runs this same method again with the same menu item.
                                            retryOptionsItemSelectedWhenNetworkAvailable(item);
                                        }
                                    }).setNegativeButton(R.string.scan_and_pay_button_abort, new DialogInterface.OnClickListener() {
                                        // Action for "remove all temp scanaved file"
                                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                            EpofLog.d(LOGGER, "Cancel operation and remove all file...");
                                            // Abort deletes the temporary scan files before
                                            // finishing with RESULT_CANCELED, so nothing scanned
                                            // stays behind.
                                            ScanAndPayFilesManagement.removeAllTempScanFiles(mPresenter);
                                            // cancel file, finish with cancel
                                            setResult(Activity.RESULT_CANCELED);
                                            finish();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        checkExit();
                    }
                }
                return true;
            // Continue goes straight to the preview without any check on how many pages were
            // scanned.
            case R.id.action_continue: // go to preview
                startPreview();
                return true;
            case android.R.id.home: // click on "CROSS" on left in action bar
                // The action bar cross or back arrow takes the same path as the back key.
                checkExit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 
     * Other public tools
     * 
     */

    public void startDocumentScan() {
        // Records the view being left before switching, so a crop opened later from scan can
        // return here.
        mPreviousView = mCurrentView;
        mCurrentView = ScanAndPayFragmentView.SCAN;
        // view change is done :)
        initBaseView();

        // set image back to "x" for the action bar
        if (getSupportActionBar() != null) {
            // Sets the cross again, since preview and crop replace it with a back arrow.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
        }
        // Binds the presenter to the newly built scan fragment; without this the presenter would
        // keep talking to the old fragment.
        mPresenter.initPresenter((ScanAndPayContract.ScanAndPayView) mContentFragment);
    }

    public void startPreview() {
        mPreviousView = mCurrentView;
        // Recording the old view keeps isCropViewOpenedFromPreview right for a crop opened from
        // this preview.
        mCurrentView = ScanAndPayFragmentView.PREVIEW;
        // view change is done :)
        initBaseView();

        // set image and title for the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_dark);
            getSupportActionBar().setTitle(getString(R.string.scan_and_pay));
        }
        mPresenter.initPresenter((ScanAndPayContract.ScanAndPayView) mContentFragment);
    }

    /**
     * True when the view before the current one was PREVIEW, and meaningful only while the crop
     * view is showing. Example: PREVIEW then CROP gives true and the crop returns to preview; SCAN
     * then CROP gives false and it returns to scan.
     */
    public boolean isCropViewOpenedFromPreview() {
        return mPreviousView.equals(ScanAndPayFragmentView.PREVIEW);
    }

    public List<PointF> getCorners() {
        return mCorners;
    }

    public String getFullFrameImagePath() {
        return mFullFrameImagePath;
    }

    /**
     * The path and corners are stored before initBaseView so they can be read through the getters
     * while the crop fragment is set up.
     */
    public void startDocumentCrop(String fullFrameImagePath, ArrayList<PointF> corners) {
        mPreviousView = mCurrentView;
        mCurrentView = ScanAndPayFragmentView.CROP;
        mCorners = corners;
        mFullFrameImagePath = fullFrameImagePath;
        initBaseView();

        // set image and title for the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_back_dark);
            getSupportActionBar().setTitle(getString(R.string.scan_and_pay));
        }
        mPresenter.initPresenter((ScanAndPayContract.ScanAndPayView) mContentFragment);

    }


    /**
     * The flag is cleared again in transformFullImage, in onPictureTransformed, and in
     * onPreviewProcessingFailure after it shows a retry-delay error.
     */
    public void setManualTriggerFlag(boolean pmanualTriggerFlag) {
        mManualTriggerFlag = pmanualTriggerFlag;
    }

    @Override
    protected String getFragmentTag() {
        // Follows mCurrentView, so every switch gives the new fragment the tag of its own view.
        return mCurrentView.getFragmentTag();
    }

    /**
     * Handle event for back key is tapped
     */
    @Override
    public void onBackPressed() {
        // The back key follows the same per-view rules as the home button.
        checkExit();
    }

    /**
     * Steps back one view: PREVIEW goes to SCAN; SCAN asks before it cancels; CROP returns to SCAN
     * when opened from scan and to PREVIEW in every other case, so leaving the activity always
     * goes through the confirmation dialog.
     */
    private void checkExit() {
        if (mCurrentView == ScanAndPayFragmentView.PREVIEW) {
            // go to scan
            startDocumentScan();
        } else if (mCurrentView == ScanAndPayFragmentView.SCAN) {
            // ask if the user really want to exit
            // build alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.scan_and_pay_cancel_title);
            builder.setMessage(R.string.scan_and_pay_cancel_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {
                        // Action for 'Yes' Button
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            EpofLog.d(LOGGER, "Cancel operation and remove all file...");
                            // Confirming the exit deletes the temporary scan files and finishes
                            // with RESULT_CANCELED; choosing no just closes the dialog and
                            // scanning goes on.
                            ScanAndPayFilesManagement.removeAllTempScanFiles(mPresenter);
                            // cancel file, finish with cancel
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        // Action for 'No' Button
                        public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                            // do nothing so just continue
                            EpofLog.d(LOGGER, "Continue Scan...");
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else if (mCurrentView == ScanAndPayFragmentView.CROP && mPreviousView == ScanAndPayFragmentView.SCAN) {
            // come from Scan view
            startDocumentScan();
        } else {
            // come from preview
            startPreview();
        }
    }

    private void showInvoicesList(List<InvoiceWithAdditionalDataDto> listInvoice) {
        // One invoice starts a task with its single document id and does not finish this activity
        // here; two or more open the multiple-payment screen with every invoice and then finish
        // with RESULT_OK.
        if (listInvoice.size() == 1) {
            String tableauDocumentId[];
            String firstCryptedDocumentId = listInvoice.get(0).getDocumentId();
            tableauDocumentId = new String[1];
            tableauDocumentId[0] = firstCryptedDocumentId;

            // init parameter for task to get Payments and invoice
            GetInvoicesWithDocumentIdsTask.Parameter parameter = new GetInvoicesWithDocumentIdsTask.Parameter(
                    tableauDocumentId, true, false, false, false, true, EpofSharedPreferences.getFastPayment());
            // The boolean arguments and the fast-payment preference are handed to the task as they
            // are; what follows from the task is handled in the task itself.
            GetUserPaymentWithDocumentIdsTask_.getInstance_(this).execute(parameter);
        } else {

            // Passing an array of the exact size lets toArray fill it and return that same array.
            InvoiceWithAdditionalDataDto inputArray[] = new InvoiceWithAdditionalDataDto[listInvoice.size()];
            inputArray = listInvoice.toArray(inputArray);
            WrapperInvoiceWithAdditionalDataDto mWrapperInvoiceWithAdditionalDataDtos = new WrapperInvoiceWithAdditionalDataDto(inputArray);
            MultiplePaymentOrderActivity_.intent(this).mWrapperInvoiceWithAdditionalDataDtos(mWrapperInvoiceWithAdditionalDataDtos).mCalledFromScanList(true)
                    .mFastPayment(EpofSharedPreferences.getFastPayment()).mPaymentListType(PaymentListType.Simple).start();
            setResult(Activity.RESULT_OK);
            finish();

        }

    }

    /**
     * 
     * Anyline management
     * 
     */

    /**
     * method call to really apply the transformation
     * 
     * @param file
     * @param corners
     */
    public void transformFullImage(File file, ArrayList<PointF> corners) {
        // Cancels the live scan, decodes the saved full frame into a bitmap and asks the scan view
        // to transform it with the given corners; the outcome comes back through
        // onPictureTransformed or onPictureTransformError.
        EpofLog.d(LOGGER, "transformFullImage(.." + file);
        if (mDocumentScanView != null) {
            mDocumentScanView.cancelScanning();
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            AnylineImage anylineImage = new AnylineImage(bitmap);
            // must set to false, as manual and automatic call crop
            mManualTriggerFlag = false;
            mDocumentScanView.transformPicture(anylineImage, corners);
        } else {
            EpofLog.w(LOGGER, "no mDocumentScanView !!");
        }
    }

    /**
     * this methode is called when transform is succed or not.
     * 
     * @param result
     * @param tranFile
     */
    public void onTransformComplited(boolean result, File tranFile) {
        // The progress dialog is closed before any view switch; on success the flow returns to
        // whichever view opened the crop.
        closeProgressDialog();
        if (result) {
            if (isCropViewOpenedFromPreview()) {
                startPreview();
            } else {
                startDocumentScan();
            }
        } else {
            // On failure the crop view stays open and only a toast is shown, so the user can
            // adjust the corners and try again.
            showToast(getString(R.string.scan_and_pay_crop_error));
        }
    }

    // call a delay before scanning again.
    void restartAfterDelay(long delay) {
        // Blocks the calling thread for the given number of milliseconds before scanning is
        // started again.
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            EpofLog.i(LOGGER, "Sleep InterruptedException!", e);
        }
        tryStartScanning();
    }

    void tryStartScanning() {
        // Starts scanning only when the scan fragment is the one showing; in preview or crop
        // nothing happens.
        if (mContentFragment instanceof ScanDocumentFragment) {
            ((ScanDocumentFragment) mContentFragment).startScanning();
        }
    }

    /**
     * method in charge of create and initialize Anyline
     * 
     * @param documentScanView
     * @param cameraOpenListener
     */
    public void initAnylineSDK(DocumentScanView documentScanView, CameraOpenListener cameraOpenListener) {
        // Kept so transformFullImage can use the same scan view later for manual crops.
        mDocumentScanView = documentScanView; // keep the reference...

        // Keeps the screen on while the camera scans, so the display does not go off during a slow
        // capture.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // force to keep the screen on

        // before initAnyline, so init
        documentScanView.setCameraOpenListener(cameraOpenListener);
        // use a ready-to-use configuration from assets folder
        documentScanView.setConfigFromAsset("configurationFiles/scan_documents_configuration.json");
        // set accepted document ratios/formats
        documentScanView.setDocumentRatios(DocumentScanView.DocumentRatio.DIN_AX_PORTRAIT.getRatio(),
                DocumentScanView.DocumentRatio.DIN_AX_LANDSCAPE.getRatio(),
                DocumentScanView.DocumentRatio.COMPLIMENTS_SLIP_PORTRAIT.getRatio(),
                DocumentScanView.DocumentRatio.COMPLIMENTS_SLIP_LANDSCAPE.getRatio());
        documentScanView.setMaxDocumentRatioDeviation(0.15);
        documentScanView.setPostProcessingEnabled(true);
        // Every callback in the listener below closes the progress dialog or hands the scan on to
        // the presenter, the fragment, or both.
        documentScanView.initAnyline(getString(R.string.anyline_license_key), new DocumentResultListener() {
            @Override
            public void onResult(DocumentResult result) {
                EpofLog.d(LOGGER, "onResult : " + getString(R.string.document_picture_success));
                // search a file to animate

                File animFile = mPresenter.onResult(result.getResult(), result.getFullImage(), result.getOutline());
                EpofLog.i(LOGGER, "perform some animation performScaleOutAnimation()");
                if (mContentFragment instanceof DocumentScanViewInteraction) {
                    ((DocumentScanViewInteraction) mContentFragment).updateThumbnail(animFile);
                }
                closeProgressDialog();
                // if a null file is returned, we show an error
                if (animFile == null) {
                    notifyError(R.string.scan_and_pay_device_error, R.string.scan_and_pay_device_error_detail);
                }

                // Each result, failed or not, is followed by a 2000 ms pause and then a new scan,
                // because cancel-on-result stops scanning after each result.
                restartAfterDelay(2000);

            }

            @Override
            public void onPictureCornersDetected(AnylineImage fullImage, List<PointF> outline) {
                EpofLog.d(LOGGER, "onPictureCornersDetected " + MiscUtil.toPrettyString(outline));
                if (mContentFragment instanceof DocumentScanViewInteraction) {
                    ((DocumentScanViewInteraction) mContentFragment).setDontStartScanning(true);
                }
                // The outline is copied into a new list, and fullImage is released right after
                // this call, so the presenter has to take what it needs from the image during the
                // call.
                mPresenter.onPictureCornersDetected(fullImage, new ArrayList<>(outline));
                closeProgressDialog();
                fullImage.release();
            }

            @Override
            public void onPictureTransformed(AnylineImage transformedImage) {
                EpofLog.d(LOGGER, "onPictureTransformed");
                if (mContentFragment instanceof DocumentScanViewInteraction) {
                    ((DocumentScanViewInteraction) mContentFragment).setDontStartScanning(false);
                }
                // must set to false
                mManualTriggerFlag = false;

                // transformedImage is released right after the presenter call, so the presenter
                // must not keep using it afterwards.
                mPresenter.onPictureTransformed(transformedImage);
                transformedImage.release();
                closeProgressDialog();
                // After a transform the flow goes back to the view that opened the crop.
                if (isCropViewOpenedFromPreview()) {
                    startPreview();
                } else {
                    startDocumentScan();
                }
            }

            @Override
            public void onPictureTransformError(DocumentScanView.DocumentError e) {
                EpofLog.w(LOGGER, "onPictureTransformError");
                // A transform error is only shown to the user; the view stays as it is and no
                // restart is scheduled.
                if (mContentFragment instanceof DocumentScanViewInteraction) {
                    ((DocumentScanViewInteraction) mContentFragment).showErrorMessageFor(e);
                }
            }

            @Override
            public void onPreviewProcessingSuccess(AnylineImage anylineImage) {
                EpofLog.i(LOGGER, "onPreviewProcessingSuccess performScaleInAnimation");
                // A good preview frame disables the manual trigger button on the scan fragment.
                if (mContentFragment instanceof ScanDocumentFragment) {
                    ((ScanDocumentFragment) mContentFragment).triggerManualButtonEnable(false);
                }

                mPresenter.onPreviewProcessingSuccess(anylineImage);
            }

            @Override
            public void onPreviewProcessingFailure(DocumentScanView.DocumentError e) {
                EpofLog.d(LOGGER, "onPreviewProcessingFailure " + e.toString());
                // A failure that follows a manual trigger is logged as an error as well.
                if (mManualTriggerFlag) {
                    EpofLog.e(LOGGER, "onPreviewProcessingFailure after manual " + e.toString());
                }

                mPresenter.onPreviewProcessingFailure(e);

                try {
                    if (mContentFragment instanceof ScanDocumentFragment) {
                        // After a manual trigger the error is shown with the retry delay and the
                        // flag is cleared, so only the first failure after a trigger gets the
                        // delay.
                        if(mManualTriggerFlag){
                            ((DocumentScanViewInteraction)mContentFragment).showErrorMessageFor(e, true);
                            mManualTriggerFlag = false;
                        }
                        else
                            ((DocumentScanViewInteraction)mContentFragment).showErrorMessageFor(e);
                        ((DocumentScanViewInteraction)mContentFragment).cancelImageAnimation();
                    }

                } catch (IllegalStateException e1) { // The Fragment has not been attached yet.
                    EpofLog.e(LOGGER, e1.getLocalizedMessage());
                    EpofLog.d(LOGGER, "Don't care...");
                }

                closeProgressDialog();

                // The image animation is cancelled once more after the progress dialog has closed.
                if (mContentFragment instanceof ScanDocumentFragment) {
                    ((DocumentScanViewInteraction)mContentFragment).cancelImageAnimation();
                }
            }

            @Override
            public void onPictureProcessingFailure(DocumentScanView.DocumentError e) {
                EpofLog.d(LOGGER, "onPictureProcessingFailure " + e.toString());
                // case where no enough time to detect outline --> propose to retry time
                try {
                    // Outline detection on the taken picture did not finish in time, so the error
                    // is shown with the retry delay.
                    if (mContentFragment instanceof ScanDocumentFragment) {
                        ((DocumentScanViewInteraction) mContentFragment).showErrorMessageFor(e, true);
                        ((DocumentScanViewInteraction) mContentFragment).cancelImageAnimation();
                    }
                } catch (IllegalStateException e1) { // The Fragment has not been attached yet.
                    EpofLog.e(LOGGER, e1.getLocalizedMessage());
                    EpofLog.d(LOGGER, "Don't care...");
                }
                closeProgressDialog();

                // The presenter gets the scan view as well as the error.
                mPresenter.onPictureProcessingFailure(e, documentScanView);

                // and immediately restart
                if (mContentFragment instanceof ScanDocumentFragment) {
                    ((ScanDocumentFragment) mContentFragment).startScanning();
                }
            }

            @Override
            public boolean onDocumentOutlineDetected(List<PointF> outline, boolean isWithinMarginOfError) {
                EpofLog.d(LOGGER, "onDocumentOutlineDetected");
                // The latest outline goes to the fragment first, then to the presenter along with
                // whether it was within the margin of error.
                if (mContentFragment instanceof DocumentScanViewInteraction) {
                    ((DocumentScanViewInteraction) mContentFragment).setLastOutline(outline);
                }

                mPresenter.onDocumentOutlineDetected(outline, isWithinMarginOfError);
                // Returns false for every outline, whatever the presenter does with it.
                return false;
            }

            @Override
            public void onTakePictureSuccess() {
                EpofLog.d(LOGGER, "onTakePictureSuccess");

                // The progress dialog opened here stays up until one of the result, corner,
                // transform or failure callbacks closes it.
                showProgressDialog();
                mPresenter.onTakePictureSuccess();
            }

            @Override
            public void onTakePictureError(Throwable throwable) {
                EpofLog.d(LOGGER, "onTakePictureError");

                // The capture error goes only to the presenter; no dialog is closed here.
                mPresenter.onTakePictureError(throwable);
            }
        });
        // if set to true, onResult() is called only once here
        documentScanView.setCancelOnResult(true);
    }

    /**
     * Reuses one Toast. On the first call mNotificationToast is null, so setText throws, and the
     * catch logs it and creates the toast with the text.
     */
    public void showToast(String toastText) {
        try {
            mNotificationToast.setText(toastText);
        } catch (Exception e) {
            EpofLog.e(LOGGER, e.getLocalizedMessage());
            // Toast not initialized
            mNotificationToast = Toast.makeText(ScanAndPayActivity.this,
                    toastText,
                    Toast.LENGTH_SHORT);
        }
        // Every toast is centered and shown, both new and reused ones.
        mNotificationToast.setGravity(Gravity.CENTER, 0, 0);
        mNotificationToast.show();
    }

    /**
     * Non-null only while a dialog from showProgressDialog exists, which keeps it to one dialog at
     * a time.
     */
    private ProgressDialog       mProgressDialog = null;

    /**
     * Safe to call repeatedly; the field is cleared even when no dialog was showing, so the next
     * showProgressDialog can open a new one.
     */
    public void closeProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Returns false without doing anything while a dialog already exists, and true after it opens
     * a new one, so calls in a row do not stack dialogs.
     */
    public boolean showProgressDialog() {

        if (mProgressDialog != null) {
            return false;
        }


        // The last argument makes the dialog indeterminate, since processing time is not known.
        mProgressDialog = ProgressDialog.show(this, getString(R.string.document_processing_picture_header), getString(R.string.document_processing_picture), true);
        if (mNotificationToast != null) {
            // A toast still on screen is hidden so it does not cover the dialog.
            mNotificationToast.cancel();
        }
        return true;
    }


    protected void retryOptionsItemSelectedWhenNetworkAvailable(MenuItem item) {
        try {
            // Checks the network up to six times, 200 ms apart, at most about 1200 ms, and stops
            // early once it is available.
            int j = 0;
            // wait at most 6 x 200 ms (network availability is tested every 200 ms)
            while (!mPresenter.isNetworkAvailable() && j < 6) {
                Thread.sleep(200);
                j++;
            }
        } catch (InterruptedException e) {
            EpofLog.e(LOGGER, "Sleep interrupted...", e);
        }
        // Runs the menu action again whether or not the network came back; if it is still down,
        // the no-network dialog appears again.
        retryOptionsItemSelected(item);
    }

    public void retryOptionsItemSelected(MenuItem item) {
        // Goes back into onOptionsItemSelected with the same item, so all of its checks run again.
        onOptionsItemSelected(item);
    }

}
