// Stand-in for the Anyline scanner SDK: a scanned document (cut-out image, full frame and the outline found).
package at.nineyards.anyline.modules.document;

import android.graphics.PointF;

import at.nineyards.anyline.models.AnylineImage;

import java.util.List;

public class DocumentResult {

    private final AnylineImage result;
    private final AnylineImage fullImage;
    private final List<PointF> outline;

    public DocumentResult(AnylineImage result, AnylineImage fullImage, List<PointF> outline) {
        this.result = result;
        this.fullImage = fullImage;
        this.outline = outline;
    }

    public AnylineImage getResult() {
        return result;
    }

    public AnylineImage getFullImage() {
        return fullImage;
    }

    public List<PointF> getOutline() {
        return outline;
    }
}
