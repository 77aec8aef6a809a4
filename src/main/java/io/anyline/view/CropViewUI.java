/*
 * Shows a photo under a draggable four-corner outline and, on save, transforms the photo along
 * that outline in the background, then hands the result to a listener. Call init once after
 * construction: it inflates the layout, takes corners from a saved bundle when one is given, and
 * on the first pre-draw works out the screen-to-image scale, fits the TetragonView to the visible
 * image area and gives it scaled corners. Corners are kept in image pixels and are multiplied by
 * scale for display. They are divided by scale again when read back on save or on state saving.
 * The save button starts DoTransformationTask, which reports through CropViewUIListener.
 */
package io.anyline.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.nineyards.anyline.R;
import at.nineyards.anyline.models.AnylineImage;

import io.anyline.util.FileUtil;
import io.anyline.util.TransformationUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/** This class adds the ability to drag the edges of the area you wish to crop and it uses a magnifying glass as you drag an
 * edge */

public class CropViewUI extends RelativeLayout {
    private final String tag;
    public  static final String RESULT_CORNERS = "RESULT_CORNERS";
    public  static final String RESULT_CROPPED_IMAGE_PATH = "RESULT_CROPPED_IMAGE_PATH";
    private Context             context;
    private MagnifyImageView    magnifyView;
    /**
     * Displayed pixels per image pixel, set in the pre-draw callback; it holds 0 until that
     * callback has run.
     */
    private float               scale;
    /**
     * Corners in image pixels from the latest save; the finished task reads them to report the
     * result.
     */
    private ArrayList<PointF>   resultCorners;
    private ImageView           imageView;
    /**
     * Non-null from the moment a save shows the dialog until the task finishes and clears it.
     */
    private ProgressDialog      progressDialog;
    private TetragonView        tetragonView;
    private DocumentScanViewConfig config;
    private CropViewUIListener         listener;
    /**
     * Starting corners in image pixels; when they are defaults they are moved inwards in place.
     */
    private ArrayList<PointF> corners;

    /**
     * onSave receives the path of the final file and the corners in image pixels; onCancel fires
     * from the cancel button.
     */
    public interface CropViewUIListener {
        public void onSave(String transformedImagePath, ArrayList<PointF> corners);
        public void onCancel();
    }

    public void setCropViewUIListener(CropViewUIListener listener) {
        this.listener = listener;
    }

    public CropViewUI(Context context) {
        this(context, null);
    }

    public CropViewUI(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only stores the context; nothing is inflated until init is called.
     */
    public CropViewUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.tag = CropViewUI.class.getSimpleName();
        this.context = context;
    }

    /**
     * getContext() must be an Activity because of the inflater cast, and corners must be non-null
     * unless a saved bundle replaces them.
     */
    public void init(DocumentScanViewConfig config, String imageFilePath, ArrayList<PointF> corners, Bundle savedInstanceState) {

        this.corners = corners;
        this.config = config;
        this.config.getSharedPreferences();
        this.config.invalidateProperties();
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.activity_crop_view_ui, this, true);
        this.imageView = (ImageView) findViewById(R.id.crop_activity_image);

        this.tetragonView = (TetragonView) findViewById(R.id.tetragon_view);
        this.magnifyView = (MagnifyImageView) findViewById(R.id.crop_activity_magnify);

        // The key matches the one written by addSavedInstanceState, which stores corners already
        // divided back to image pixels.
        if (savedInstanceState != null) {
            // on screen rotation -> corner coordinates need to be restored
            this.corners = savedInstanceState.getParcelableArrayList("StateSavedCorners");
        }

