/*
 * Subclass of FolderListAdapter that keeps a context and copies it into mContext, both when
 * created through getInstance_ and on rebind.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.content.Context;

public final class FolderListAdapter_
        extends FolderListAdapter
{

    private Context context_;

    private FolderListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static FolderListAdapter_ getInstance_(Context context) {
        return new FolderListAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    /**
     * Replaces the context and copies it into mContext again, which affects sorting and names from
     * the next setData or bind on.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
