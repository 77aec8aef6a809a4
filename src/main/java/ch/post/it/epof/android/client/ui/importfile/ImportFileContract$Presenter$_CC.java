/*
 * Casts an untyped view to ImportFileContract.View and forwards it to the presenter's
 * initPresenter.
 */
package ch.post.it.epof.android.client.ui.importfile;

public final class ImportFileContract$Presenter$_CC {
    public static void $default$initPresenter(final ImportFileContract.Presenter $this, final Object aView) {
        $this.initPresenter((ImportFileContract.View) aView);
    }
}
