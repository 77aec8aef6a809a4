/*
 * Shows a progress dialog over an activity and shrinks the activity's content to a small centred
 * area, but only when the launching intent has START_AS_DIALOG set to true. initOnCreateActivity
 * creates and shows the dialog. initView pads the root view and hides the action bar. After the
 * given delay, it removes the padding and shows the action bar again. waitedCloseProgress then
 * reveals the content and dismisses the dialog. The delayed close reads the progressDialog field,
 * so initOnCreateActivity must run before that close fires.
 */
package ch.post.it.postwebkit.viewhelper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Show fullscreen or modal dialog. A Dialog can be shown with a WebView, if INTENT property START_AS_DIALOG is set.
 */
public class HideViewOverDialog {

    /**
     * Intent extra key whose boolean value switches on all behaviour in both init methods; a
     * missing extra counts as false.
     */
    public final static String START_AS_DIALOG = "START_AS_DIALOG";

    private static final Logger LOGGER = LoggerFactory.getLogger(HideViewOverDialog.class);

    public final static String DIALOG_TITLE = "Title";

    public final static String DIALOG_BODY = "Body";

    /**
     * Set only by initOnCreateActivity when the flag is true and stays null otherwise; the delayed
     * close in waitedCloseProgress reads it.
     */
    private ProgressDialog progressDialog;

    private Activity activity;

    public HideViewOverDialog(Activity activity) {
        this.activity = activity;
    }
    
    public void initOnCreateActivity() {
        if (activity.getIntent().getBooleanExtra(START_AS_DIALOG, false)) {
            String messageTitle = activity.getIntent().getStringExtra(DIALOG_TITLE);

            progressDialog = new ProgressDialog(activity);
            progressDialog.setTitle(messageTitle);

            String messageText = activity.getIntent().getStringExtra(DIALOG_BODY);
            // A missing or empty body extra falls back to a generic progress message.
            if (messageText != null && messageText.length() > 0) {
                progressDialog.setMessage(messageText);
            } else {
                progressDialog.setMessage("In progress ...");
            }

            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setProgressStyle(android.R.attr.progressBarStyleLarge);
            progressDialog.show();
        }
    }

    @SuppressWarnings("deprecation")
	public void initView(View view, int delayedCloseProgressSeconds) {
    	// Padding goes on the root of the given view's hierarchy, so the whole window content
    	// shrinks rather than just this view.
    	final View contentViewRef = view.getRootView();
        if (activity.getIntent().getBooleanExtra(START_AS_DIALOG, false)) {
            // Each side gets 3/10 of the width and top and bottom get 5/12 of the height. For
            // example, 1080x1920 pixels gives 324 px of left and right padding and 800 px of top
            // and bottom padding.
            int xSeg = 3;
            int ySeg = 5;
            int width;
            int height;
            Display display = activity.getWindowManager().getDefaultDisplay();

            // The action bar stays hidden while the padded layout is shown and is shown again by
            // the delayed runnable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                activity.getActionBar().hide();
            }

            int marginXWidth;
            int marginYHeight;

            // From this API level the display size comes from getSize; older levels read the same
            // pixel sizes through DisplayMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                LOGGER.info("Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2 TRUE");
                Point size = new Point();
                int segment;
                display.getSize(size);

                segment = 10;
                width = size.x;
                double marginWidth = width / (double) segment * xSeg;
                marginXWidth = (int) marginWidth;

                height = size.y;
                segment = 12;
                double marginHeight = height / (double) segment * ySeg;
                marginYHeight = (int) marginHeight;

            } else {
            	@SuppressWarnings("deprecation")
				DisplayMetrics displayMetrics = new DisplayMetrics();
                int segment;
                display.getMetrics(displayMetrics);

                width = displayMetrics.widthPixels;
                segment = 10;
                double marginWidth = width / (double) segment * xSeg;
                marginXWidth = (int) marginWidth;

                height = displayMetrics.heightPixels;
                // On this path the height is also split into 12 segments.
                segment = 12;
                double marginHeight = height / (double) segment * ySeg;
                marginYHeight = (int) marginHeight;
            }

            contentViewRef.setPadding(marginXWidth, marginYHeight, marginXWidth, marginYHeight);

            // With zero or negative seconds no close is scheduled, so the padding and the hidden
            // action bar remain.
            if (delayedCloseProgressSeconds > 0) {
                Handler delayedCloseProgress = new Handler();
                int delay = delayedCloseProgressSeconds * 1000;
                delayedCloseProgress.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The padding is removed while the view is invisible, and
                        // waitedCloseProgress makes it visible again one second later.
                        contentViewRef.setPadding(0, 0, 0, 0);
                        contentViewRef.setVisibility(View.INVISIBLE);

                        waitedCloseProgress(contentViewRef);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            activity.getActionBar().show();
                        }
                    }
                }, delay);
            }
        }
    }

    /**
     * After one second, makes the view visible and dismisses the dialog only while its window
     * still has a token.
     */
    void waitedCloseProgress(final View contentViewRef) {
        Handler waitedCloseProgress = new Handler();
        int delay = 1000;
        waitedCloseProgress.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentViewRef.setVisibility(View.VISIBLE);
                if (progressDialog.getWindow().getDecorView().getWindowToken() != null) {
                    progressDialog.dismiss();
                }
            }
        }, delay);
    }

    /**
     * Returns null unless initOnCreateActivity ran with the flag set.
     */
    public ProgressDialog getProgressDialog() {
        LOGGER.info("GetProgressDialog...");
        return progressDialog;
    }
}
