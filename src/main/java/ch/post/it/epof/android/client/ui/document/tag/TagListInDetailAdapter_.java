/*
 * Subclass that adds only a static factory and a rebind method that store a Context; its init hook
 * is empty, so instances behave like TagListInDetailAdapter and still need init(ArrayList) before
 * binding.
 */
package ch.post.it.epof.android.client.ui.document.tag;

import android.content.Context;

public final class TagListInDetailAdapter_
        extends TagListInDetailAdapter
{

    private Context context_;

    private TagListInDetailAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static TagListInDetailAdapter_ getInstance_(Context context) {
        return new TagListInDetailAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
