// Stand-in for the Radaee PDF SDK: one page of a Document. It knows its size and its annotations;
// rendering draws a plain white page, as this stand-in has no PDF renderer.
package com.radaee.pdf;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class Page {

    final float width;
    final float height;
    private final List<Annotation> annotations = new ArrayList<>();

    Page(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public boolean RenderToBmp(Bitmap bitmap, Matrix matrix) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        bitmap.eraseColor(Color.WHITE);
        return true;
    }

    public void ObjsStart() {
    }

    public Annotation GetAnnotByName(String name) {
        for (Annotation annotation : annotations) {
            if (name.equals(annotation.name)) {
                return annotation;
            }
        }
        return null;
    }

    public int GetAnnotCount() {
        return annotations.size();
    }

    public Annotation GetAnnot(int index) {
        return index >= 0 && index < annotations.size() ? annotations.get(index) : null;
    }

    /** rect is {left, bottom, right, top} in PDF points. */
    public boolean AddAnnotBitmap(Document.DocImage image, float[] rect) {
        if (image == null || rect == null || rect.length != 4 || rect[0] >= rect[2] || rect[1] >= rect[3]) {
            return false;
        }
        annotations.add(new Annotation());
        return true;
    }

    public ResImage AddResImage(Document.DocImage image) {
        return image != null ? new ResImage(image) : null;
    }

    public boolean AddContent(PageContent content, boolean flush) {
        return content != null;
    }

    public void Close() {
    }

    public class Annotation {

        private String name;

        public boolean RemoveFromPage() {
            return annotations.remove(this);
        }

        public boolean SetName(String name) {
            this.name = name;
            return true;
        }
    }
}
