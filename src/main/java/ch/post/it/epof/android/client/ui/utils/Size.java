/*
 * Immutable pair fixed at construction, with no range check, so zero or negative values are
 * accepted.
 */
package ch.post.it.epof.android.client.ui.utils;

/**
 * Width and height in pixels.
 */
public class Size {

    private final int width;
    private final int height;

    public Size(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
