/*
 * Startup screen for smoke tests that logs pause and resume and, once its layout is bound, tints
 * the indeterminate progress bar black and turns off the transition animation.
 */
package ch.post.it.epof.android.client.ui.fortests;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Startup activity showing a progress bar, used in smoke tests.
 */
public class StartUpSmokeTestsActivity extends AppCompatActivity {

    private static final Logger LOGGER = LoggerFactory.getLogger(StartUpSmokeTestsActivity.class);

    protected ProgressBar mStartupProgressBar;

    @Override
    protected void onPause() {
        EpofLog.d(LOGGER, "===>> onPause() <<===");

        super.onPause();
    }


    @Override
    protected void onResume() {
        EpofLog.d(LOGGER, "===>> onResume() <<===");

        super.onResume();
    }


    /**
     * Runs only after mStartupProgressBar has been bound from the layout; calling it earlier
     * throws NullPointerException on the progress bar.
     */
    protected void afterView() {
        EpofLog.d(LOGGER, "===>> afterView() <<===");

        mStartupProgressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK,
                android.graphics.PorterDuff.Mode.SRC_IN);
        // Zero enter and exit animation ids turn off the pending window transition.
        overridePendingTransition(0, 0);

        EpofLog.d(LOGGER, "<<=== afterView.");
    }

}
