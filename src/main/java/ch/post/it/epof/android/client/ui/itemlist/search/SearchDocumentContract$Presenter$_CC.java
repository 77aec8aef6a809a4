package ch.post.it.epof.android.client.ui.itemlist.search;

/**
 * <p> Attention, this file is auto-generated from the actual Java file.
 */

public final class SearchDocumentContract$Presenter$_CC {
    /**
     * Casts the untyped view to SearchDocumentContract.View, throwing ClassCastException for any
     * other type, then delegates.
     */
    public static void $default$initPresenter(final SearchDocumentContract.Presenter self, final Object view) {
        self.initPresenter(SearchDocumentContract.View.class.cast(view));
    }
}
