/*
 * Computes where a configured cutout sits in three coordinate spaces: camera-frame pixels
 * (rectOnImage), the scaled frame as drawn (rectOnSurface), and the visible view area
 * (rectOnVisibleView). The constructor builds a stroke Paint and a corner radius from the
 * CutoutConfig. calcCutOutAndImageCropBounds sizes the cutout from the config limits, places it by
 * alignment and offsets, and clamps it. It then works out the view-side gap between the drawn
 * outline and the real image crop. The inputs of the last accepted call are stored so update() can
 * rerun the same calculation. All three rects stay null until a call passes the zero check.
 */
package io.anyline.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import at.nineyards.anyline.util.DimensUtil;

public class CutoutRect {

    /**
     * Offset of the visible view area inside the camera frame, in image pixels. The calculation
     * sets it by centering, and TOP or BOTTOM alignment overrides the Y value.
     */
    int cutoutOffsetX;
    int cutoutOffsetY;
    private int frameWidth;
    private int frameHeight;
    private int cutoutWidthOnView;
    private int cutoutHeightOnView;
    /**
     * fitWidthFactor from the last accepted call, in view pixels per image pixel.
     */
    private float scale;
    /**
     * Null until calcCutOutAndImageCropBounds passes its zero check. Each later call assigns new
     * rect objects instead of changing the old ones.
     */
    public RectF rectOnSurface = null;
    public Rect rectOnImage = null;
    public Rect rectOnVisibleView;
    /**
     * Gap in view pixels between the drawn outline's top-left and the start of the image crop. It
     * comes from crop padding, crop offsets, even-rounding and frame clamping.
     */
    int cropOffsetOnViewX;
    int cropOffsetOnViewY;
    Paint paint;

    CutoutConfig cutoutConfig;
    int cornerRadius;

    /**
     * Stroke width and corner radius are converted from dp to pixels once, here. update() does not
     * touch the paint, so later config changes leave its style as it was.
     */
    public CutoutRect(Context context, CutoutConfig cutoutConfig) {
        paint = new Paint();
        this.cutoutConfig = cutoutConfig;

        paint.setColor(cutoutConfig.getStrokeColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DimensUtil.getPixFromDp(context, cutoutConfig.getStrokeWidthInDp()));
        paint.setAntiAlias(true);

        cornerRadius = DimensUtil.getPixFromDp(context, cutoutConfig.getCornerRadiusInDp());
    }

