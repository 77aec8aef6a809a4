/*
 * A tappable flash button that cycles between off, on and, when enabled, automatic flash, swapping
 * its icon and switching the flash through a CameraController. A FlashViewConfig supplies the
 * icons, whether auto mode is offered, and the placement used by onMeasure and layout.
 * setCameraController must be called before flash changes reach the camera, because setFlash only
 * logs while no controller is set. setCameraController also hides the view when the device or
 * camera lacks a flash. In AUTO mode the flash is driven from outside through setFlashOnIfAuto,
 * which uses the same lock as setFlash.
 */
package io.anyline.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import at.nineyards.anyline.R;
import at.nineyards.anyline.camera.CameraController;
import at.nineyards.anyline.camera.CameraController1;
import at.nineyards.anyline.camera.FlashControl;
import at.nineyards.anyline.util.DimensUtil;

public class FlashView extends AppCompatImageView implements FlashControl {

    private static final String logTag = FlashView.class.getSimpleName();
    /**
     * Serializes setFlash and setFlashOnIfAuto. Java monitors are reentrant, so setFlash can take
     * the lock again inside setFlashOnIfAuto.
     */
    private final Object lock = new Object();
    private CameraController cameraController;
    private boolean minimumExposure = false;
    /**
     * Last state sent to the controller. It only changes when a controller is set.
     */
    private boolean flashOn = false;
    /**
     * Whether AUTO is offered. applyConfig sets it from the config.
     */
    private boolean autoMode = false;
    // defaults to turned off
    private Mode mode = Mode.OFF;
    private FlashViewConfig config;
    /**
     * Cleared by hide(). While it is false, setMode stops changing the icon but still switches the
     * flash.
     */
    private Boolean visible = true;

    /**
     * Use this method if a minimum exposure should be set if the flash is on.
     */
    public void setExposureToMinimum() {
        // Takes effect at the next setMode OFF or ON, and only when the controller is a
        // CameraController1.
        minimumExposure = true;
    }

    /**
     * @return whether the camera exposure is switched to its minimum while the flash is on
     */
    protected boolean isMinimumExposure() {
        return minimumExposure;
    }

    public FlashView(Context context) {
        this(context, null, 0);
    }

    public FlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashView(Context context, FlashViewConfig config) {
        super(context);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        // Field initializers have already run, so visible is true here and the background is
        // applied.
        if (visible) {
            setBackgroundResource(R.drawable.flash_control_background);
        }
        this.config = config;

        applyConfig();
    }

