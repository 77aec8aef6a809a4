/*
 * Shows the full-frame scanned image with a draggable four-corner outline, then hands the chosen
 * corners to the presenter for the perspective transform. The outline can only be placed once the
 * image view has been measured, so init registers a one-shot pre-draw listener. That listener
 * reads the bitmap size, derives documentScaleFactor from the view and bitmap widths, and maps
 * image-pixel corners into view coordinates for the TetragonView. cropActionFinished divides by
 * the same factor to map the corners back to image pixels. The view fields must be bound before
 * init runs.
 */
package ch.post.it.epof.android.client.ui.scanandpay.crop;

import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayContract;
import ch.post.it.epof.android.client.ui.scanandpay.ScanAndPayPresenter;
import ch.post.it.epof.android.client.ui.scanandpay.scan.ScanAndPayActivity;
import ch.post.it.epof.android.client.ui.utils.Size;
import ch.post.it.epof.android.client.ui.widget.MagnifyImageView;
import ch.post.it.epof.android.client.ui.widget.TetragonView;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScanAndPayCropFragment extends BaseFragment implements ScanAndPayContract.ScanAndPayCropView {
    private static final Logger LOGGER = LoggerFactory.getLogger(ScanAndPayCropFragment.class);

    /**
     * These three view fields are set in ScanAndPayCropFragment_.onViewChanged and set back to
     * null in its onDestroyView.
     */
    ImageView document;
    MagnifyImageView magnifyImageView;
    TetragonView cropView;
    /**
     * Read from the fragment arguments under the key "presenterManager".
     */
    ScanAndPayPresenter presenterManager;

    String filePath;

    /**
     * Displayed width divided by bitmap width. Multiplying maps image pixels to view pixels, and
     * dividing maps them back. It stays 0 until the first pre-draw, unless it was restored from
     * saved state.
     */
    float documentScaleFactor;

    /**
     * Corner points in original bitmap pixel coordinates, not in view coordinates.
     */
    List<PointF> mCorners = new ArrayList<PointF>();

    /**
     * Must run after the views are bound. It takes the corners and the image path from the hosting
     * activity and defers all size-dependent work until the view is measured.
     */
    void init() {
        EpofLog.i(LOGGER, "AfterViews init()..");

        mCorners = getActualActivity().getCorners();
        filePath = getActualActivity().getFullFrameImagePath();

        document.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // We need to wait until we have some size from onscreen
                        document.getViewTreeObserver().removeOnPreDrawListener(this);
                        int scaledHeight = document.getMeasuredHeight();
                        int scaledWidth = document.getMeasuredWidth();
                        EpofLog.d(LOGGER, "ScaledHeight" + scaledHeight);
                        EpofLog.d(LOGGER, "ScaledWidth" + scaledWidth);

                        Size originalSize = getOriginalSize(filePath);
                        int originalWidth = originalSize.getWidth();

                        // Example: a view 1080 wide showing a bitmap 2160 wide gives a factor of
                        // 0.5.
                        documentScaleFactor = (float)scaledWidth / (float)originalWidth;

                        // This is the vertical space the scaled image leaves unused. Example: with
                        // a view height of 1800, a bitmap height of 3000 and a factor of 0.5, the
                        // difference is 300. The offset passed on is then 1500, which is the
                        // displayed image height.
                        float scaledHeightDiff = scaledHeight
                                - (originalSize.getHeight() * documentScaleFactor);
                        cropView.setImageOffset(scaledHeight - Math.round(scaledHeightDiff),
                                scaledWidth);
                        magnifyImageView.setScaleFactor(documentScaleFactor);
                        EpofLog.d(LOGGER, "scaleFactor" + documentScaleFactor);

                        // With no corners from the activity, the outline starts as the whole image
                        // rectangle.
                        if (mCorners == null) {
                            initDefaultCorners(originalSize);
                        }
                        // The cast requires the activity to supply an ArrayList. The points are
                        // changed in place.
                        indentCorners((ArrayList<PointF>) mCorners, originalSize);

                        // New points are built here so that mCorners keeps image-pixel coordinates
                        // while the crop view gets view coordinates.
                        ArrayList<PointF> scaledCorners = new ArrayList<>();
                        for (PointF point : mCorners) {
                            EpofLog.d(LOGGER, point.toString());
                            scaledCorners.add(new PointF(point.x * documentScaleFactor, point.y
                                    * documentScaleFactor));
                        }

                        for (PointF point : scaledCorners) {
                            EpofLog.d(LOGGER, "scaled corners = " + point.toString());
                        }

                        cropView.setCorners(scaledCorners);

                        return true;
                    }
                });

        cropView.setMagnifyView(magnifyImageView);
        Uri uri = Uri.parse(filePath);
        document.setImageURI(uri);
        magnifyImageView.setMagnifyTarget(document);
        magnifyImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * The corners run clockwise from top-left in bitmap pixels, which is the shape indentCorners
     * recognises as lying on the border.
     */
    private void initDefaultCorners(Size originalSize) {
        mCorners = new ArrayList<>();

        mCorners.add(new PointF(0, 0));
        mCorners.add(new PointF(originalSize.getWidth(), 0));
        mCorners.add(new PointF(originalSize.getWidth(), originalSize.getHeight()));
        mCorners.add(new PointF(0, originalSize.getHeight()));
    }

    /**
     * Divides each point in place, converting view coordinates back to bitmap pixels. It returns
     * the same list it was given.
     */
    private ArrayList<PointF> scaleCorners(ArrayList<PointF> scaledCorners, float scaleFactor) {
        for (PointF point : scaledCorners) {
            point.x /= scaleFactor;
            point.y /= scaleFactor;
            EpofLog.d(LOGGER, point.toString());
        }
        return scaledCorners;
    }

    /**
     * Shows the progress dialog before handing the transform to the presenter. The crop view's
     * corners are converted back to image pixels using the factor from the pre-draw step.
     */
    public void cropActionFinished() {
        EpofLog.i(LOGGER, "cropActionFinished( scaleFactor == " + documentScaleFactor + ": file : " + filePath);

        getActualActivity().showProgressDialog();

        ArrayList<PointF> scaledCorners = scaleCorners(cropView.getCorners(), documentScaleFactor);

        presenterManager.transformFullImage(filePath, scaledCorners);
    }

    /**
     * Moves the corners inwards by a twelfth of the smaller image side if all of them lie on the image border.
     */
    private void indentCorners(ArrayList<PointF> corners, Size originalSize) {
        // If any coordinate lies off the border, the method returns without change, so detected or
        // user-placed corners stay as they are.
        for (PointF point : corners) {
            if (point.x != 0 && point.x != originalSize.getWidth()) {
                return;
            }
            if (point.y != 0 && point.y != originalSize.getHeight()) {
                return;
            }
        }

        int smallerSide = originalSize.getHeight() > originalSize.getWidth() ? originalSize
                .getWidth() : originalSize.getHeight();

        // The division is integer division. Example: a 1200x1800 image has 1200 as its smaller
        // side, which gives an indent of 100.
        float indent = Math.round(smallerSide / 12);

        // Each coordinate is tested on its own. With an indent of 100 on a 1200x1800 image, (0,0)
        // becomes (100,100) and (1200,1800) becomes (1100,1700).
        for (PointF point : corners) {
            if (point.x == 0) {
                point.x = indent;
            }
            if (point.x == originalSize.getWidth()) {
                point.x -= indent;
            }
            if (point.y == 0) {
                point.y = indent;
            }
            if (point.y == originalSize.getHeight()) {
                point.y -= indent;
            }
        }
    }

    private Size getOriginalSize(String filePath) {
        EpofLog.d(LOGGER, filePath);
        // With inJustDecodeBounds set, only the header is read to fill outWidth and outHeight. No
        // pixel memory is allocated.
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, bmOptions);
        return new Size(bmOptions.outWidth, bmOptions.outHeight);
    }

    @Override
    public ScanAndPayActivity getActualActivity() {
        // Assumes the host is a ScanAndPayActivity. Any other host throws ClassCastException.
        return (ScanAndPayActivity) getActivity();
    }

    @Override
    public void notifyError() {
        ((ScanAndPayActivity) getActivity()).notifyResult(null);
    }

    @Override
    public void startDocumentCrop(String filePath, ArrayList<PointF> corners) {
        // A crop is already in progress in this fragment, so a new request is only logged.
        EpofLog.w(LOGGER, "Problem.. allready on it");
    }

    @Override
    public void alertWithOkToFinish(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming the dialog closes the hosting activity rather than just the dialog.
                getActivity().finish();
            }
        });
        builder.show();
    }
}
