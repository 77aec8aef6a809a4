/*
 * Hosts a camera document scanner inside a RelativeLayout: init inflates the layout, builds the
 * document plugin from a JSON asset config, wires its result callbacks, and sets up a five-slot
 * bottom bar and a four-slot extension panel from DocumentScanViewConfig. Each accepted scan is
 * saved as a full image and a transformed image under the app's external Pictures folder and
 * appended to scanPages, with fileId naming the files and advancing once per page. Automatic
 * results arrive in onResult, while the manual shutter path goes through onPictureCornersDetected
 * and a background DoTransformationTask. In multiple-page mode scanning restarts after a delay;
 * otherwise, or when OK is pressed, the page list goes to the DocumentScanViewListener. The host
 * must call init first, set the listener after init, and pass addSavedInstanceState's bundle back
 * to init to restore pages and fileId.
 */
package io.anyline.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.graphics.ColorUtils;

import at.nineyards.anyline.R;
import at.nineyards.anyline.camera.CameraController;
import at.nineyards.anyline.camera.CameraOpenListener;
import at.nineyards.anyline.camera.FlashControl;
import at.nineyards.anyline.models.AnylineImage;
import at.nineyards.anyline.util.AssetUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import io.anyline.plugin.ScanResult;
import io.anyline.plugin.document.DocumentScanResultListener;
import io.anyline.plugin.document.DocumentScanViewPlugin;
import io.anyline.plugin.document.DocumentScanViewPlugin.DocumentError;
import io.anyline.util.FileUtil;
import io.anyline.util.TransformationUtil;
import io.anyline.view.DocumentScanViewEnums.BottomBarControl;
import io.anyline.view.DocumentScanViewEnums.ReducePictureSizeOption;
import io.anyline.view.DocumentScanViewEnums.ScanMode;
import io.anyline.view.DocumentScanViewEnums.ScanOrientation;
import io.anyline.view.DocumentScanViewEnums.ScanRatio;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements CameraOpenListener so scanView reports camera opening and camera errors back to this
 * view; init registers the instance with scanView.
 */
public class DocumentScanViewUI extends RelativeLayout implements CameraOpenListener {
	
	static final String TAG = DocumentScanViewUI.class.getSimpleName();
	/**
	 * Suffix shared by both result paths, so every transformed file name ends with it.
	 */
	protected static final String TRANSFORMED_IMAGE_POSTFIX = "-Transformed.jpg";
	/**
	 * Subfolder of the external Pictures directory for transformed images; full images go to the
	 * "original" subfolder instead.
	 */
	protected static final String SESSION_FOLDER_TRANSFORMED = "transformed";
	DocumentScanViewConfig viewConfig;
	/**
	 * Static, so a key stored by init on one instance is seen by every instance.
	 */
	private static String licenseKey;
	/**
	 * Static and overwritten by every constructor, so the context of the most recently constructed
	 * instance is the one used, including by the static saveImageFile and by DoTransformationTask.
	 */
	static Context appContext;
	private JSONObject anylineAssets;
	/**
	 * Bound to the constructing thread's looper; delayed scan restarts and the message-hiding loop
	 * both post through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Slot index of the OK control in the bottom bar, or -1 when no slot holds OK; updatePageCount
	 * and setOkButtonEnabled do nothing at -1.
	 */
	private int okButtonIndex = -1;
	/**
	 * Slot index of the manual-picture control, or -1; startScanning and stopScanning enable or
	 * grey that button only when it is set.
	 */
	private int manualPictureIndex = -1;

	
	FrameLayout errorMessageLayout;
	TextView errorMessageView;
	/**
	 * The single animator for the message text; each new message or fade-out replaces it, and the
	 * non-forced message path treats a running one as busy.
	 */
	ObjectAnimator messageAnimator;
	/**
	 * Non-null only between showProcessingDialog and dismissProcessingDialog, which is how a
	 * second dialog is refused.
	 */
	ProgressDialog processingDialog;
	/**
	 * Shared guard for both the format dialog and the picture-size dialog, so only one of them can
	 * be open; the OK and cancel buttons of each reset it.
	 */
	Boolean formatDialogOpen = false;
	/**
	 * Numeric base for saved file names; set from the clock on a fresh start or from saved state,
	 * and incremented once per added page so the next page gets new names.
	 */
	Long fileId;
	ScanView scanView;

	/**
	 * Indexed by bottom bar slot, 0 to 4, matching viewConfig.getBottomBarControl.
	 */
	ImageButton[] bottomBarButtons;
	private TextView[] bottomBarTexts;
	/**
	 * Indexed by extension slot, 0 to 3, matching viewConfig.getBottomBarExtensionControl.
	 */
	ImageButton[] extensionButtons;
	TextView[] extensionTexts;

	/**
	 * Corners from the most recent manual capture; DoTransformationTask reads them back when it
	 * adds the page.
	 */
	ArrayList<PointF> detectedCorners;
	/**
	 * Full image from the most recent manual capture; DoTransformationTask takes its path for the
	 * new page.
	 */
	File fullImageFile;
	DocumentScanViewPlugin scanViewPlugin;
	// list of detected/ saved pictures (including transformed images)
	ArrayList<ScanPage> scanPages = new ArrayList<>();
	/**
	 * Null until set after init; every call through it checks for null first.
	 */
	DocumentScanViewListener listener;
	/**
	 * Time of the last shown message in milliseconds; 0 means the repeating hide loop has not been
	 * started yet.
	 */
	long lastMessageTime = 0;
	LinearLayout arrowPanel;
	ImageView arrowImage;
	/**
	 * Controls the panel holding the arrow and the extension controls; its collapsed and expanded
	 * states also start and stop scanning.
	 */
	BottomSheetBehavior bottomSheet;
	FlashView flashView;
	/**
	 * Working copy of the stored option while the picture-size dialog is open.
	 */
	ReducePictureSizeOption reducePictureSizeOption;
	EditText customSizeEdit;
	CheckBox a4PortraitCheck;
	CheckBox a4LandscapeCheck;
	CheckBox complimentSlipPortraitCheck;
	CheckBox complimentSlipLandscapeCheck;
	CheckBox businessCardPortraitCheck;
	CheckBox businessCardLandscapeCheck;
	CheckBox letterPortraitCheck;
	CheckBox letterLandscapeCheck;
	CheckBox customRatioPortraitCheck;
	CheckBox customRatioLandscapeCheck;
	EditText customRatioShortEdit;
	EditText customRatioLongEdit;

	public DocumentScanViewUI(Context context) {
		this(context, null, 0);
	}

