package ch.post.it.epof.android.client.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.widget.BadgeDrawable;

import java.util.concurrent.atomic.AtomicInteger;

public class Utils {

    /**
     * Reuses the BadgeDrawable already in the ic_badge layer when there is one, so a count change
     * does not allocate a new badge.
     */
    public static void setBadgeCount(final Context context, final LayerDrawable icon, final int count) {

        BadgeDrawable badge;

        // Reuse drawable if possible
        final Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        if (reuse != null && reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable(context);
        }

        badge.setCount(count);
        // mutate() comes before the layer swap so the change does not spread to other users of the
        // icon's shared drawable state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }

    /**
     * Counter for the pre-API-17 path only. Values stay in 1..0x00FFFFFF.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */

    public static int generateViewId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The compareAndSet loop gives concurrent callers distinct ids without locking; a lost
            // race retries with the fresh value. E.g. 0x00FFFFFF is returned and the counter wraps
            // to 1.
            for (;;) {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) {
                    return result;
                }
            }
        } else {
            // The platform method exists from API 17 and keeps its own counter; sNextGeneratedId
            // is not touched on this path.
            return View.generateViewId();
        }
    }

    /**
     * Recursively sets the enabled state on every descendant; vg itself is left unchanged.
     */
    public static void disableEnableControls(final boolean enable, final ViewGroup vg) {
        for (int i = 0; i < vg.getChildCount(); i++) {
            final View child = vg.getChildAt(i);
            child.setEnabled(enable);
            if (child instanceof ViewGroup) {
                disableEnableControls(enable, (ViewGroup) child);
            }
        }
    }

    /**
     * Does nothing when no fragment has the tag or the fragment is not a DialogFragment.
     */
    public static void dismissDialogByTag(final AppCompatActivity activity, final String tag) {
        final Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment instanceof DialogFragment) {
            final DialogFragment dialog = (DialogFragment) fragment;
            dialog.dismiss();
        }
    }

}