        // Measured sizes exist only after layout, so the fitting waits for pre-draw; the listener
        // removes itself so the fitting runs once.
        imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override public boolean onPreDraw() {
                imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                int imageViewHeight = imageView.getMeasuredHeight();
                int imageViewWidth = imageView.getMeasuredWidth();
                // readImageSize returns {height, width}, in that order.
                int[] imageSize = CropViewUI.this.readImageSize(imageFilePath);
                int imageHeight = imageSize[0];
                int imageWidth = imageSize[1];
                // Compares height/width ratios to find the limiting side. With a 1080x1920 view (w
                // x h) and a 3000x4000 image, 1.78 >= 1.33 means letterbox and scale = 1080/3000 =
                // 0.36. The shown image is then 1440 high, extraSpace is 480, and the tetragon
                // height becomes 1440.
                if ((imageViewHeight < imageViewWidth) && ((float) imageViewHeight / imageViewWidth > (float) imageHeight / imageWidth) || (imageViewHeight >= imageViewWidth) && ((float) imageViewHeight / imageViewWidth >= (float) imageHeight / imageWidth)) {

                    // letter box
                    CropViewUI.this.scale = (float)imageViewWidth / imageWidth;
                    float extraSpace = ((float)imageViewHeight - (float) imageHeight * CropViewUI.this.scale);
                    // Passes the fitted image area first, then the view's full size.
                    CropViewUI.this.tetragonView.setDimensions(imageViewHeight - Math.round(extraSpace), imageViewWidth, imageView.getHeight(), imageView.getWidth());

                }
                else {
                    // pillar box
                    CropViewUI.this.scale = (float)imageViewHeight / imageHeight;
                    float extraSpace = ((float)imageViewWidth - (float) imageWidth * CropViewUI.this.scale);
                    // With a 1920x1080 view and the same image, 0.5625 < 1.33 means pillar box and
                    // scale = 1080/4000 = 0.27. The shown width is 810, so extraSpace is 1110.
                    CropViewUI.this.tetragonView.setDimensions(imageViewHeight, imageViewWidth - Math.round(extraSpace), imageView.getHeight(), imageView.getWidth());
                }

                CropViewUI.this.magnifyView.setScale(CropViewUI.this.scale);

                // Corners count as default only when every x is 0 or the image width and every y
                // is 0 or the image height; an empty list also counts as default.
                boolean cornersAreDefault = true;

                for (PointF p : CropViewUI.this.corners) {
                    if (!((p.x == 0 || p.x == imageSize[1]) && (p.y == 0 || p.y == imageSize[0]))) {
                        cornersAreDefault = false;
                        break;
                    }
                }

                if (cornersAreDefault) {
                    // all corners lie on the image edges, so no contour was found

                    // border of a twelfth of the smaller image side
                    float border = Math.round(imageSize[0] > imageSize[1] ? imageSize[1] / 12f : imageSize[0] / 12f);

                    // move the default corners (0 or the image size) inwards from the image edges
                    for (PointF p : CropViewUI.this.corners) {

                        if (p.x == 0) p.x = border;
                        if (p.x == imageSize[1]) p.x = p.x - border;

                        if (p.y == 0) p.y = border;
                        if (p.y == imageSize[0]) p.y = p.y - border;
                    }
                }


                // A new list keeps this.corners in image pixels while the tetragon gets screen
                // pixels.
                ArrayList<PointF> scaledCorners = new ArrayList<>();
                for (PointF p : CropViewUI.this.corners) {
                    scaledCorners.add(new PointF(p.x * CropViewUI.this.scale, p.y * CropViewUI.this.scale));
                }

                CropViewUI.this.tetragonView.setCorners(scaledCorners);

                return true;
            }
        });

        // Lets the tetragon show the magnifier while a corner is dragged.
        tetragonView.setMagnifyView(magnifyView);


        // Display full view image
        imageView.setImageURI(Uri.parse(imageFilePath));
        // The magnifier draws from the image view and stays hidden until a drag begins.
        magnifyView.setImageView(imageView);
        magnifyView.setVisibility(View.INVISIBLE);

        // Set up ui
        ImageButton cancelButton = (ImageButton) findViewById(R.id.ibCancel);

        if (config.getShowCancelOnCropView()) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        cancelButton.setColorFilter(config.getColorTintControls());
        cancelButton.setBackgroundColor(config.getColorBackgroundBottomBar());
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        ImageButton saveButton = (ImageButton) findViewById(R.id.ibOk);
        saveButton.setColorFilter(config.getColorTintControls());
        saveButton.setBackgroundColor(config.getColorBackgroundBottomBar());
        // With scale 0.36, a displayed corner at (360,540) is reported as (1000,1500).
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // get the corners in image coordinates
                ArrayList<PointF> corners = CropViewUI.this.tetragonView.getCorners();
                // scaleCorners divides the points of the returned list in place and returns that
                // same list.
                CropViewUI.this.resultCorners = scaleCorners(corners, CropViewUI.this.scale);

                File mToTransformFullImageFile = new File(imageFilePath);
                // A missing source file is only logged; the transformation still starts.
                if (!mToTransformFullImageFile.exists()) {
                    Log.w(tag, "mToTransformFullImageFile file does not exist!");
                }

                Log.d(tag, "fullImageFile Path:" + mToTransformFullImageFile.getAbsolutePath() + " corners: " + corners.toString());

                // Output goes to a "transformed" folder in the app's external pictures directory,
                // which is created if it is absent.
                File transformedSavePathDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "transformed");
                if (!transformedSavePathDir.exists()) {
                    transformedSavePathDir.mkdir();
                }

                long timeStamp = System.currentTimeMillis();
                // The current time in milliseconds gives each save its own file name.
                String transformedImageName = timeStamp + "-Transformed.jpg";
                File mTransformedImageFile = new File(transformedSavePathDir, transformedImageName);


                // show the progress dialog only if none is shown yet
                if (progressDialog != null) {
                    Log.w(tag, "dialog already shown");
                } else {
                    String title = context.getString(R.string.document_processing_picture_header);
                    String msg   = context.getString(R.string.document_processing_picture);
                    progressDialog = ProgressDialog.show(context, title, msg, true);
                }


                new DoTransformationTask(CropViewUI.this, CropViewUI.this.resultCorners, mToTransformFullImageFile,
                        mTransformedImageFile).execute();
            }
        });


        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.llBottomBar);
        LinearLayout cropViewUI = (LinearLayout) findViewById(R.id.llCropView);
        bottomBar.setBackgroundColor(config.getColorBackgroundBottomBar());

        cropViewUI.setBackgroundColor(config.getColorBackgroundBottomBar());
        findViewById(R.id.vDivider1).setBackgroundColor(config.getColorDivider());
    }


    /**
     * Static, and holds the view only weakly, so a pending task does not keep the view alive.
     */
    private static class DoTransformationTask extends AsyncTask<Void, Void, Void> {
        private WeakReference<CropViewUI> cropViewRef;
        private ArrayList<PointF> corners;
        private File fullImageFile;
        private File transformedFile;

        DoTransformationTask(CropViewUI cropViewUI, ArrayList<PointF> corners, File fullImageFile,
                             File transformedFile) {
            cropViewRef = new WeakReference<>(cropViewUI);
            this.corners = corners;
            this.fullImageFile = fullImageFile;
            this.transformedFile = transformedFile;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            // Runs off the UI thread. Whatever TransformationUtil writes is then picked up by
            // onPostExecute on the UI thread.
            TransformationUtil.doTransformation(corners, fullImageFile.getAbsolutePath(), transformedFile.getAbsolutePath());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // instanceof is false for null, so this also returns once the view has been collected.
            if ((cropViewRef == null) || !(cropViewRef.get() instanceof CropViewUI)) {
                return;
            }

            CropViewUI cropViewUI = cropViewRef.get();

            File transformedPictureFile = transformedFile;

            if (cropViewUI.progressDialog != null && cropViewUI.progressDialog.isShowing()) {
                cropViewUI.progressDialog.dismiss();
            }
            // Cleared so that the next save shows a fresh dialog.
            cropViewUI.progressDialog = null;

            if (transformedPictureFile != null) {

                // When reduction is on, the transformed file is decoded, resized by the config and
                // saved under a new timestamped name. The reported path then points to that
                // smaller copy.
                if (cropViewUI.config.getReducePictureSizeOption() != DocumentScanViewEnums.ReducePictureSizeOption.NO_REDUCE_SIZE) {

                    // now we reduce quality and size of the transformed full picture

                    Bitmap bitmap = BitmapFactory.decodeFile(transformedPictureFile.getAbsolutePath());
                    AnylineImage transformedImage = new AnylineImage(bitmap);

                    AnylineImage reducedSizeImage = FileUtil.resizeImage(cropViewUI.config, transformedImage);

                    transformedPictureFile = cropViewUI.saveTransformedImageToDisk(reducedSizeImage);
                }

                Intent intent = new Intent();
                // The extra keys are the public RESULT_ constants; the listener is the only
                // receiver of the result here.
                intent.putParcelableArrayListExtra(RESULT_CORNERS, cropViewUI.resultCorners);
                intent.putExtra(RESULT_CROPPED_IMAGE_PATH, transformedPictureFile.getAbsolutePath());
                if (cropViewUI.listener != null) {
                    cropViewUI.listener.onSave(transformedPictureFile.getAbsolutePath(), cropViewUI.resultCorners);
                }
            } else {
                // Logs the case where no transformed file is at hand, and the listener is not
                // called.
                Log.d(cropViewUI.tag, "transformed picture not saved " + transformedPictureFile);
            }
        }
    }

    /**
     * Changes the given points in place rather than copying them; scale must be non-zero.
     */
    private static ArrayList<PointF> scaleCorners(ArrayList<PointF> corners, float scale) {
        for (PointF point: corners) {
            point.x /= scale;
            point.y /= scale;
        }
        return corners;
    }

    private int[] readImageSize(String fileName) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Reads only the header, so no pixel memory is allocated; a file that cannot be decoded
        // leaves the sizes unset.
        opts.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFile(fileName, opts);
        } catch (Exception e) {
            Log.d(tag,e.getMessage());
            e.printStackTrace();
        }
        return new int[] {opts.outHeight, opts.outWidth};
    }

    /**
     * Stores the tetragon's corners converted to image pixels under the key init reads, so after a
     * rotation they are rescaled for the new view size.
     */
    public Bundle addSavedInstanceState(Bundle savedInstanceState) {
        ArrayList<PointF> corners = this.tetragonView.getCorners();
        savedInstanceState.putParcelableArrayList("StateSavedCorners", scaleCorners(corners, scale));
        return savedInstanceState;
    }

    public File saveTransformedImageToDisk(AnylineImage transformedImage) {
        // Same folder and naming scheme as the save button, so a reduced copy sits next to the
        // full transformed file.
        File transformedSavePathDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "transformed");

        long timeStamp = System.currentTimeMillis();

        String transformedImageName = timeStamp + "-Transformed.jpg";

        return FileUtil.saveImage(transformedSavePathDir, transformedImageName, transformedImage);
    }
}
