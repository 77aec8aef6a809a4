/*
 * getInstance_ creates a new presenter on each call, with a CacheDirManager_ and mContext taken
 * from the given context. rebind swaps the context and repeats that setup.
 */
package ch.post.it.epof.android.client.ui.importfile;

import android.content.Context;

import ch.post.it.epof.android.client.persistence.file.CacheDirManager_;

public final class ImportFilePresenter_
        extends ImportFilePresenter {
    private Context context_;

    private ImportFilePresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static ImportFilePresenter_ getInstance_(Context context) {
        return new ImportFilePresenter_(context);
    }

    private void init_() {
        mCacheDirManager = CacheDirManager_.getInstance_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
