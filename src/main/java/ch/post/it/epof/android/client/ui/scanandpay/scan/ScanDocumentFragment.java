/*
 * Drives the document-scanning camera screen. init keeps the screen on, restores the thumbnail of
 * earlier scans, has the activity set up the scan view with this fragment as listener, wires the
 * flash toggle and starts scanning. Scan errors are mapped to strings and faded in. A
 * self-reposting Handler task fades out messages that are older than two seconds, and stopScanning
 * cancels it. Each successful scan updates the thumbnail and counter and invalidates the options
 * menu, so the Continue action follows the presenter's last scan. Navigation and error dialogs are
 * delegated to ScanAndPayActivity.
 */
package ch.post.it.epof.android.client.ui.scanandpay.scan;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import at.nineyards.anyline.camera.CameraController;
import at.nineyards.anyline.camera.CameraController1;
import at.nineyards.anyline.camera.CameraOpenListener;
import at.nineyards.anyline.camera.FlashControl;
import at.nineyards.anyline.modules.document.DocumentScanView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.scanandpay.ResultPage;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayContract;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter;
import ch.post.it.epof.android.client.ui.utils.CameraUtil;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanDocumentFragment
    extends BaseFragment
    implements CameraOpenListener,
    ScanAndPayActivity.DocumentScanViewInteraction,
    ScanAndPayContract.ScanAndPayView {

  private static final Logger LOGGER = LoggerFactory.getLogger(ScanDocumentFragment.class);
  ImageView mPreviewImage;
  ImageView mFlashModeButton;
  ImageView mTriggerManualButton;
  TextView mSuccessfulScanCount;
  ImageView mImageViewFull;
  ImageView mImageViewResult;
  TextView mErrorMessage;
  FrameLayout mErrorMessageLayout;
  boolean mDontStartScanning = false;
  DocumentScanView mDocumentScanView;
  protected MenuItem mActionContinue;
  ScanAndPayPresenter presenterManager;
  private ObjectAnimator mErrorMessageAnimator;
  /**
   * Number of scans shown on the badge. initThumbnail seeds it one below the preview file count
   * because updateThumbnail adds one. For example, 3 preview files give 2, then updateThumbnail
   * raises it to 3.
   */
  private int mSuccessfulScanCounter = 0;
  /**
   * Starts as ON, so the torch is switched on when onCameraOpened first applies the mode.
   */
  protected FlashControl.Mode mFlashMode = FlashControl.Mode.ON;
  private List<PointF> mLastOutline;
  /**
   * Time in milliseconds of the most recent error display. It is 0 only before the first plain
   * error after scanning starts, and again after stopScanning.
   */
  private long lastErrorRecieved = 0L;
  /**
   * Posts the cleanup runnable on the looper of the thread that created the fragment.
   */
  private Handler handler = new Handler();

  /**
   * The icon is chosen from the item's state after it is set, so the enabled and disabled artwork
   * always match. When the menu has not supplied the item yet, the call is only logged.
   */
  protected void enableContinue(boolean enable) {
    if (mActionContinue != null) {
      mActionContinue.setEnabled(enable);

      if (mActionContinue.isEnabled()) {
        mActionContinue.setIcon(R.drawable.ic_action_forward);
      } else {
        mActionContinue.setIcon(R.drawable.ic_action_forward_light);
      }
    } else {
      EpofLog.w(LOGGER, "ActionBar action_continue can't be find. : " + enable);
    }
  }


  @Override
  public ScanAndPayActivity getActualActivity() {
    return (ScanAndPayActivity) getActivity();
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    // Continue is enabled only once the presenter holds a last scan. This is re-evaluated whenever
    // the menu is prepared, for example after updateThumbnail invalidates it.
    enableContinue(
        presenterManager.getLastDocumentScan() != null
    );
    super.onPrepareOptionsMenu(menu);
  }

  /**
   * Order matters here: the thumbnail and counter are restored from earlier scans, and the scan
   * view is initialised with this fragment as listener before scanning starts.
   */
  public void init() {
    Window w = getActivity().getWindow();
    w.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    initThumbnail();

    getActualActivity().initAnylineSDK(mDocumentScanView, this);

    mFlashModeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        toggleFlashMode();
      }
    });
    startScanning();
  }

  private void toggleFlashMode() {
    // toggle flash mode
    mFlashMode = (mFlashMode == FlashControl.Mode.ON ? FlashControl.Mode.OFF : FlashControl.Mode.ON);
    updateFlashMode();
  }

  /**
   * Requires the scan view's controller to be a CameraController1 with an open camera. Modes other
   * than ON and OFF change neither the camera nor the icon.
   */
  private void updateFlashMode() {
    if (mFlashMode == FlashControl.Mode.ON) {
      Camera camera = ((CameraController1) mDocumentScanView.getCameraController()).getCamera();
      CameraUtil.setParameter(camera, Camera.Parameters.FLASH_MODE_TORCH);
      mFlashModeButton.setImageResource(R.drawable.ic_scanpay_lightbulb_on);
    } else if (mFlashMode == FlashControl.Mode.OFF) {
      Camera camera = ((CameraController1) mDocumentScanView.getCameraController()).getCamera();
      CameraUtil.setParameter(camera, Camera.Parameters.FLASH_MODE_OFF);
      mFlashModeButton.setImageResource(R.drawable.ic_scanpay_lightbulb_off);
    }
  }


  /**
   * Only the first error since scanning started starts the cleanup loop, as lastErrorRecieved is
   * reset to 0 only in stopScanning. The timestamp is refreshed before the early return, so a
   * repeated or still-fading message stays up instead of being cleaned.
   */
  private void showErrorMessageUiAnimated(String errorMessage) {
    if (lastErrorRecieved == 0) {
      handler.post(errorMessageCleanup);
    }

    lastErrorRecieved = System.currentTimeMillis();

    // The timestamp above is already refreshed, so returning here still postpones cleanup of the
    // visible message.
    if (mErrorMessageAnimator != null && mErrorMessageAnimator.isRunning()
        || mErrorMessage.getText().equals(errorMessage)) {
      return;
    }

    mErrorMessageLayout.setVisibility(View.VISIBLE);
    mErrorMessage.setBackgroundColor(ContextCompat.getColor(getActivity(),R.color.error_message_background));

    mErrorMessage.setAlpha(0f);
    mErrorMessage.setText(errorMessage);

    // Fades in from fully transparent over 1000 ms; storing the animator lets later calls detect
    // that a fade is still running.
    mErrorMessageAnimator = ObjectAnimator.ofFloat(mErrorMessage, "alpha", 0f, 1f);
    mErrorMessageAnimator.setDuration(1000);
    mErrorMessageAnimator.setInterpolator(new DecelerateInterpolator());
    mErrorMessageAnimator.start();
  }

  private void showHighlightErrorMessageUiAnimated(String errorMessage) {
    // Does nothing until a plain error message has created an animator at least once.
    if (mErrorMessageAnimator == null){
      return;
    }

    lastErrorRecieved = System.currentTimeMillis();

    mErrorMessageLayout.setVisibility(View.VISIBLE);
    mErrorMessage.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.error_message_highlight_background));

    mErrorMessage.setAlpha(0f);
    mErrorMessage.setText(errorMessage);

    // Fades in over 2000 ms and then reverses once, so the message pulses for 4000 ms and ends at
    // alpha 0. It replaces any running animation.
    mErrorMessageAnimator = ObjectAnimator.ofFloat(mErrorMessage, "alpha", 0f, 1f);
    mErrorMessageAnimator.setDuration(2000);
    mErrorMessageAnimator.setInterpolator(new DecelerateInterpolator());
    mErrorMessageAnimator.setRepeatMode(ValueAnimator.REVERSE);
    mErrorMessageAnimator.setRepeatCount(1);
    mErrorMessageAnimator.start();
  }

  /**
   * Checks every 2000 ms and acts only once more than 2000 ms have passed since the last error.
   * For example, with an error at t=0 a check at t≈4000 fades the message out over 1000 ms, and
   * the check at t≈6000 finds alpha 0 and clears the text. Clearing the text lets the same message
   * be shown again, because showErrorMessageUiAnimated skips text that is already displayed. The
   * early null return skips the repost, which ends the loop.
   */
  private Runnable errorMessageCleanup = new Runnable() {
    @Override
    public void run() {
      if (System.currentTimeMillis() > lastErrorRecieved + 2000) {
        if (mErrorMessage == null || mErrorMessageAnimator == null) {
          return;
        }
        if (mErrorMessage.getAlpha() == 0) {
          mErrorMessage.setText("");
        } else {
          mErrorMessageAnimator = ObjectAnimator.ofFloat(mErrorMessage, "alpha", mErrorMessage.getAlpha(), 0f);
          mErrorMessageAnimator.setDuration(1000);
          mErrorMessageAnimator.setInterpolator(new AccelerateInterpolator());
          mErrorMessageAnimator.start();
        }
      }
      errorMessageCleanupDelayed(2000);
    }
  };

  private void errorMessageCleanupDelayed(int delay) {
    handler.postDelayed(errorMessageCleanup, delay);
  }

  @Override
  public void showErrorMessageFor(DocumentScanView.DocumentError error) {
    showErrorMessageFor(error, false);
  }

  @Override
  public void showErrorMessageFor(DocumentScanView.DocumentError error, boolean highlight) {
    // UNKNOWN and any error without a case leave the message null, so nothing is shown.
    String errorMessage = null;

    switch (error) {
      case DOCUMENT_NOT_SHARP:
        errorMessage = getString(R.string.document_error_not_sharp);
        break;
      case DOCUMENT_SKEW_TOO_HIGH:
        errorMessage = getString(R.string.document_error_skew_too_high);
        break;
      case IMAGE_TOO_DARK:
        errorMessage = getString(R.string.document_error_too_dark);
        break;
      case SHAKE_DETECTED:
        errorMessage = getString(R.string.document_error_shake);
        break;
      case DOCUMENT_BOUNDS_OUTSIDE_OF_TOLERANCE:
        errorMessage = getString(R.string.scan_and_pay_document_error_closer);
        break;
      case DOCUMENT_RATIO_OUTSIDE_OF_TOLERANCE:
        errorMessage = getString(R.string.scan_and_pay_document_error_format);
        break;
      case UNKNOWN:
      default:
        break;
    }

    if (StringUtils.isNotEmpty(errorMessage)) {
      // The highlight variant neither starts the cleanup loop nor waits for a running fade.
      if (highlight) {
        showHighlightErrorMessageUiAnimated(errorMessage);
      } else {
        showErrorMessageUiAnimated(errorMessage);
      }
    }
  }

  @Override
  public void cancelImageAnimation() {
    // Besides stopping the animation, the full-frame image is hidden while it keeps its layout
    // space.
    mImageViewFull.clearAnimation();
    mImageViewFull.setVisibility(View.INVISIBLE);
  }

  @Override
  public void updateThumbnail(File f) {
    EpofLog.d(LOGGER, " --> updateThumbnail(.." + f.getName());
    Picasso picasso = Picasso.with(getActivity());
    // Picasso loads the file asynchronously; fit() scales it to the preview view's measured size.
    picasso.load(Uri.fromFile(f))
        .fit()
        .into(mPreviewImage);

    mSuccessfulScanCounter += 1;
    if (mSuccessfulScanCounter >= 1) {
      mSuccessfulScanCount.setVisibility(View.VISIBLE);
    }
    mSuccessfulScanCount
        .setText(String.format("%d", (mSuccessfulScanCounter)));

    // Forces onPrepareOptionsMenu to run again so Continue becomes enabled after the first scan.
    getActualActivity().invalidateOptionsMenu();

    mPreviewImage.setClickable(true);
    mPreviewImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishAndGoToPreviewActivity();
      }
    });
    EpofLog.d(LOGGER, " <-- updateThumbnail(END");
  }

  /**
   * Triggert eine Picture Detection, wenn der Manual Trigger Button betätigt wird
   */
  void manualShotButtonClick() {
    EpofLog.d(LOGGER, "triggerPictureCornerDetection");
    // Continuous scanning is cancelled before corner detection is triggered on the current
    // picture. The activity then shows progress and records that the shot was manual.
    mDocumentScanView.cancelScanning();
    mDocumentScanView.triggerPictureCornerDetection();
    getActualActivity().showProgressDialog();
    getActualActivity().setManualTriggerFlag(true);
  }


  public void triggerManualButtonEnable(boolean enabled) {
    EpofLog.i(LOGGER, "camera manual shot Enable : " + enabled);
    mTriggerManualButton.setEnabled(enabled);
  }

  private void initThumbnail() {
    if (presenterManager.isSomeFileDetected()) {
      // The subtraction makes the total correct after updateThumbnail adds one for the last scan.
      // If that last scan is null, the counter stays one below the file count.
      mSuccessfulScanCounter = presenterManager.getPreviewFiles().length - 1;
      final ResultPage lastDocumentScan = presenterManager.getLastDocumentScan();
      if (lastDocumentScan != null) {
        updateThumbnail(new File(lastDocumentScan.getUiOptimizedImagePath()));

      }
    }
  }

  private void finishAndGoToPreviewActivity() {

    ((ScanAndPayActivity) getActivity()).startPreview();

  }

  @Override
  public void notifyError() {
    ((ScanAndPayActivity) getActivity()).notifyResult(null);
  }

  @Override
  public void setDontStartScanning(boolean dontStartScanning) {
    this.mDontStartScanning = dontStartScanning;
  }

  @Override
  public void setLastOutline(List<PointF> lastOutline) {
    this.mLastOutline = lastOutline;
  }

  @Override
  public void onCameraOpened(CameraController cameraController, int width, int height) {
    EpofLog.d(LOGGER, "Camera opened successfully. Frame resolution " + width + " x " + height);

    // A newly opened camera gets the stored flash mode re-applied. A RuntimeException from camera
    // access is logged here instead of ending the camera callback.
    try {
      // Update the flash mode, just to be sure to have new one applied.
      updateFlashMode();
    } catch (RuntimeException e) {
      EpofLog.w(LOGGER, "Camera access error:", e);
    }

  }

  @Override
  public void onCameraError(Exception e) {
    EpofLog.w(LOGGER, "onCameraError : ", e);
    getActualActivity().notifyError(R.string.scan_and_pay_device_camera_error,
        R.string.scan_and_pay_device_camera_error_detail);
  }


  public void startScanning() {

    EpofLog.i(LOGGER, "start scanning...");
    triggerManualButtonEnable(true);
    mDocumentScanView.startScanning();
  }

  public void stopScanning() {
    // Error cleanup callbacks are removed and the timestamp is reset, so the first error after
    // scanning restarts the cleanup loop.
    mDocumentScanView.cancelScanning();
    mDocumentScanView.releaseCameraInBackground();
    handler.removeCallbacks(errorMessageCleanup);
    lastErrorRecieved = 0L;
  }

  @Override
  public void startDocumentCrop(String path, ArrayList<PointF> corners) {
    ((ScanAndPayActivity) getActivity()).startDocumentCrop(path, corners);
  }

  @Override
  public void alertWithOkToFinish(String title, String message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setTitle(title);
    builder.setMessage(message);
    // The hosting activity is finished only through the OK button; dismissing the dialog any other
    // way leaves the activity open.
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int which) {
        getActivity().finish();
      }
    });
    builder.show();
  }

}
