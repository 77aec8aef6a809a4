/*
 * Creates the presenter with a context and copies it into the inherited mContext; rebind swaps the
 * context later and reruns the same copy so mContext follows it.
 */
package ch.post.it.epof.android.client.ui.itemlist.search;

import android.content.Context;

/**
 * Injects the context into the presenter.
 */
public final class SearchDocumentPresenter_
        extends SearchDocumentPresenter {
    private Context context_;

    private SearchDocumentPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static SearchDocumentPresenter_ getInstance_(Context context) {
        return new SearchDocumentPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
