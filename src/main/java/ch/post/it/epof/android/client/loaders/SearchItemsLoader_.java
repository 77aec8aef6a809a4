/*
 * Supplies the search loader's item manager: the private constructor stores the context and
 * resolves ItemManager_ from it before any search runs. rebind takes a new context and repeats
 * that lookup.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.ItemManager_;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class SearchItemsLoader_
    extends SearchItemsLoader
{

    private Context context_;

    private SearchItemsLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SearchItemsLoader_ getInstance_(Context context) {
        return new SearchItemsLoader_(context);
    }

    private void init_() {
        mItemManager = ItemManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
