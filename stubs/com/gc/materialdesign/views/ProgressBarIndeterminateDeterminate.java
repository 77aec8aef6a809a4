// Stand-in for MaterialDesignLibrary (com.gc.materialdesign): a horizontal progress bar that runs
// indeterminate until the first setProgress, then shows the progress (0..100).
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBarIndeterminateDeterminate extends ProgressBarDeterminate {

    private boolean created;

    public ProgressBarIndeterminateDeterminate(Context context) {
        this(context, null);
    }

    public ProgressBarIndeterminateDeterminate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        created = true;
    }

    @Override
    public synchronized void setProgress(int progress) {
        if (created) {
            setIndeterminate(false);
        }
        super.setProgress(progress);
    }
}