    public FlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        if (visible) {
            setBackgroundResource(R.drawable.flash_control_background);
        }
        // Views built with attributes start from a default FlashViewConfig, which setConfig can
        // replace later.
        this.config = new FlashViewConfig();
        applyConfig();
    }

    /**
     * Shows the off icon, then lets setAutoModeEnabled switch to AUTO if the config asks for it.
     * setOnClickListener replaces the previous listener, so repeated setConfig calls do not stack
     * listeners.
     */
    private void applyConfig() {
        setImageResource(this.config.getImageOffId());
        setAutoModeEnabled(this.config.getMode() == FlashViewConfig.FlashMode.AUTO);

        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View flashView) {
                toggleMode();
            }
        });
    }

    public void setConfig(FlashViewConfig config) {
        this.config = config;
        applyConfig();
    }

    public FlashViewConfig getConfig() {
        return this.config;
    }

    /**
     * Clears both drawables. Later mode changes still switch the flash but do not restore the
     * icon.
     */
    public void hide() {
        visible = false;
        setBackgroundResource(0);
        setImageResource(0);
    }

    Mode getActiveMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {

        // The mode is stored before the switch. So AUTO is kept even when autoMode is false, and
        // in that case nothing else changes.
        this.mode = mode;

        switch (this.mode) {
            case OFF:
                if (visible) {
                    setImageResource(this.config.getImageOffId());
                }
                // Minimum exposure is only applied when the controller is a CameraController1.
                if (isMinimumExposure() && cameraController instanceof CameraController1) {
                    ((CameraController1) cameraController).setDefaultCameraExposure();
                }
                setFlash(false);
                break;
            case ON:
                if (visible) {
                    setImageResource(this.config.getImageOnId());
                }
                if (isMinimumExposure() && cameraController instanceof CameraController1) {
                    ((CameraController1) cameraController).setMinCameraExposure();
                }
                setFlash(true);
                break;
            case AUTO:
                // Entering AUTO turns the flash off; setFlashOnIfAuto then decides when it comes
                // on.
                if (autoMode) {
                    if (visible) {
                        setImageResource(this.config.getImageAutoId());
                    }
                    setFlash(false);
                }
                break;
        }
    }

    @Override
    public void setAutoModeEnabled(boolean autoMode) {
        this.autoMode = autoMode;
        // Keeps mode consistent with the flag. Disabling auto drops AUTO to OFF, and enabling it
        // forces AUTO even when the flash was ON.
        if (!autoMode && mode == Mode.AUTO) {
            setMode(Mode.OFF);
        }
        if (autoMode && mode != Mode.AUTO) {
            setMode(Mode.AUTO);
        }
    }

    @Override
    public void setFlashOnIfAuto(boolean on) {
        synchronized (lock) {
            // Acts only in AUTO with auto enabled, and only calls setFlash when the requested
            // state differs from flashOn. With a controller set, repeated true calls after the
            // first are ignored.
            if (autoMode &&
                    mode == Mode.AUTO) {
                if (on && on != this.flashOn) {
                    setFlash(true);
                } else if (!on && on != this.flashOn) {
                    setFlash(false);
                }
            }
        }
    }

    /**
     * Tap cycle: with auto enabled it goes OFF to AUTO to ON to OFF; without auto it switches
     * between OFF and ON.
     */
    final void toggleMode() {
        switch (mode) {
            case ON:
                setMode(Mode.OFF);
                break;
            case OFF:
                if (autoMode) {
                    setMode(Mode.AUTO);
                } else {
                    setMode(Mode.ON);
                }
                break;
            case AUTO:
                setMode(Mode.ON);
                break;
        }
    }

    @Override
    public void setCameraController(final CameraController cameraController) {

        this.cameraController = cameraController;

        // A flash left ON is reset to AUTO or OFF, depending on autoMode, in a task queued with
        // post.
        if (mode == Mode.ON) {
            post(new Runnable() {
                @Override
                public void run() {
                    setMode(autoMode ? Mode.AUTO : Mode.OFF);
                }
            });
        }

        // hide if no flash available
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            });
        } else {
            // When the system reports a flash, visibility depends on the controller's camera
            // features, read when the posted task runs.
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(cameraController.getCameraFeatures().isFlashSupported() ? VISIBLE : GONE);
                }
            });
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Places the measured view against the given edges, inset by padding and shifted by the dp
        // offsets. For example, BOTTOM_RIGHT with r 1080, b 1920, padding 16 and a 100x100 view
        // gives 964, 1804, 1064, 1904.
        int padding = DimensUtil.getPixFromDp(getContext(), config.getPaddingInDp());

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int offsetX = DimensUtil.getPixFromDp(getContext(), config.getOffsetXInDp());
        int offsetY = DimensUtil.getPixFromDp(getContext(), config.getOffsetYInDp());

        switch (config.getAlignment()) {

            case BOTTOM_LEFT:
                super.layout(padding + offsetX,
                        b - padding - height + offsetY,
                        padding + width + offsetX,
                        b - padding + offsetY);
                break;
            case BOTTOM_RIGHT:
                super.layout(r - padding - width + offsetX,
                        b - padding - height + offsetY,
                        r - padding + offsetX,
                        b - padding + offsetY);
                break;
            case TOP_LEFT:
                super.layout(padding + offsetX,
                        padding + offsetY,
                        padding + width + offsetX,
                        padding + height + offsetY);
                break;
            case TOP_RIGHT:
                super.layout(r - padding - width + offsetX,
                        padding + offsetY,
                        r - padding + offsetX,
                        padding + height + offsetY);
                break;
            // BOTTOM and TOP center the view horizontally on the midpoint between l and r.
            case BOTTOM:
                super.layout(((l + (r - l) / 2) - (width / 2)) + offsetX,
                        b - padding - height + offsetY,
                        ((l + (r - l) / 2) - (width / 2)) + width + offsetX,
                        b - padding + offsetY);
                break;
            case TOP:
                super.layout(((l + (r - l) / 2) - (width / 2)) + offsetX,
                        padding + offsetY,
                        ((l + (r - l) / 2) - (width / 2)) + width + offsetX,
                        padding + height + offsetY);
                break;
        }
    }

    /**
     * Without a controller, only a log line is written and flashOn is left unchanged.
     */
    private void setFlash(boolean on) {
        synchronized (lock) {
            if (cameraController == null) {
                Log.i("FlashView", "------------ camera controller = null");
            } else {
                cameraController.setFlashOn(on);
                flashOn = on;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shrinks both specs by the padding on each side and measures AT_MOST. For example, a 200
        // px spec with 16 px padding caps the view at 168 px, leaving room for layout's inset.
        int padding = DimensUtil.getPixFromDp(getContext(), config.getPaddingInDp());

        int width = MeasureSpec.getSize(widthMeasureSpec) - (2 * padding);
        int height = MeasureSpec.getSize(heightMeasureSpec) - (2 * padding);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST));
    }
}