	public DocumentScanViewUI(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Only stores the context statically; no child views exist until init inflates the layout.
	 */
	public DocumentScanViewUI(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		appContext = context;
	}
	
	/**
	 * init resets the listener to null, so this must be called after init or onSave and onCancel
	 * are never delivered.
	 */
	public void setDocumentScanViewListener(DocumentScanViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Reads the asset JSON from the given path and delegates to the JSONObject overload; an
	 * IOException is rethrown unchecked.
	 */
	public void init(String licenseKey, DocumentScanViewConfig viewConfig, String pathToAnylineAssets, Bundle savedInstanceState) {
		try {
			init(licenseKey, viewConfig, AssetUtil.getAnylineAssetsJson(appContext, pathToAnylineAssets), savedInstanceState);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	// Initializes all the necessary global variables
	public void init(String licenseKey, DocumentScanViewConfig viewConfig,
			JSONObject anylineAssets, Bundle savedInstanceState) {
		// Drops any listener registered before this call.
		this.listener = null;
		// Writes the static field through the instance.
		this.licenseKey = licenseKey;
		this.viewConfig = viewConfig;

		viewConfig.getSharedPreferences();

		this.anylineAssets = anylineAssets;

		viewConfig.invalidateProperties();

		// The cast requires the view's context to be an Activity; the inflated layout is attached
		// to this view as its children, so the findViewById calls below depend on it.
		LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
		inflater.inflate(R.layout.activity_document_scan_view_ui, this, true);

		// get old state
		if (savedInstanceState != null) {
			// Restores the page list and the file-name counter under the same keys
			// addSavedInstanceState writes.
			scanPages = savedInstanceState.getParcelableArrayList("StateScanResult");
			fileId = savedInstanceState.getLong("StateFileId") ;
		} else {
			// new file id stamp
			fileId = System.currentTimeMillis();
		}

		Log.i(TAG, "------------------------- ++++++++++++++++++++++++++++++++++ init Activity state called");

		// Scan View
		scanView = (ScanView) findViewById(R.id.document_scan_view);

		// Camera open and error events come back to onCameraOpened and onCameraError.
		scanView.setCameraOpenListener(this);

		// Message layout and text, for preview errors and the paused message
		errorMessageLayout = (FrameLayout) findViewById(R.id.error_message_layout);
		errorMessageView = (TextView) findViewById(R.id.error_message);

		// Load the scan view plugin configuration
		ScanViewPluginConfig scanViewPluginConfig = new io.anyline.view.ScanViewPluginConfig(appContext.getApplicationContext(), anylineAssets);

		// Create the scan view plugin
		scanViewPlugin = new io.anyline.plugin.document.DocumentScanViewPlugin(appContext.getApplicationContext(),
				licenseKey, scanViewPluginConfig,
				"Document"
				);

		BaseScanViewConfig scanViewConfig = new io.anyline.view.BaseScanViewConfig(appContext.getApplicationContext(), anylineAssets);
		// Setup ScanView with Configuration and Plugin
		scanView.setScanViewConfig(scanViewConfig);
		scanView.setScanViewPlugin(scanViewPlugin);

		// Cancel-on-result is set on the plugin config, and onResult also calls stopScanning
		// itself; restarting is left to scheduleScanning or to the bottom-sheet callback.
		scanViewPlugin.getScanViewPluginConfig().setCancelOnResult(true);
		
		// setup flash view
		flashView = scanView.getFlashView();
		// The scan view's own flash view is hidden; flash is switched only through the FLASH
		// control in the bar or the panel.
		flashView.hide();
		
		// setup document ratios
		((DocumentScanViewPlugin)scanView.getScanViewPlugin()).setDocumentRatios(getDocumentRatios());
		
		// set post processing
		if (viewConfig.getPostProcessing()) {
		    // Mirrors the config flag onto the plugin.
		    scanViewPlugin.setPostProcessingEnabled(true);
		} else {
		    scanViewPlugin.setPostProcessingEnabled(false);
		}

		// result callbacks of the document plugin
		scanViewPlugin.addScanResultListener(new DocumentScanResultListener() {

			@Override
			public boolean onDocumentOutlineDetected(List<PointF> outline, boolean outlineInTolerance) {
				// Preview outlines are not used here; false is returned for every outline.
				return false;
			}

			@Override
			public void onPictureProcessingFailure(DocumentError e) {
				// Shown in forced mode, then the processing dialog opened by onTakePictureSuccess
				// is closed.
				showErrorMessage(e, true);
				dismissProcessingDialog();
			}

			@Override
			public void onPreviewProcessingFailure(DocumentError e) {
				// Preview failures use the non-forced path, which drops repeats while an animation
				// runs or the same text shows.
				showErrorMessage(e, false);
			}

			@Override
			public void onPreviewProcessingSuccess(AnylineImage anylineImage) {

			}

			@Override
			public void onTakePictureSuccess() {
				// A dialog opened here is closed by onPictureCornersDetected or by
				// onPictureProcessingFailure.
				showProcessingDialog();
			}

			@Override
			public void onTakePictureError(Throwable throwable) {
				Log.d("Callback", "onTakePictureError: " + throwable.getMessage());
				// Rethrown unchecked, so a capture failure propagates out of the callback.
				throw new RuntimeException(throwable);
			}

			@Override
			public void onPictureTransformed(AnylineImage anylineImage) {
				Log.d("Callback", "onPictureTransformed");
			}

			@Override
			public void onPictureTransformError(DocumentError error) {
				Log.d("Callback", "onPictureTransformError: " + error.name());
			}

			@Override
			public void onPictureCornersDetected(AnylineImage image, List<PointF> corners) {

				// Manual capture path: stop scanning, save the full frame, then transform it on a
				// background task that adds the page.
				stopScanning();

				// Saved as fileId followed by -Full.jpg under original; fileId is not advanced
				// until addScanPage runs in the task.
				File fullImageFile = saveImageFile(image, fileId, "original", "-Full.jpg");
				Log.d(TAG, "imagePath "+ fullImageFile.getAbsolutePath());
				// Closes the dialog from onTakePictureSuccess; a new one is opened below and stays
				// up during the transformation.
				dismissProcessingDialog();

				// release the image, it is no longer needed
				image.release();

				// remember full image
				DocumentScanViewUI.this.fullImageFile = fullImageFile;
				// A missing file is only logged; the task still runs with that path.
				if(!fullImageFile.exists()){
					Log.w(TAG,"mToTransformFullImageFile file does not exist!");
				}

				// remember detected corner points
				DocumentScanViewUI.this.detectedCorners = (ArrayList<PointF>) corners;

				Log.d(TAG, "fullImageFile Path:" + fullImageFile.getAbsolutePath() + " corners: " + corners.toString());

				// Target folder for transformed output, created on first use.
				File transformedDir = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), SESSION_FOLDER_TRANSFORMED);
				if(!transformedDir.exists()){
					transformedDir.mkdir();
				}
				// Named from the current time, not from fileId; when a reduce-size option applies,
				// DoTransformationTask saves a second copy named from fileId and the page points
				// at that copy.
				String transformedFileName = System.currentTimeMillis() + TRANSFORMED_IMAGE_POSTFIX;
				File transformedFile = new File(transformedDir, transformedFileName);

				// Stays open until the task's onPostExecute dismisses it.
				showProcessingDialog();

				stopScanning(); // stop scanning/ skip new pictures

				Log.d(TAG, "TransformationUtil.doTransformation");
				(new DoTransformationTask(DocumentScanViewUI.this, detectedCorners, fullImageFile, transformedFile)).execute();


			}

			@Override
			public void onResult(ScanResult result) {

				// Automatic path: the plugin delivers the full frame, the cropped transformed
				// image and the outline together.
				stopScanning();

				AnylineImage fullframe = result.getFullImage();
				// get cropped & transformed image
				AnylineImage transformedImage = (AnylineImage) result.getResult();

				// get corner points
				List<PointF> corners = result.getOutline();
				// Resized according to the config's picture size option before saving.
				AnylineImage resizedImage = FileUtil.resizeImage(viewConfig, transformedImage);

				// save full image
				File fullImageFile = saveImageFile(fullframe, fileId, "original", "-Full.jpg");

				// save transformed image
				File transformedFile = saveImageFile(resizedImage, fileId, SESSION_FOLDER_TRANSFORMED, TRANSFORMED_IMAGE_POSTFIX);

				dismissProcessingDialog();

				// release the images, they are no longer needed
				fullframe.release();
				resizedImage.release();

				// A page is added only when both saves returned a file; otherwise the error value
				// is passed to showErrorMessage and scanPages is unchanged.
				if(fullImageFile == null || transformedFile == null){
					showErrorMessage(DocumentError.DOCUMENT_OUTLINE_NOT_FOUND, true);
				}else {
					addScanPage(fullImageFile.getAbsolutePath(), transformedFile.getAbsolutePath(), corners);
				}

				// Runs in both cases so the OK badge matches scanPages.
				updatePageCount();

				// Multiple-page mode resumes scanning after the delay_after_successful_scan
				// interval; single-page mode hands the pages to the listener at once.
				if (viewConfig.getScanMode() == ScanMode.MULTIPLE_PAGES) {
					// multiple pages scan mode - continue scanning
					scheduleScanning(getResources().getInteger(R.integer.delay_after_successful_scan));
					return;
				}

				// single page scan mode - save and finish
				notifySaveListener();
			}
		});

		// bottom bar

		LinearLayout bb = (LinearLayout) findViewById(R.id.llBottomBar);
		View divider = (View)findViewById(R.id.vDivBottom);
		// Kept invisible until the posted sizing runnable below has measured and resized the scan
		// view.
		bb.setVisibility(INVISIBLE);
		divider.setBackgroundColor(viewConfig.getColorDivider());
		bb.setBackgroundColor(viewConfig.getColorBackgroundBottomBar());

		// With all five slots EMPTY the bar is removed from the layout.
		if (getNumberOfBottomBarControls() == 0) {
			// no controls
			// hide complete bar
			bb.setVisibility(GONE);
		}
		else {
			// some controls
			bb.setVisibility(VISIBLE);
		}

		// Five fixed slots whose ids are looked up by name, e.g. slot 2 uses rlIcon2, ib2 and tv2,
		// so the layout must define all five of each.
		RelativeLayout[] bbL = new RelativeLayout[5];
		bottomBarButtons = new ImageButton[5];
		bottomBarTexts = new TextView[5];

		for (int c=0; c < 5; c++) {
			bbL[c] = (RelativeLayout)findViewById(getResources().getIdentifier("rlIcon"+c, "id", appContext.getPackageName()));
			bottomBarButtons[c] = (ImageButton)findViewById(getResources().getIdentifier("ib"+c, "id", appContext.getPackageName()));
			bottomBarTexts[c] = (TextView)findViewById(getResources().getIdentifier("tv"+c, "id", appContext.getPackageName()));
		}

		for (int c=0; c < 5; c++) {
			// Labels start hidden; only the OK slot shows its text, which serves as the page-count
			// badge.
			bottomBarTexts[c].setVisibility(INVISIBLE);
			bottomBarButtons[c].setColorFilter(viewConfig.getColorTintControls());
			bottomBarButtons[c].setBackgroundColor(viewConfig.getColorBackgroundBottomBar());
			bottomBarTexts[c].setTextColor(viewConfig.getColorTintControls());

			// EMPTY slots are hidden; if several slots hold OK or MANUAL_PICTURE, the index of the
			// last one is kept.
			if (viewConfig.getBottomBarControl(c) == BottomBarControl.EMPTY) {
				bbL[c].setVisibility(GONE);
			}
			else if (viewConfig.getBottomBarControl(c) == BottomBarControl.CANCEL) {
				bottomBarButtons[c].setImageResource(R.drawable.doc_scan_ui_cancel);
			}
			else if (viewConfig.getBottomBarControl(c) == BottomBarControl.OK) {
				bottomBarButtons[c].setImageResource(R.drawable.doc_scan_ui_ok);
				bottomBarTexts[c].setVisibility(VISIBLE);
				okButtonIndex = c;
			}
			else if (viewConfig.getBottomBarControl(c) == BottomBarControl.FLASH) {
				bottomBarButtons[c].setImageResource(getImageResourceFlashMode());
			}
			else if (viewConfig.getBottomBarControl(c) == BottomBarControl.SCAN_MODE) {
				bottomBarButtons[c].setImageResource(getImageResourceScanMode());
			}
			else if (viewConfig.getBottomBarControl(c) == BottomBarControl.MANUAL_PICTURE) {
				bottomBarButtons[c].setImageResource(R.drawable.doc_scan_ui_shooter);
				// The shutter has its own tint, which startScanning restores after stopScanning
				// greys it.
				bottomBarButtons[c].setColorFilter(viewConfig.getColorTintManualPictureButton());
				manualPictureIndex = c;
			}
			else if (viewConfig.getBottomBarControl(c) == BottomBarControl.FORMAT) {
				bottomBarButtons[c].setImageResource(R.drawable.doc_scan_ui_select_format);
			}
			else if (viewConfig.getBottomBarControl(c) == BottomBarControl.PICTURE_RESIZE) {
				bottomBarButtons[c].setImageResource(R.drawable.doc_scan_ui_picture_size);
			}

			// Copy of the loop index for the click listener; the control is re-read from the
			// config on each click.
			final int cc = c;
			bottomBarButtons[c].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBottomBarControl(viewConfig.getBottomBarControl(cc), cc, true);
				}
			});
		}