    /**
     * @param frameWidth     The frame of the camera image
     * @param frameHeight    same as above
     * @param cutoutWidth    width of cutout on View
     * @param cutoutHeight   height of cutout on View
     * @param fitWidthFactor shows how much the frame width is scaled to fit the cutout width
     */
    public void calcCutOutAndImageCropBounds(int frameWidth, int frameHeight, int cutoutWidth,
                                      int cutoutHeight, float fitWidthFactor) {
        // A zero size returns before any field is written, so earlier rects and stored inputs stay
        // in place. An update() before the first valid call therefore does nothing.
        if (frameWidth == 0 || frameHeight == 0 || cutoutWidth == 0 || cutoutHeight == 0) return;
        if (cutoutConfig != null) {

            this.frameWidth = frameWidth;
            this.frameHeight = frameHeight;
            this.cutoutWidthOnView = cutoutWidth;
            this.cutoutHeightOnView = cutoutHeight;
            this.scale = fitWidthFactor;

            // Frame size scaled into view pixels. It is used at the end to clamp the surface rect.
            float cutOutRight = frameWidth * fitWidthFactor;
            float cutOutBottom = frameHeight * fitWidthFactor;

            // Converts the view-sized cutout into image pixels. For example, 1080 view px at
            // factor 1.5 gives 720 image px.
            cutoutWidth = (int) (cutoutWidth / fitWidthFactor);
            cutoutHeight = (int) (cutoutHeight / fitWidthFactor);

            // The visible area starts centered in the frame. A 1280 px frame with a 720 px visible
            // width gives an offset of 280.
            cutoutOffsetX = (frameWidth - cutoutWidth) / 2;
            cutoutOffsetY = (frameHeight - cutoutHeight) / 2;

            // A configured width of 0 means "as wide as allowed". Any width is capped at
            // maxWidthPercent of the visible width, e.g. 90% of 720 is 648.
            int selectedWidth = this.cutoutConfig.getWidth();
            int maximalWidth = (int) (cutoutWidth * (this.cutoutConfig.getMaxWidthPercent() / 100.0f));

            if (selectedWidth == 0) {
                selectedWidth = maximalWidth;
            } else if (selectedWidth > maximalWidth) {
                selectedWidth = maximalWidth;
            }

            // Height follows from the ratio (width / height). If it exceeds maxHeightPercent, the
            // height is capped and the width is recomputed so the ratio holds. For example, ratio
            // 1.5 with width 648 gives 432, and a 400 cap turns that into 600 x 400.
            int selectedHeight = Math.round((selectedWidth / this.cutoutConfig.getRatio()));
            int maximalHeight = (int) (cutoutHeight * (this.cutoutConfig.getMaxHeightPercent() / 100.0f));

            if (selectedHeight > maximalHeight) {
                selectedWidth = Math.round((maximalHeight * this.cutoutConfig.getRatio()));
                selectedHeight = maximalHeight;
            }

            // Crop padding shrinks only the image crop. The drawn outline keeps selectedWidth.
            int croppedWidth = selectedWidth - this.cutoutConfig.getCropPaddingX() * 2;
            int halfSelectedHeight = selectedHeight / 2;

            // Centers the outline in the frame, shifts it by offsetX, then clamps it so it stays
            // inside the visible area. When both clamps apply, the left-edge clamp runs last and
            // wins.
            int cropOffsetOnImageX = (frameWidth - selectedWidth) / 2 + this.cutoutConfig.getOffsetX();

            if (cropOffsetOnImageX + selectedWidth > cutoutWidth + cutoutOffsetX) {
                cropOffsetOnImageX = frameWidth - selectedWidth - cutoutOffsetX;
            }

            if (cropOffsetOnImageX < cutoutOffsetX) {
                cropOffsetOnImageX = cutoutOffsetX;
            }

            int croppedX = cropOffsetOnImageX + this.cutoutConfig.getCropPaddingX() + this.cutoutConfig.getCropOffsetX();

            int croppedHeight = selectedHeight - this.cutoutConfig.getCropPaddingY() * 2;
            int cropOffsetOnImageY;

            // TOP and BOTTOM also move the visible area itself to that frame edge. TOP_THIRD puts
            // one third of the free height (cutoutHeight - selectedHeight) above the outline, and
            // BOTTOM_THIRD puts two thirds above it. CENTER_VERTICAL centers the outline in the
            // full frame.
            switch (cutoutConfig.getAlignment()) {
                case TOP:
                    cutoutOffsetY = 0;
                    cropOffsetOnImageY = 0;
                    break;
                case TOP_THIRD:
                    int topThirdOffset = (cutoutHeight - selectedHeight) / 3;
                    cropOffsetOnImageY = cutoutOffsetY + topThirdOffset;
                    break;
                case BOTTOM_THIRD:
                    int bottomThirdOffset = (cutoutHeight - selectedHeight) / 3;
                    cropOffsetOnImageY = cutoutOffsetY + bottomThirdOffset + bottomThirdOffset;
                    break;
                case BOTTOM:
                    cutoutOffsetY = frameHeight - cutoutHeight;
                    cropOffsetOnImageY = frameHeight - selectedHeight;
                    break;
                case CENTER_VERTICAL:
                    cropOffsetOnImageY = frameHeight / 2 - halfSelectedHeight;
                    break;
                default:
                    cropOffsetOnImageY = 0;
            }

            cropOffsetOnImageY += cutoutConfig.getOffsetY();

            // Same clamping as the horizontal case: the outline must lie inside the visible area,
            // and the top clamp wins.
            if (cropOffsetOnImageY + selectedHeight > cutoutHeight + cutoutOffsetY) {
                cropOffsetOnImageY = cutoutHeight - selectedHeight + cutoutOffsetY;
            }

            if (cropOffsetOnImageY < cutoutOffsetY) {
                cropOffsetOnImageY = cutoutOffsetY;
            }

            int croppedY = cropOffsetOnImageY + cutoutConfig.getCropPaddingY() + cutoutConfig.getCropOffsetY();

            // Odd positions and sizes are bumped up to the next even number. The frame clamps that
            // follow still keep the crop inside the image.
            if (croppedX % 2 != 0) croppedX += 1;
            if (croppedY % 2 != 0) croppedY += 1;
            if (croppedWidth % 2 != 0) croppedWidth += 1;
            if (croppedHeight % 2 != 0) croppedHeight += 1;

            // Width is capped first, so the X correction below can always fit the crop inside the
            // frame.
            if (croppedWidth > frameWidth) croppedWidth = frameWidth;

            if (croppedX < 0) {
                croppedX = 0;
            }
            else if ((croppedX + croppedWidth) > frameWidth) {
                croppedX = frameWidth - croppedWidth;
            }

            if (croppedHeight > frameHeight) croppedHeight = frameHeight;

            if (croppedY < 0) {
                croppedY = 0;
            }
            else if ((croppedY + croppedHeight) > frameHeight) {
                croppedY = frameHeight - croppedHeight;
            }

            // The image crop includes padding, crop offsets and even-rounding. The surface rect
            // below does not.
            rectOnImage = new Rect(croppedX, croppedY, croppedX + croppedWidth, croppedY + croppedHeight);

            // Scales the unpadded outline back into view pixels, then clamps it to the scaled
            // frame.
            float croppedLeft = cropOffsetOnImageX * fitWidthFactor;
            float croppedTop = cropOffsetOnImageY * fitWidthFactor;
            float croppedRight = croppedLeft + (selectedWidth * fitWidthFactor);
            float croppedBottom = croppedTop + (selectedHeight * fitWidthFactor);

            if (croppedLeft < 0) {
                croppedLeft = 0;
            }
            if (croppedRight > cutOutRight) {
                croppedRight = cutOutRight;
            }
            if (croppedTop < 0) {
                croppedTop = 0;
            }
            if (croppedBottom > cutOutBottom) {
                croppedBottom = cutOutBottom;
            }

            rectOnSurface = new RectF(croppedLeft, croppedTop, croppedRight, croppedBottom);
            // Subtracting the scaled visible-area offset puts the outline relative to the visible
            // view's top-left corner.
            rectOnVisibleView = new Rect();
            // draw cutout relative to RectOnSurface
            rectOnVisibleView.left = Math.round(croppedLeft - (cutoutOffsetX * fitWidthFactor));
            rectOnVisibleView.top = Math.round(croppedTop - (cutoutOffsetY * fitWidthFactor));
            rectOnVisibleView.right = Math.round(croppedRight - (cutoutOffsetX * fitWidthFactor));
            rectOnVisibleView.bottom = Math.round(croppedBottom - (cutoutOffsetY * fitWidthFactor));


            // Converts the image-crop origin into visible-view pixels. Its difference from the
            // outline gives the crop offsets. For example, cropPaddingX 10 with no other shift at
            // factor 1.5 gives about 15.
            int imageCropDiffLeft = Math.round((rectOnImage.left - cutoutOffsetX) * fitWidthFactor);
            int imageCropDiffTop = Math.round((rectOnImage.top - cutoutOffsetY) * fitWidthFactor);

            cropOffsetOnViewX = imageCropDiffLeft - rectOnVisibleView.left;
            cropOffsetOnViewY = imageCropDiffTop - rectOnVisibleView.top;

        }
    }

    public CutoutConfig getCutoutConfig() {
        return cutoutConfig;
    }

    public int getCutoutCropOffsetOnViewX() {
        return cropOffsetOnViewX;
    }

    public int getCutoutCropOffsetOnViewY() {
        return cropOffsetOnViewY;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Reruns the calculation with the last accepted inputs. Any changes made to the held
     * CutoutConfig object are picked up.
     */
    protected void update() {
        calcCutOutAndImageCropBounds(frameWidth, frameHeight, cutoutWidthOnView, cutoutHeightOnView, scale);
    }

}
