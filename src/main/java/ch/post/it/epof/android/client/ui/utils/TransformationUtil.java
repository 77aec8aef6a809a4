/*
 * Straightens a photographed quadrilateral into a rectangle with OpenCV. doTransformation reads
 * the image and sizes the output from the shorter edge of each pair of opposite edges. It then
 * maps the four given corners onto the output's corners with a perspective warp and writes the
 * result as JPEG at the given quality. The corners list must hold four points ordered top-left,
 * top-right, bottom-right, bottom-left, matching the destination list index by index. The helper
 * methods turn Android PointF lists into the point Mat that getPerspectiveTransform expects.
 */
package ch.post.it.epof.android.client.ui.utils;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfInt;
import org.opencv.core.Point;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.opencv.utils.Converters;

public class TransformationUtil {

    public static boolean doTransformation(final ArrayList<PointF> corners, final String sourcePath, final String destinationPath, final int transformQuality) {
        final List<PointF> destPointsList;
        destPointsList = new ArrayList<>();

        // prepare image for opencv predispose the object
        final Mat sourcePicture = Imgcodecs.imread(sourcePath);

        // Calculate the output width and height from the corner distances
        final int widthA = (int) Math.floor(Math.sqrt(Math.pow(corners.get(2).x - corners.get(3).x, 2) + Math.pow(corners.get(2).y - corners.get(3).y, 2)));
        // widthA measures the edge from corner 2 to corner 3 and widthB the edge from corner 0 to
        // corner 1; floor truncates, so an edge of 99.9 pixels counts as 99.
        final int widthB = (int) Math.floor(Math.sqrt(Math.pow(corners.get(1).x - corners.get(0).x, 2) + Math.pow(corners.get(1).y - corners.get(0).y, 2)));

        final int heightA = (int) Math.floor(Math.sqrt(Math.pow(corners.get(1).x - corners.get(2).x, 2) + Math.pow(corners.get(1).y - corners.get(2).y, 2)));
        final int heightB = (int) Math.floor(Math.sqrt(Math.pow(corners.get(0).x - corners.get(3).x, 2) + Math.pow(corners.get(0).y - corners.get(3).y, 2)));

        // Both sizes take the shorter of the two edges, for example a top edge of 120 and a bottom
        // edge of 100 give a width of 100.
        final int maxWidth = widthA >= widthB ? widthB : widthA;
        final int maxHeight = heightA >= heightB ? heightB : heightA;

        // Compute the size
        final Size outputSize = new Size(maxWidth, maxHeight);

        // Destination corners end at width-1 and height-1 so they fall on the last pixel column
        // and row of the output.
        destPointsList.add(new PointF(0, 0));
        destPointsList.add(new PointF((float) outputSize.width - 1, 0));
        destPointsList.add(new PointF((float) outputSize.width - 1, (float) outputSize.height - 1));
        destPointsList.add(new PointF(0,(float) outputSize.height - 1));

        // This Mat is only a holder; warpPerspective reallocates it to outputSize with the source
        // type.
        final Mat destinationPicture = Mat.eye(sourcePicture.rows(), sourcePicture.cols(), sourcePicture.type());

        final Mat cornerMat = arrayToMat(convertToOpenCVPointList(corners));
        final Mat destCornerMat = arrayToMat(convertToOpenCVPointList(destPointsList));

        Imgproc.warpPerspective(sourcePicture, destinationPicture, Imgproc.getPerspectiveTransform(cornerMat, destCornerMat), outputSize);
        // imwrite returns false if the file could not be written, and that result is returned only
        // after the native memory is released.
        boolean saved = Imgcodecs.imwrite(destinationPath, destinationPicture, new MatOfInt(Imgcodecs.IMWRITE_JPEG_QUALITY, transformQuality));
        // Each Mat holds native memory that Java garbage collection does not free promptly, so all
        // four are released explicitly.
        cornerMat.release();
        destCornerMat.release();
        sourcePicture.release();
        destinationPicture.release();

        return saved;
    }

    /**
     * The raw List must contain org.opencv Point objects, as produced by convertToOpenCVPointList.
     */
    public static Mat arrayToMat(final List array) {
        return Converters.vector_Point2f_to_Mat(
                array);
    }

    private static List<Point> convertToOpenCVPointList(final List<PointF> points) {
        final List<Point> result = new ArrayList<>();

        for (final PointF point : points) {
            final Point p = new Point();
            p.x = point.x;
            p.y = point.y;
            result.add(p);
        }
        return result;
    }
}