		// set weight/ width of buttons
		for (int c=0; c < 5; c++) {
			final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bbL[c].getLayoutParams();

			// Each slot's share of the bar width is the config's value used as a layout weight.
			params.weight = viewConfig.getBottomBarWidth(c);

			bbL[c].setLayoutParams(params);
		}

		// size the scan view to fill the space above the bottom bar and the arrow panel
		final View sv = (View)scanView;

		// Posted so it runs after layout, when measured heights exist; e.g. a root of 1920, a bar
		// of 200 and an arrow panel of 60 give the scan view a height of 1660.
		sv.post(new Runnable() {
			@Override
			public void run() {

				// Return value unused.
				sv.getHeight();
				int ss = sv.getWidth();

				// get height of root view
				CoordinatorLayout root = (CoordinatorLayout) findViewById(R.id.clScanBottom);
				int rh = root.getMeasuredHeight();

				// remaining height for the scanView
				int th = rh - bb.getMeasuredHeight() - ((LinearLayout)findViewById(R.id.llArrowPanel)).getMeasuredHeight();

				// The width stays the scan view's current width; only the height changes.
				sv.setLayoutParams(new CoordinatorLayout.LayoutParams(ss, th));

				bb.setVisibility(VISIBLE);
			}
		});

		// bottom sheet

		arrowPanel = (LinearLayout) findViewById(R.id.llArrowPanel);

		arrowImage = (ImageView) findViewById(R.id.ivArrowPanel);

		LinearLayout bbE = (LinearLayout) findViewById(R.id.llBottomBarExtension);
		View d0 = findViewById(R.id.vDiv0);
		View d1 = findViewById(R.id.vDiv1);
		View d2 = findViewById(R.id.vDiv2);
		View d3 = findViewById(R.id.vDiv3);
		d0.setBackgroundColor(viewConfig.getColorDivider());
		d1.setBackgroundColor(viewConfig.getColorDivider());
		d2.setBackgroundColor(viewConfig.getColorDivider());
		d3.setBackgroundColor(viewConfig.getColorDivider());

		arrowImage.setBackgroundColor(viewConfig.getColorBackgroundBottomBar());
		arrowImage.setColorFilter(viewConfig.getColorTintControls());

		bbE.setBackgroundColor(viewConfig.getColorBackgroundBottomBar());

		// Hide entire panel if: no controls visible / or no bottom bar at all
		if ((getNumberOfBottomBarExtensionControls() == 0) || (getNumberOfBottomBarControls() == 0)) {
			// no controls
			// hide complete bar
			arrowPanel.setVisibility(View.GONE);
			// The arrow panel and the extension bar are hidden together whenever either the
			// extension count or the bottom bar count is zero.
			bbE.setVisibility(View.GONE);
		}
		else {
			arrowPanel.setVisibility(View.VISIBLE);
			bbE.setVisibility(View.VISIBLE);
		}

		// Four extension slots looked up by name, e.g. llE0, ibE0 and tvE0.
		LinearLayout bbEL[] = new LinearLayout[4];
		extensionButtons = new ImageButton[4];
		extensionTexts = new TextView[4];

		for (int c=0; c < 4; c++) {
			bbEL[c] = (LinearLayout)findViewById(getResources().getIdentifier("llE"+c, "id", appContext.getPackageName()));
			extensionButtons[c] = (ImageButton)findViewById(getResources().getIdentifier("ibE"+c, "id", appContext.getPackageName()));
			extensionTexts[c] = (TextView)findViewById(getResources().getIdentifier("tvE"+c, "id", appContext.getPackageName()));
			extensionButtons[c].setBackgroundColor(viewConfig.getColorBackgroundBottomBar());
		}

