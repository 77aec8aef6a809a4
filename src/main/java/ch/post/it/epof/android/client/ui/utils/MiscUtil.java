/*
 * Formats a list of points as text, giving each point its x and y in parentheses.
 */
package ch.post.it.epof.android.client.ui.utils;

import android.graphics.PointF;

import java.util.List;

public final class MiscUtil {

    private MiscUtil() {
        // Private utility constructor
    }

    /**
     * E.g. "[(1.0, 2.0), (3.0, 4.0)]"; null gives "null".
     */
    public static String toPrettyString(final List<PointF> points) {
        if (points == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder("[");
        for (final PointF point : points) {
            // Until the first point is appended the builder holds only "[", so an empty list gives
            // "[]".
            if (builder.length() > 1) {
                builder.append(", ");
            }
            builder.append('(').append(point.x).append(", ").append(point.y).append(')');
        }
        return builder.append(']').toString();
    }
}
