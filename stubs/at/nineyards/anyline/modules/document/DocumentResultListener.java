// Stand-in for the Anyline scanner SDK: the callbacks of a document scan.
package at.nineyards.anyline.modules.document;

import android.graphics.PointF;

import at.nineyards.anyline.models.AnylineImage;

import java.util.List;

public interface DocumentResultListener {

    void onResult(DocumentResult result);

    void onPreviewProcessingSuccess(AnylineImage anylineImage);

    void onPreviewProcessingFailure(DocumentScanView.DocumentError error);

    void onPictureProcessingFailure(DocumentScanView.DocumentError error);

    void onPictureCornersDetected(AnylineImage fullImage, List<PointF> outline);

    void onPictureTransformed(AnylineImage transformedImage);

    void onPictureTransformError(DocumentScanView.DocumentError error);

    boolean onDocumentOutlineDetected(List<PointF> outline, boolean isWithinMarginOfError);

    void onTakePictureSuccess();

    void onTakePictureError(Throwable throwable);
}