		for (int c=0; c < 4; c++) {
			// EMPTY slots are hidden; other slots get an icon and an HTML label matching the
			// current flash mode, scan mode, formats or picture size.
			if (viewConfig.getBottomBarExtensionControl(c) == BottomBarControl.EMPTY) {
				bbEL[c].setVisibility(GONE);
			}
			else {
				bbEL[c].setVisibility(VISIBLE);
				extensionButtons[c].setColorFilter(viewConfig.getColorTintControls());
				extensionTexts[c].setTextColor(viewConfig.getColorTextBottomBar());
				bbEL[c].setBackgroundColor(viewConfig.getColorBackgroundBottomBar());

				if (viewConfig.getBottomBarExtensionControl(c) == BottomBarControl.FLASH) {
					extensionButtons[c].setImageResource(getImageResourceFlashMode());
					// The label helpers return text with a bold prefix tag, so it is rendered
					// through Html.fromHtml.
					extensionTexts[c].setText(Html.fromHtml(getFlashMode()));
				}
				else if (viewConfig.getBottomBarExtensionControl(c) == BottomBarControl.SCAN_MODE) {
					extensionButtons[c].setImageResource(getImageResourceScanMode());
					extensionTexts[c].setText(Html.fromHtml(getScanMode()));
				}
				else if (viewConfig.getBottomBarExtensionControl(c) == BottomBarControl.FORMAT) {
					extensionButtons[c].setImageResource(R.drawable.doc_scan_ui_select_format);
					extensionTexts[c].setText(Html.fromHtml(getSelectedFormats()));
				}
				else if (viewConfig.getBottomBarExtensionControl(c) == BottomBarControl.PICTURE_RESIZE) {
					extensionButtons[c].setImageResource(R.drawable.doc_scan_ui_picture_size);
					extensionTexts[c].setText(Html.fromHtml(getPictureSize()));
				}
			}

			final int cc = c;
			// The whole row is clickable, not only the icon; passing false tells
			// onBottomBarControl to update the extension label instead of showing a tooltip.
			bbEL[c].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBottomBarControl(viewConfig.getBottomBarExtensionControl(cc), cc, false);
				}
			});
		}

		LinearLayout llB = (LinearLayout) findViewById(R.id.llBottom);
		// The sheet behavior is taken from llB, which BottomSheetBehavior.from requires to be a
		// direct child of a CoordinatorLayout.
		bottomSheet = BottomSheetBehavior.from(llB);

		// Collapsed after layout so the sheet starts closed.
		llB.post(new Runnable() {
			@Override
			public void run() {
				bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
			}
		});

		// Not hideable, so the sheet moves only between collapsed and expanded.
		bottomSheet.setHideable(false);
		bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
			@Override
			public void onStateChanged(View bottomSheet, int newState) {
				// resume scanning
				if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
					// Collapsing resumes scanning and hides the paused message.
					arrowImage.setImageResource(R.drawable.doc_scan_ui_arrow_up);
					startScanning();
					errorMessageLayout.setVisibility(INVISIBLE);
				}

				// pause scanner
				else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
					stopScanning();

					// show message
					long nowTS = System.currentTimeMillis();
					// Stamps lastMessageTime like any other message; the hide loop measures its
					// waiting time from this value.
					lastMessageTime = nowTS;

					errorMessageLayout.setVisibility(VISIBLE);
					// Any running fade is cancelled and alpha set to 1 so the paused text shows at
					// once rather than fading in.
					if (messageAnimator != null && messageAnimator.isRunning()) {
						messageAnimator.cancel();
					}
					errorMessageView.setAlpha(1.0f);
					errorMessageView.setText(appContext.getString(R.string.scanning_paused));
					errorMessageView.setTextColor(viewConfig.getColorTextMessage());
					errorMessageView.getBackground().setColorFilter(viewConfig.getColorBackgroundMessage(), PorterDuff.Mode.SRC_IN);
				}
			}

			@Override
			public void onSlide(View bottomSheet, float slideOffset) {
				// Arrow tint alpha falls as the sheet opens: offset 0 gives 255, 0.5 gives 127
				// after truncation, and 1 gives 0.
				int color = ColorUtils.setAlphaComponent(viewConfig.getColorTintControls(), (int) (255 * (1 - slideOffset)));
				arrowImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		});

		// Sets the OK badge and enabled state from any restored pages.
		updatePageCount();
	}

	// helper to count number of visible bottom bar controls
	private int getNumberOfBottomBarControls() {
		int count = 0;

		for (int c = 0; c < 5; c++) {
			// Counts the five slots that are not EMPTY; 0 hides the bar and the extension panel.
			if (viewConfig.getBottomBarControl(c) != BottomBarControl.EMPTY) {
				count ++;
			}
		}

		return count;
	}

	// helper to count number of visible bottom bar extension controls
	private int getNumberOfBottomBarExtensionControls() {
		int count = 0;

		// Counts the four extension slots that are not EMPTY; 0 hides the arrow panel and the
		// extension bar.
		for (int c = 0; c < 4; c++) {
			if (viewConfig.getBottomBarExtensionControl(c) != BottomBarControl.EMPTY) {
				count ++;
			}
		}

		return count;
	}

	// helper to get scan mode icon
	final int getImageResourceScanMode() {
		if (viewConfig.getScanMode() == ScanMode.MULTIPLE_PAGES) {
			return R.drawable.doc_scan_ui_mode_multi;
		}

		return R.drawable.doc_scan_ui_mode_single;
	}

	// helper to get flash icon
	final int getImageResourceFlashMode() {
		// Any mode other than AUTO or OFF gets the flash-on icon; getFlashMode uses the same rule
		// for its text.
		if (flashView.getActiveMode() == FlashControl.Mode.AUTO) {
			return R.drawable.doc_scan_ui_flash_auto;
		}
		else if (flashView.getActiveMode() == FlashControl.Mode.OFF) {
			return R.drawable.doc_scan_ui_flash_off;
		}

		return R.drawable.doc_scan_ui_flash_on;
	}

	// create picture size text
	final String getPictureSize() {
		String ps;

		// Small, medium and large insert their configured maximum size into the format string;
		// original and custom show fixed text.
		ReducePictureSizeOption rpso = viewConfig.getReducePictureSizeOption();
		if (rpso == ReducePictureSizeOption.NO_REDUCE_SIZE) {
			ps = appContext.getString(R.string.size_dont_scale);
		}
		else if (rpso == ReducePictureSizeOption.SMALL) {
			ps = String.format(getResources().getString(R.string.size_small), viewConfig.getReducePictureSize_maxSizeSmall());
		}
		else if (rpso == ReducePictureSizeOption.MEDIUM) {
			ps = String.format(getResources().getString(R.string.size_medium), viewConfig.getReducePictureSize_maxSizeMedium());
		}
		else if (rpso == ReducePictureSizeOption.LARGE) {
			ps = String.format(getResources().getString(R.string.size_large), viewConfig.getReducePictureSize_maxSizeLarge());
		}
		else if (rpso == ReducePictureSizeOption.CUSTOM) {
			ps = appContext.getString(R.string.size_custom);
		}
		else {
			ps = "";
		}

		// Returned as HTML with a bold label; callers render it with Html.fromHtml.
		return "<b>" + appContext.getString(R.string.picture_size) + "</b> " + ps;
	}

	// creates flash text
	final String getFlashMode() {
		if (flashView.getActiveMode() == FlashControl.Mode.AUTO) {
			return appContext.getString(R.string.flash_mode_auto);
		}
		else if (flashView.getActiveMode() == FlashControl.Mode.OFF) {
			return appContext.getString(R.string.flash_mode_off);
		}

		return appContext.getString(R.string.flash_mode_on);
	}

	// creates the scan mode text
	final String getScanMode() {
		// Any mode other than SINGLE_PAGE reads as multiple pages, matching
		// getImageResourceScanMode.
		if (viewConfig.getScanMode() == ScanMode.SINGLE_PAGE) {
			return appContext.getString(R.string.scan_mode_single_page);
		}

		return appContext.getString(R.string.scan_mode_multiple_pages);
	}

	// creates the selected formats text
	final String getSelectedFormats() {
		String sf = "";
		String sc = "";

		// Ten checks in a fixed order, each appending the format name, the orientation and a comma
		// followed by a space.
		if (viewConfig.getScanFormat(ScanRatio.A4, ScanOrientation.PORTRAIT)) {
			sf += appContext.getString(R.string.format_a4) + " " + appContext.getString(R.string.format_portrait) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.A4, ScanOrientation.LANDSCAPE)) {
			sf += appContext.getString(R.string.format_a4) + " " + appContext.getString(R.string.format_landscape) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.PORTRAIT)) {
			sf += appContext.getString(R.string.format_compliment_slip) + " " + appContext.getString(R.string.format_portrait) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.LANDSCAPE)) {
			sf += appContext.getString(R.string.format_compliment_slip) + " " + appContext.getString(R.string.format_landscape) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.PORTRAIT)) {
			sf += appContext.getString(R.string.format_business_card) + " " + appContext.getString(R.string.format_portrait) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.LANDSCAPE)) {
			sf += appContext.getString(R.string.format_business_card) + " " + appContext.getString(R.string.format_landscape) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.LETTER, ScanOrientation.PORTRAIT)) {
			sf += appContext.getString(R.string.format_letter) + " " + appContext.getString(R.string.format_portrait) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.LETTER, ScanOrientation.LANDSCAPE)) {
			sf += appContext.getString(R.string.format_letter) + " " + appContext.getString(R.string.format_landscape) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.PORTRAIT)) {
			sf += appContext.getString(R.string.format_custom_ratio) + " " + appContext.getString(R.string.format_portrait) + ", ";
		}
		if (viewConfig.getScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.LANDSCAPE)) {
			sf += appContext.getString(R.string.format_custom_ratio) + " " + appContext.getString(R.string.format_landscape) + ", ";
		}

		// trim drops the final space and the substring drops the final comma, so "Name Portrait, "
		// becomes "Name Portrait," and then "Name Portrait"; an empty list shows the format_no
		// text instead.
		sf = sf.trim();

		if (sf.length() == 0) {
			sc = appContext.getString(R.string.format_no);
		}
		else {
			sc = sf.substring(0, sf.length() - 1);
		}

		return "<b>" + appContext.getString(R.string.format_scan) + "</b> " + sc;
	}

	// creates the document ratios array
	final Double[] getDocumentRatios() {
		List<Double> dr = new ArrayList<>();

		// The custom sides may be stored in either order; they are swapped so clv is the larger.
		double csv = viewConfig.getCustomRatioValueShortSide();
		double clv = viewConfig.getCustomRatioValueLongSide();

		// long side must always be > than short side
		if (csv > clv) {
			// flip
			double hlp = clv;
			clv = csv;
			csv = hlp;
		}

		// Both default to 1 so a zero side never divides; e.g. sides 4 and 3 become csv 3 and clv
		// 4, giving 0.75 for portrait and about 1.333 for landscape.
		double crp = 1;
		double clp = 1;

		if (clv != 0) {
			crp = csv / clv;
		}
		// With one side zero, e.g. 0 and 5, crp becomes 0 and clp stays 1; with both zero both
		// stay 1.
		if (csv != 0) {
			clp = clv / csv;
		}

		// Ratios are added in the same fixed order as the selected-formats text; with no format
		// selected the plugin receives an empty array.
		if (viewConfig.getScanFormat(ScanRatio.A4, ScanOrientation.PORTRAIT)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.DIN_AX_PORTRAIT.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.A4, ScanOrientation.LANDSCAPE)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.DIN_AX_LANDSCAPE.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.PORTRAIT)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.COMPLIMENTS_SLIP_PORTRAIT.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.LANDSCAPE)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.COMPLIMENTS_SLIP_LANDSCAPE.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.PORTRAIT)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.BUSINESS_CARD_PORTRAIT.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.LANDSCAPE)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.BUSINESS_CARD_LANDSCAPE.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.LETTER, ScanOrientation.PORTRAIT)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.LETTER_PORTRAIT.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.LETTER, ScanOrientation.LANDSCAPE)) {
			dr.add(io.anyline.plugin.document.DocumentScanViewPlugin.DocumentRatio.LETTER_LANDSCAPE.getRatio());
		}
		if (viewConfig.getScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.PORTRAIT)) {
			dr.add(crp);
		}
		if (viewConfig.getScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.LANDSCAPE)) {
			dr.add(clp);
		}

		// Converted to a boxed array for setDocumentRatios.
		Double[] result = new Double[dr.size()];

		dr.toArray(result);

		return result;
	}

	/**
	 * Reads the current sheet state; collapseBottomSheet closes it, which also resumes scanning
	 * through the sheet callback.
	 */
	public boolean isBottomSheetExpanded() {
		return (this.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED);
	}

	public void collapseBottomSheet() {
		this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
	}

	/**
	 * Writes the keys init reads back; putParcelableArrayList needs ScanPage to be Parcelable.
	 */
	public Bundle addSavedInstanceState(Bundle outState) {
		outState.putLong("StateFileId", fileId);
		outState.putParcelableArrayList("StateScanResult", scanPages);
		return outState;
	}

	public void startScanning() {
		Log.d(TAG, "startScanning");

		// No restart while the sheet is expanded, which also blocks a delayed restart from
		// scheduleScanning; collapsing the sheet starts scanning again.
		if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			return;
		}

		// The shutter is usable only while scanning runs, so a manual capture cannot start during
		// processing.
		if (manualPictureIndex >= 0) {
			bottomBarButtons[manualPictureIndex].setEnabled(true);
			bottomBarButtons[manualPictureIndex].setColorFilter(viewConfig.getColorTintManualPictureButton());
		}

		scanView.start();
	}

	public void stopScanning() {
		Log.d(TAG, "stopScanning");

		// Greys and disables the shutter until the next startScanning.
		if (manualPictureIndex >= 0) {
			bottomBarButtons[manualPictureIndex].setEnabled(false);
			bottomBarButtons[manualPictureIndex].setColorFilter(viewConfig.getColorTintControlsDisabled());
		}

		scanView.stop();
	}

	private void scheduleScanning(int delay) {
		// Runs startScanning after delay milliseconds on the handler's thread, still subject to
		// the expanded-sheet check.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startScanning();
			}
		}, delay);
	}
	
	/**
	 * Passes the scanPages field itself to onSave; with no listener nothing happens.
	 */
	final void notifySaveListener() {
		// save and finish
		
		DocumentScanViewListener sl = listener;
		
		if (sl != null) {
			sl.onSave(scanPages);
		}
	}

	@Override
	public void onCameraOpened(CameraController cameraController, int previewWidth, int previewHeight) {
		// Only logged.
		Log.d(TAG, "Camera opened successfully. Frame resolution " + previewWidth + " x " + previewHeight);
	}

	@Override
	public void onCameraError(Exception e) {
		// Camera errors are rethrown unchecked.
		throw new RuntimeException(e);
	}

	/**
	 * Started by the first non-forced message and reposting itself on every run at the
	 * delay_after_successful_scan interval; each run fades the text out once that interval has
	 * passed since the last message.
	 */
	private Runnable hideMessageRunnable = new Runnable() {
		@Override
		public void run() {
			// E.g. with an interval of 2000 and a message at time t, a run at t+1500 does nothing
			// and the first run after t+2000 starts the fade.
			if (System.currentTimeMillis() > lastMessageTime + getResources().getInteger(getResources().getIdentifier("delay_after_successful_scan", "integer", appContext.getPackageName()))) {
				// Nothing to fade before any animator has been created.
				if (errorMessageView == null || messageAnimator == null) {
					return;
				}
				// Already invisible text is cleared so a later repeat of the same message is not
				// dropped by the same-text check in showErrorMessage.
				if (errorMessageView.getAlpha() == 0) {
					// just clear text
					errorMessageView.setText("");
				}
				else {
					// fade out animation
					messageAnimator = ObjectAnimator
							.ofFloat(errorMessageView, "alpha", errorMessageView.getAlpha(), 0f);
					// Fades from the current alpha to 0 over 1000 ms.
					messageAnimator.setDuration(1000);
					messageAnimator.setInterpolator(new AccelerateInterpolator());
					messageAnimator.start();
				}
			}

			handler.postDelayed(hideMessageRunnable, getResources().getInteger(getResources().getIdentifier("delay_after_successful_scan", "integer", appContext.getPackageName())));
		}
	};

	/**
	 * Wraps the two paths and the corners into a ScanPage and bumps fileId so the next page's
	 * files get new names; the cast requires the corners list to be an ArrayList.
	 */
	final void addScanPage(String fullImageFilePath, String transformedImageFilePath, List<PointF> cornerPoints) {
		Log.d(TAG, "saveResultForReturn:" + transformedImageFilePath);
		ScanPage page = new ScanPage(fullImageFilePath, transformedImageFilePath, (ArrayList<PointF>) cornerPoints);
		scanPages.add(page);
		fileId ++;
	}

	final void updatePageCount() {
		if (okButtonIndex < 0) {
			return;
		}

		// E.g. three pages show "3" on the badge and enable OK; zero pages hide the badge and
		// disable OK.
		int page_count = scanPages.size();
		if (page_count <= 0) {
			bottomBarTexts[okButtonIndex].setVisibility(INVISIBLE);
			setOkButtonEnabled(false);
		}
		else {
			bottomBarTexts[okButtonIndex].setText(String.valueOf(page_count));
			bottomBarTexts[okButtonIndex].setVisibility(VISIBLE);
			setOkButtonEnabled(true);
		}
	}

	private void setOkButtonEnabled(Boolean enabled) {
		if (okButtonIndex < 0) {
			return;
		}

		// Tint and enabled state change together so a disabled OK looks greyed.
		if (enabled) {
			// enabled
			bottomBarButtons[okButtonIndex].setColorFilter(viewConfig.getColorTintControls());
		}
		else {
			// disabled
			bottomBarButtons[okButtonIndex].setColorFilter(viewConfig.getColorTintControlsDisabled());
		}

		bottomBarButtons[okButtonIndex].setEnabled(enabled);
	}

	final TextWatcher createMaxLengthWatcher(final int maxLength) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A field holding only "0" is emptied; anything beyond maxLength is cut off, e.g.
				// maxLength 2 turns "123" into "12".
				if (s.toString().length() == 1 && s.toString().startsWith("0")) {
					s.clear();
				}

				if (s.toString().length() > maxLength) {
					s.delete(maxLength, s.toString().length());
				}
			}
		};
	}

	/**
	 * The path is the app's external Pictures folder, then subFolder, then fileId followed by the
	 * suffix, e.g. fileId 42 with -Full.jpg gives 42-Full.jpg; onResult treats a null return as a
	 * failed save.
	 */
	static File saveImageFile(AnylineImage anylineImage, Long fileId, String subFolder, String fileExtension) {
		
		File pictureDir = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), subFolder);
		String filename = fileId + fileExtension;
		return io.anyline.util.FileUtil.saveImage(pictureDir, filename, anylineImage);
	}

	/**
	 * force shows the message at once with a fade in and out; otherwise repeats are dropped and
	 * fading out is left to the hide loop.
	 */
	private void showErrorMessage(DocumentError e, boolean force) {
		String errorMessage = "";
		switch(e){
			case IMAGE_TOO_DARK:
				errorMessage += appContext.getString(R.string.document_error_too_dark);
				break;
			case DOCUMENT_NOT_SHARP:
				errorMessage += appContext.getString(R.string.document_error_not_sharp);
				break;
			// This value returns before anything is displayed.
			case DOCUMENT_OUTLINE_NOT_FOUND:
				return;
			case DOCUMENT_BOUNDS_OUTSIDE_OF_TOLERANCE:
				errorMessage += appContext.getString(R.string.document_error_closer);
				break;
			case DOCUMENT_RATIO_OUTSIDE_OF_TOLERANCE:
				errorMessage += appContext.getString(R.string.document_error_format);
				break;
			case DOCUMENT_SKEW_TOO_HIGH:
				errorMessage += appContext.getString(R.string.document_error_skew_too_high);
				break;
			case SHAKE_DETECTED:
				errorMessage += appContext.getString(R.string.document_error_shake);
				break;
			// UNKNOWN goes on with an empty message; the default branch returns without displaying
			// anything.
			case UNKNOWN:
				break;
			default:
				errorMessage += appContext.getString(R.string.document_error_unknown);
				return;
		}

		if (force) {
			// show message
			long nowTS = System.currentTimeMillis();
			// Forced messages also reset the hide loop's waiting period.
			lastMessageTime = nowTS;

			errorMessageLayout.setVisibility(VISIBLE);
			errorMessageView.setAlpha(0.0f);
			errorMessageView.setText(errorMessage);
			errorMessageView.setTextColor(viewConfig.getColorTextMessage());
			errorMessageView.getBackground().setColorFilter(viewConfig.getColorBackgroundMessage(), PorterDuff.Mode.SRC_IN);

			if (messageAnimator != null && messageAnimator.isRunning()) {
				messageAnimator.cancel();
			}

			messageAnimator = ObjectAnimator
					.ofFloat(errorMessageView, "alpha", 0f, 1f);
			messageAnimator.setDuration(getResources().getInteger(R.integer.error_message_delay));
			messageAnimator.setInterpolator(new DecelerateInterpolator());
			// REVERSE with one repeat fades in and then back out, taking twice error_message_delay
			// in total.
			messageAnimator.setRepeatMode(ValueAnimator.REVERSE);
			messageAnimator.setRepeatCount(1);
			messageAnimator.start();
		}
		else {
			// show message
			long nowTS = System.currentTimeMillis();

			// Only the first non-forced message starts hideMessageRunnable; later ones just move
			// lastMessageTime forward.
			if (lastMessageTime == 0) {
				// first time
				// start timer
				handler.post(hideMessageRunnable);
			}

			// remember timestamp
			lastMessageTime = nowTS;

			// A running animation or the same text already showing drops the new message; before
			// the first animator exists nothing is dropped.
			if (messageAnimator != null) {
				if (messageAnimator.isRunning()) {
					// already an animation running
					return;
				}

				if (errorMessageView.getText().equals(errorMessage)) {
					// text already set
					return;
				}
			}

			// Fades in and stays visible until the hide loop fades it out.
			errorMessageLayout.setVisibility(VISIBLE);
			errorMessageView.setAlpha(0.0f);
			errorMessageView.setText(errorMessage);
			errorMessageView.setTextColor(viewConfig.getColorTextMessage());
			errorMessageView.getBackground().setColorFilter(viewConfig.getColorBackgroundMessage(), PorterDuff.Mode.SRC_IN);

			messageAnimator = ObjectAnimator
					.ofFloat(errorMessageView, "alpha", 0f, 1f);
			messageAnimator.setDuration(getResources().getInteger(R.integer.error_message_delay));
			messageAnimator.setInterpolator(new DecelerateInterpolator());
			messageAnimator.start();
		}
	}

	final boolean showProcessingDialog() {
		// Only one processing dialog at a time; false tells the caller none was opened.
		if (processingDialog != null) {
			Log.w(TAG, "dialog already shown");
			return false;
		}

		processingDialog = ProgressDialog.show(appContext,
				appContext.getString(R.string.document_processing_picture_header),
				appContext.getString(R.string.document_processing_picture), true);

		// Messages are hidden while the processing dialog is up.
		errorMessageLayout.setVisibility(GONE);

		return  true;
	}

	final void dismissProcessingDialog() {
		// The field is cleared even when the dialog was already closed, so the next
		// showProcessingDialog can open a new one.
		if (processingDialog != null && processingDialog.isShowing()) {
			processingDialog.dismiss();
		}

		processingDialog = null;
	}

	// helper to create and show a tooltip
	final void showTooltip(View view, String message, int duration, Tooltip.Gravity gravity) {
		final Tooltip.Builder builder = new Tooltip.Builder((byte) 0);

		// Existing tooltips are removed first so only this one remains.
		Tooltip.removeAll(appContext);

		// Create an anchor for the tooltip
		builder.anchor(view, gravity)
				.closePolicy(new Tooltip.ClosePolicy()
								.insidePolicy(true, false)
								.outsidePolicy(true, false),
						duration)
				.activateDelay(800)
				.showDelay(300)
				.text(message)
				.textColor(viewConfig.getColorTextHint())
				.backgroundColor(viewConfig.getColorBackgroundHint())
				.maxWidth(500)
				.withArrow(false)
				.withOverlay(false);

		final Tooltip tooltip = Tooltip.make(appContext, builder.build());
		tooltip.show();
	}

	// helper to create and show a tooltip (default duration 3 seconds and above anchor)
	private void showTooltip(View view, String message) {
		showTooltip(view, message, 3000, Tooltip.Gravity.TOP);
	}

	// util method to hide a keyboard
	private static void hideKeyboard(Context appContext, View view) {
		// Hides the soft keyboard attached to the given view's window.
		InputMethodManager inputMethodManager = (InputMethodManager) appContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Runs the transformation off the UI thread and adds the page back on it in onPostExecute; the
	 * view is held through a WeakReference so a pending task does not keep it alive.
	 */
	private static class DoTransformationTask extends AsyncTask<Void, Void, Void> {
		private WeakReference<DocumentScanViewUI> uiReference;
		private ArrayList<PointF> corners;
		private File sourceFile;
		private File targetFile;

		DoTransformationTask(DocumentScanViewUI documentScanActivity, ArrayList<PointF> detectedCorners, File toTransformFullImageFile, File transformedOutFile) {
			uiReference = new WeakReference<>(documentScanActivity);
			corners = detectedCorners;
			sourceFile = toTransformFullImageFile;
			targetFile = transformedOutFile;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Writes the transformed image from sourceFile to targetFile using the detected
			// corners.
			TransformationUtil.doTransformation(corners, sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// If the view has been collected, nothing happens: no dialog dismissal, no page and no
			// restart.
			if(uiReference != null) {
				Object documentScanActivityObj = uiReference.get();
				if(documentScanActivityObj instanceof DocumentScanViewUI) {
					DocumentScanViewUI documentScanActivity = (DocumentScanViewUI) documentScanActivityObj;

					File transformedImage = targetFile;
					documentScanActivity.dismissProcessingDialog();
					if (transformedImage != null) {
						Log.d(TAG, "transformed picture saved:" + transformedImage.getAbsolutePath());

						// save full image file path
						String fullImageFilePath = documentScanActivity.fullImageFile.getAbsolutePath();

						// Any option other than NO_REDUCE_SIZE decodes the transformed file,
						// resizes it and saves it again as fileId plus the transformed suffix, and
						// the page then points at that copy; the full image path comes from the
						// view's fullImageFile field.
						if (documentScanActivity.viewConfig.getReducePictureSizeOption() != ReducePictureSizeOption.NO_REDUCE_SIZE) {
							Bitmap bitmap = BitmapFactory.decodeFile(transformedImage.getAbsolutePath());
							AnylineImage anylineImage = new AnylineImage(bitmap);

							AnylineImage resizeImage = FileUtil.resizeImage(documentScanActivity.viewConfig, anylineImage);
							transformedImage = saveImageFile(resizeImage, documentScanActivity.fileId, SESSION_FOLDER_TRANSFORMED, TRANSFORMED_IMAGE_POSTFIX);
						}

						// Adding the page advances fileId.
						documentScanActivity.addScanPage(fullImageFilePath, transformedImage.getAbsolutePath(), documentScanActivity.detectedCorners);
					} else {
						Log.d(TAG, "transformed picture not saved " + transformedImage);
					}

					documentScanActivity.updatePageCount();

					// Same ending as onResult: multiple-page mode restarts scanning after a delay,
					// single-page mode calls the save listener.
					if (documentScanActivity.viewConfig.getScanMode() == ScanMode.MULTIPLE_PAGES) {
						// multiple pages scan mode - continue scanning
						documentScanActivity.scheduleScanning(documentScanActivity.getResources().getInteger(R.integer.delay_after_successful_scan));
						return;
					}

					// single page scan mode - save and finish
					documentScanActivity.notifySaveListener();
				}
			}
		}
	};

	// handles bottom bar controls interactions
	private void onBottomBarControl(BottomBarControl control, int controlIndex, Boolean isBottomBar) {
		// With pages present, cancel asks for confirmation and only "yes" calls onCancel; with no
		// pages, onCancel is called at once.
		if (control == BottomBarControl.CANCEL) {
			// cancel
			if(scanPages.size()> 0) {
				AlertDialog.Builder alert = new AlertDialog.Builder(scanView.getContext());
				alert.setTitle(getResources().getString(R.string.confirm));
				alert.setMessage(getResources().getString(R.string.force_cancel_app));

				alert.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						DocumentScanViewListener sl = listener;

						if (sl != null) {
							sl.onCancel();
						}
						dialog.dismiss();
					}
				});

				alert.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				});

				alert.create().show();
			} else {
				DocumentScanViewListener sl = listener;
				if (sl != null) {
					sl.onCancel();
				}
			}
		} else if (control == BottomBarControl.OK) {
			// accept images and finish
			notifySaveListener();
		} else if (control == BottomBarControl.FLASH) {
			// toggle flash mode
			flashView.toggleMode();

			// Bottom bar slots have no label, so the new mode is shown on the icon and as a
			// tooltip; extension slots update icon and label.
			if (isBottomBar) {
				// show flash mode visually and as tooltip
				bottomBarButtons[controlIndex].setImageResource(getImageResourceFlashMode());

				if (flashView.getActiveMode() == FlashControl.Mode.AUTO) {
					showTooltip(bottomBarButtons[controlIndex], appContext.getString(R.string.flash_mode_auto));
				} else if (flashView.getActiveMode() == FlashControl.Mode.OFF) {
					showTooltip(bottomBarButtons[controlIndex], appContext.getString(R.string.flash_mode_off));
				} else {
					showTooltip(bottomBarButtons[controlIndex], appContext.getString(R.string.flash_mode_on));
				}
			}
			else {
				// show flash mode visually and as text
				extensionButtons[controlIndex].setImageResource(getImageResourceFlashMode());
				extensionTexts[controlIndex].setText(Html.fromHtml(getFlashMode()));
			}
		} else if (control == BottomBarControl.SCAN_MODE) {


			// toggle scan mode
			if (viewConfig.getScanMode() == ScanMode.SINGLE_PAGE) {
				// Stored through setUserScanMode and read back by getScanMode in both result
				// paths.
				viewConfig.setUserScanMode(ScanMode.MULTIPLE_PAGES);

				if (isBottomBar) {
					showTooltip(bottomBarButtons[controlIndex], appContext.getString(R.string.scan_mode_multiple_pages));
				}
			} else {
				viewConfig.setUserScanMode(ScanMode.SINGLE_PAGE);

				if (isBottomBar) {
					showTooltip(bottomBarButtons[controlIndex], appContext.getString(R.string.scan_mode_single_page));
				}
			}

			if (isBottomBar) {
				// show scan mode visually
				bottomBarButtons[controlIndex].setImageResource(getImageResourceScanMode());
			}
			else {
				// show scan mode visually and as text
				extensionButtons[controlIndex].setImageResource(getImageResourceScanMode());
				extensionTexts[controlIndex].setText(Html.fromHtml(getScanMode()));
			}
		} else if (control == BottomBarControl.MANUAL_PICTURE) {


			// get picture and find corners
			stopScanning();
			Log.i(TAG, "skipped reason - code: manual picture button pushed");

			// The capture result comes back through onTakePictureSuccess and
			// onPictureCornersDetected, which restart nothing until a page has been added.
			scanViewPlugin.triggerPictureCornerDetection();

		} else if (control == BottomBarControl.FORMAT) {
			// select format

			if (!formatDialogOpen) {
				// Built on appContext and not cancelable, so only its OK and cancel buttons close
				// it, and both reset formatDialogOpen.
				final Dialog dialog = new Dialog(appContext);
				formatDialogOpen = true;

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);

				dialog.setContentView(R.layout.format_dialog);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				a4PortraitCheck = (CheckBox) dialog.findViewById(R.id.cbA4Portrait);
				a4LandscapeCheck = (CheckBox) dialog.findViewById(R.id.cbA4Landscape);
				complimentSlipPortraitCheck = (CheckBox) dialog.findViewById(R.id.cbCSPortrait);
				complimentSlipLandscapeCheck = (CheckBox) dialog.findViewById(R.id.cbCSLandscape);
				businessCardPortraitCheck = (CheckBox) dialog.findViewById(R.id.cbBCPortrait);
				businessCardLandscapeCheck = (CheckBox) dialog.findViewById(R.id.cbBCLandscape);
				letterPortraitCheck = (CheckBox) dialog.findViewById(R.id.cbLetterPortrait);
				letterLandscapeCheck = (CheckBox) dialog.findViewById(R.id.cbLetterLandscape);
				customRatioPortraitCheck = (CheckBox) dialog.findViewById(R.id.cbCustomRatioPortrait);
				customRatioLandscapeCheck = (CheckBox) dialog.findViewById(R.id.cbCustomRatioLandscape);
				customRatioShortEdit = (EditText) dialog.findViewById(R.id.etCustomRatioValueShortSide);
				customRatioLongEdit = (EditText) dialog.findViewById(R.id.etCustomRatioValueLongSide);

				// initialize
				a4PortraitCheck.setChecked(viewConfig.getScanFormat(ScanRatio.A4, ScanOrientation.PORTRAIT));
				a4LandscapeCheck.setChecked(viewConfig.getScanFormat(ScanRatio.A4, ScanOrientation.LANDSCAPE));
				complimentSlipPortraitCheck.setChecked(viewConfig.getScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.PORTRAIT));
				complimentSlipLandscapeCheck.setChecked(viewConfig.getScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.LANDSCAPE));
				businessCardPortraitCheck.setChecked(viewConfig.getScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.PORTRAIT));
				businessCardLandscapeCheck.setChecked(viewConfig.getScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.LANDSCAPE));
				letterPortraitCheck.setChecked(viewConfig.getScanFormat(ScanRatio.LETTER, ScanOrientation.PORTRAIT));
				letterLandscapeCheck.setChecked(viewConfig.getScanFormat(ScanRatio.LETTER, ScanOrientation.LANDSCAPE));
				customRatioPortraitCheck.setChecked(viewConfig.getScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.PORTRAIT));
				customRatioLandscapeCheck.setChecked(viewConfig.getScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.LANDSCAPE));
				// The ratio fields start from the stored custom sides.
				customRatioLongEdit.setText(String.valueOf(viewConfig.getCustomRatioValueLongSide()));
				customRatioShortEdit.setText(String.valueOf(viewConfig.getCustomRatioValueShortSide()));

				Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
				dialogOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Both ratio fields must be non-empty; the first empty one gets a snackbar
						// and focus and the dialog stays open.
						if (customRatioLongEdit.getText().toString().length() == 0) {
							Snackbar snackbar = Snackbar.make(customRatioLongEdit, appContext.getString(R.string.value_must_not_be_empty), Snackbar.LENGTH_LONG);
							snackbar.show();
							customRatioLongEdit.requestFocus();
							return;
						}

						if (customRatioShortEdit.getText().toString().length() == 0) {
							Snackbar snackbar = Snackbar.make(customRatioShortEdit, appContext.getString(R.string.value_must_not_be_empty), Snackbar.LENGTH_LONG);
							snackbar.show();
							customRatioShortEdit.requestFocus();
							return;
						}

						int li = Integer.parseInt(customRatioLongEdit.getText().toString());
						int si = Integer.parseInt(customRatioShortEdit.getText().toString());

						// Swapped so li is the long side, e.g. a short entry of 5 and a long entry
						// of 3 are stored as 3 and 5.
						if (si > li) {
							// flip
							int hlp = li;
							li = si;
							si = hlp;
						}

						// All ten checkboxes are written back, then the plugin receives the
						// recomputed ratio list.
						viewConfig.setUserScanFormat(ScanRatio.A4, ScanOrientation.PORTRAIT, a4PortraitCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.A4, ScanOrientation.LANDSCAPE, a4LandscapeCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.PORTRAIT, complimentSlipPortraitCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.COMPLIMENTSLIP, ScanOrientation.LANDSCAPE, complimentSlipLandscapeCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.PORTRAIT, businessCardPortraitCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.BUSINESSCARD, ScanOrientation.LANDSCAPE, businessCardLandscapeCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.LETTER, ScanOrientation.PORTRAIT, letterPortraitCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.LETTER, ScanOrientation.LANDSCAPE, letterLandscapeCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.PORTRAIT, customRatioPortraitCheck.isChecked());
						viewConfig.setUserScanFormat(ScanRatio.CUSTOMRATIO, ScanOrientation.LANDSCAPE, customRatioLandscapeCheck.isChecked());
						viewConfig.setUserCustomRatioValueShortSide(si);
						viewConfig.setUserCustomRatioValueLongSide(li);

						((DocumentScanViewPlugin) scanView.getScanViewPlugin()).setDocumentRatios(getDocumentRatios());

						// Only extension slots carry a label to refresh.
						if (!isBottomBar) {
							extensionTexts[controlIndex].setText(Html.fromHtml(getSelectedFormats()));
						}

						// no format set?
						if (!a4PortraitCheck.isChecked() &&
								!a4LandscapeCheck.isChecked() &&
								!complimentSlipPortraitCheck.isChecked() &&
								!complimentSlipLandscapeCheck.isChecked() &&
								!businessCardPortraitCheck.isChecked() &&
								!businessCardLandscapeCheck.isChecked() &&
								!letterPortraitCheck.isChecked() &&
								!letterLandscapeCheck.isChecked() &&
								!customRatioPortraitCheck.isChecked() &&
								!customRatioLandscapeCheck.isChecked()) {
							// show message as tooltip on scanner
							showTooltip(scanView, appContext.getString(R.string.a4IsDefault), 6000, Tooltip.Gravity.CENTER);
						}

						formatDialogOpen = false;
						dialog.dismiss();
					}
				});

				Button dialogCancel = (Button) dialog.findViewById(R.id.btnCancel);
				dialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						formatDialogOpen = false;
						dialog.dismiss();
					}
				});

				dialog.show();

				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

				// Limits both ratio fields to two digits; it is added after the initial text is
				// set, so only later edits pass through it.
				TextWatcher mw = createMaxLengthWatcher(2);

				customRatioShortEdit.addTextChangedListener(mw);
				customRatioLongEdit.addTextChangedListener(mw);
			}
		} else if (control == BottomBarControl.PICTURE_RESIZE) {
			// select picture size

			if (!formatDialogOpen) {
				// Same guard and non-cancelable setup as the format dialog.
				final Dialog dialog = new Dialog(appContext);
				formatDialogOpen = true;

				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCancelable(false);
				dialog.setContentView(R.layout.size_dialog);
				dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

				final RadioButton rbOriginal = (RadioButton) dialog.findViewById(R.id.rbSizeOriginal);
				final RadioButton rbLarge = (RadioButton) dialog.findViewById(R.id.rbSizeLarge);
				final RadioButton rbMedium = (RadioButton) dialog.findViewById(R.id.rbSizeMedium);
				final RadioButton rbSmall = (RadioButton) dialog.findViewById(R.id.rbSizeSmall);
				final RadioButton rbCustom = (RadioButton) dialog.findViewById(R.id.rbSizeCustom);
				customSizeEdit = (EditText) dialog.findViewById(R.id.etCustomSize);

				reducePictureSizeOption = viewConfig.getReducePictureSizeOption();

				// Preselects the radio button matching the stored option.
				switch (reducePictureSizeOption) {
					case NO_REDUCE_SIZE:
						rbOriginal.setChecked(true);
						break;
					case SMALL:
						rbSmall.setChecked(true);
						break;
					case MEDIUM:
						rbMedium.setChecked(true);
						break;
					case LARGE:
						rbLarge.setChecked(true);
						break;
					case CUSTOM:
						rbCustom.setChecked(true);
						break;
				}

				customSizeEdit.setText(String.valueOf(viewConfig.getReducePictureSize_maxSizeCustom()));
				// The custom size is editable only when the config allows it.
				customSizeEdit.setEnabled(viewConfig.getReducePictureSize_AllowChangeCustomSize());

				// Up to four digits, e.g. "12345" becomes "1234".
				TextWatcher mw = createMaxLengthWatcher(4);
				customSizeEdit.addTextChangedListener(mw);

				rbSmall.setText(String.format(getResources().getString(R.string.size_small), viewConfig.getReducePictureSize_maxSizeSmall()));
				rbMedium.setText(String.format(getResources().getString(R.string.size_medium), viewConfig.getReducePictureSize_maxSizeMedium()));
				rbLarge.setText(String.format(getResources().getString(R.string.size_large), viewConfig.getReducePictureSize_maxSizeLarge()));

				// Touches are passed to the field with its input type briefly set to TYPE_NULL and
				// then restored; custom is checked and the other four cleared, and returning true
				// consumes the event.
				customSizeEdit.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int inType = customSizeEdit.getInputType(); // backup the input type
						customSizeEdit.setInputType(InputType.TYPE_NULL); // disable soft input
						customSizeEdit.onTouchEvent(event); // let the view handle the touch
						customSizeEdit.setInputType(inType); // restore input type
						customSizeEdit.setTextIsSelectable(true);
						customSizeEdit.requestFocus();
						rbOriginal.setChecked(false);
						rbLarge.setChecked(false);
						rbMedium.setChecked(false);
						rbSmall.setChecked(false);
						rbCustom.setChecked(true);
						return true; // consume touch event
					}
				});

				// Each radio handler checks its own button and clears the other four, so exactly
				// one stays checked; all but custom also hide the keyboard and take focus from the
				// size field.
				rbOriginal.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rbOriginal.setChecked(true);
						rbLarge.setChecked(false);
						rbMedium.setChecked(false);
						rbSmall.setChecked(false);
						rbCustom.setChecked(false);
						hideKeyboard(appContext, rbOriginal);
						customSizeEdit.clearFocus();
					}
				});

				rbLarge.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rbOriginal.setChecked(false);
						rbLarge.setChecked(true);
						rbMedium.setChecked(false);
						rbSmall.setChecked(false);
						rbCustom.setChecked(false);
						hideKeyboard(appContext, rbLarge);
						customSizeEdit.clearFocus();
					}
				});

				rbMedium.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rbOriginal.setChecked(false);
						rbLarge.setChecked(false);
						rbMedium.setChecked(true);
						rbSmall.setChecked(false);
						rbCustom.setChecked(false);
						hideKeyboard(appContext, rbMedium);
						customSizeEdit.clearFocus();
					}
				});

				rbSmall.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rbOriginal.setChecked(false);
						rbLarge.setChecked(false);
						rbMedium.setChecked(false);
						rbSmall.setChecked(true);
						rbCustom.setChecked(false);
						hideKeyboard(appContext, rbSmall);
						customSizeEdit.clearFocus();
					}
				});

				rbCustom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						rbOriginal.setChecked(false);
						rbLarge.setChecked(false);
						rbMedium.setChecked(false);
						rbSmall.setChecked(false);
						rbCustom.setChecked(true);
						hideKeyboard(appContext, rbCustom);
						customSizeEdit.requestFocus();
					}
				});

				Button dialogOk = (Button) dialog.findViewById(R.id.btnOk);
				dialogOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The custom size field must be non-empty even when another option is
						// chosen.
						if (customSizeEdit.getText().toString().length() == 0) {
							Snackbar snackbar = Snackbar.make(customSizeEdit, appContext.getString(R.string.value_must_not_be_empty), Snackbar.LENGTH_LONG);
							snackbar.show();
							customSizeEdit.requestFocus();
							return;
						}


						customSizeEdit.clearFocus();

						// Custom is the fallback when none of the other four buttons is checked.
						if (rbOriginal.isChecked()) {
							viewConfig.setUserReducePictureSizeOption(ReducePictureSizeOption.NO_REDUCE_SIZE);
						} else if (rbSmall.isChecked()) {
							viewConfig.setUserReducePictureSizeOption(ReducePictureSizeOption.SMALL);
						} else if (rbMedium.isChecked()) {
							viewConfig.setUserReducePictureSizeOption(ReducePictureSizeOption.MEDIUM);
						} else if (rbLarge.isChecked()) {
							viewConfig.setUserReducePictureSizeOption(ReducePictureSizeOption.LARGE);
						} else {
							viewConfig.setUserReducePictureSizeOption(ReducePictureSizeOption.CUSTOM);
						}

						// The typed size is stored only when editing is allowed; the length
						// watcher caps it at four digits.
						if (viewConfig.getReducePictureSize_AllowChangeCustomSize()) {
							viewConfig.setUserReducePictureSize_maxSizeCustom(Integer.parseInt(customSizeEdit.getText().toString()));
						}

						if (!isBottomBar) {
							// set text
							extensionTexts[controlIndex].setText(Html.fromHtml(getPictureSize()));
						}

						hideKeyboard(appContext, rbOriginal);
						formatDialogOpen = false;
						dialog.dismiss();
					}
				});

				Button dialogCancel = (Button) dialog.findViewById(R.id.btnCancel);
				dialogCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						hideKeyboard(appContext, rbOriginal);
						formatDialogOpen = false;
						dialog.dismiss();
					}
				});

				dialog.show();

				dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			}
		}
	}

	/**
	 * Implemented by the host: onCancel comes from the cancel control, onSave receives scanPages
	 * after OK or after a single-page scan.
	 */
	public interface DocumentScanViewListener {
		void onCancel();

		void onSave(ArrayList<ScanPage> scanPages);
	}

}
