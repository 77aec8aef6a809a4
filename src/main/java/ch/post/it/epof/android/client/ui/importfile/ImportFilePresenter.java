/*
 * writeInCacheFileUri copies the content behind a Uri into the cache dir through FileUtils, using
 * the attached view's activity as context, so a view must be attached first. initPresenter only
 * defers to the base class.
 */
package ch.post.it.epof.android.client.ui.importfile;

import android.net.Uri;

import ch.post.it.epof.android.client.persistence.file.CacheDirManager;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ImportFilePresenter extends MvpBasePresenter<ImportFileContract.View>
        implements ImportFileContract.Presenter {

    protected CacheDirManager mCacheDirManager;

    @Override
    public void initPresenter(final ImportFileContract.View aView) {
        super.initPresenter(aView);
    }

    @Override
    public File writeInCacheFileUri(final Uri aFileUri) throws IOException {
        return FileUtils.writeInCacheFileUri(getView().getMvpActivity(), mCacheDirManager, aFileUri);
    }
}
