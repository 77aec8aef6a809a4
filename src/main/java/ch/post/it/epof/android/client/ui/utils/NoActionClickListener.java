package ch.post.it.epof.android.client.ui.utils;

import android.view.View;

/**
 * For an action that only has to close what shows it (e.g. the OK of a snackbar).
 */
public class NoActionClickListener implements View.OnClickListener {

    @Override
    public void onClick(final View view) {
        // nothing to do
    }
}
