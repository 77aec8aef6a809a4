/*
 * Supplies FolderListPresenter's context-bound fields: getInstance_ creates a new presenter on
 * each call, and init_ sets the folder loader and mContext from the given context.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.content.Context;

import ch.post.it.epof.android.client.loaders.UserFolderLoader_;

public final class FolderListPresenter_
        extends FolderListPresenter {

    private Context context_;

    private FolderListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static FolderListPresenter_ getInstance_(Context context) {
        return new FolderListPresenter_(context);
    }

    private void init_() {
        mUserFolderLoader = UserFolderLoader_.getInstance_(context_);
        mContext = context_;
        mContext = context_;
    }

    /**
     * Replaces the context and repeats init_, which also replaces the loader instance.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
