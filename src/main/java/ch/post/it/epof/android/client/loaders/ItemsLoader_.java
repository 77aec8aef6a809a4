/*
 * Supplies the loader's item manager: the private constructor stores the context and resolves
 * ItemManager_ from it before any load can run. rebind stores a new context and repeats that
 * lookup, replacing the manager field.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.ItemManager_;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class ItemsLoader_
    extends ItemsLoader
{

    private Context context_;

    private ItemsLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static ItemsLoader_ getInstance_(Context context) {
        return new ItemsLoader_(context);
    }

    private void init_() {
        mItemManager = ItemManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
