/*
 * Gives the folder loader a static factory and a rebind method. The loader reads its folders
 * through SystemFolderManager's static method, so init_ has no field to fill and rebind only
 * stores the context.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class SystemFolderItemLoader_
    extends SystemFolderItemLoader
{

    private Context context_;

    private SystemFolderItemLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SystemFolderItemLoader_ getInstance_(Context context) {
        return new SystemFolderItemLoader_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
