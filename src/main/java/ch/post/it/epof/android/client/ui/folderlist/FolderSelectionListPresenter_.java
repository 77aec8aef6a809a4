/*
 * Builds a FolderSelectionListPresenter bound to a context, together with a UserFolderLoader for
 * that same context.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.content.Context;

import ch.post.it.epof.android.client.loaders.UserFolderLoader_;

public final class FolderSelectionListPresenter_
        extends FolderSelectionListPresenter {

    private Context context_;

    private FolderSelectionListPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static FolderSelectionListPresenter_ getInstance_(Context context) {
        return new FolderSelectionListPresenter_(context);
    }

    private void init_() {
        mUserFolderLoader = UserFolderLoader_.getInstance_(context_);
        // mContext is inherited from the base presenter and is set here to the same context as the
        // loader.
        mContext = context_;
    }

    /**
     * Switching context also replaces the folder loader with one obtained for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
