// Stand-in for MaterialDesignLibrary (com.gc.materialdesign): a horizontal progress bar, 0..100, showing setProgress.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarDeterminate extends ProgressBar {

    public ProgressBarDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        // Max is always 100 in this stub, overriding any max set in the layout XML; the library
        // reads max and min from its own XML attributes.
        setMax(100);
    }
}
