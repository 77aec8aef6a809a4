/*
 * Static helper that casts a view object to the contract's View type and hands it to the
 * presenter's initPresenter.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

public final /* synthetic */ class ForwardPageSelectionContract$Presenter$_CC {
    public static void $default$initPresenter(ForwardPageSelectionContract.Presenter $this, Object view) {
        $this.initPresenter((ForwardPageSelectionContract.View) view);
    }
}
