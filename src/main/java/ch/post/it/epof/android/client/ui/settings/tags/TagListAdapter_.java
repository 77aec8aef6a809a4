/*
 * Subclass that stores a Context; getInstance_ returns a new adapter on each call, rebind swaps
 * the context, and init_ does nothing, so init must still be called.
 */
package ch.post.it.epof.android.client.ui.settings.tags;

import android.content.Context;

public final class TagListAdapter_ extends TagListAdapter {

    private Context context_;

    private TagListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TagListAdapter_ getInstance_(Context context) {
        return new TagListAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
