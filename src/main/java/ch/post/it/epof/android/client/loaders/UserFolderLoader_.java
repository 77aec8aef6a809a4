/*
 * Fills the folder loader's FolderManager: the private constructor keeps the context and resolves
 * FolderManager_ from it, so computeResult can use the manager at once. rebind takes a new context
 * and repeats the lookup.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.process.folder.FolderManager_;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class UserFolderLoader_
    extends UserFolderLoader
{

    private Context context_;

    private UserFolderLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static UserFolderLoader_ getInstance_(Context context) {
        return new UserFolderLoader_(context);
    }

    private void init_() {
        mFolderManager = FolderManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
