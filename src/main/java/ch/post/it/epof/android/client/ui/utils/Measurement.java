package ch.post.it.epof.android.client.ui.utils;

import android.content.res.Resources;

public final class Measurement {

    private Measurement() {
        // Private utility constructor
    }

    /**
     * Density-independent pixels to pixels of this screen, rounded.
     */
    public static int dpToPx(final double dp) {
        return (int) Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
