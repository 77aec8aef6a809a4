package ch.post.it.epof.android.client.ui.importfile;

import android.net.Uri;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.io.File;
import java.io.IOException;

public interface ImportFileContract {

    interface View extends MvpFragmentView {
    }

    /**
     * The presenter copies a shared file into the cache directory for the import flow.
     */
    interface Presenter extends MvpPresenter<View> {

        /** Inits the presenter from the view.
         * @param aView
         *  The view attached to the presenter.
         */
        void initPresenter(final View aView);

        /**
         * Write the uri file into the cache dir.
         * @param aFileUri
         *  The file uri to write.
         * @return the created file.
         * @throws IOException
         *  If an error occurred reading or writing file.
         */
        File writeInCacheFileUri(final Uri aFileUri) throws IOException;
    }
}
