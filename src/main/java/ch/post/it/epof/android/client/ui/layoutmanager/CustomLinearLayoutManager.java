package ch.post.it.epof.android.client.ui.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager of the drawer and info lists. It measures wrap_content lists by their
 * rows (LinearLayoutManager keeps auto-measure on whatever setAutoMeasureEnabled is given).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
