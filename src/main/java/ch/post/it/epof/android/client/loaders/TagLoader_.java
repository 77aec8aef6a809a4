/*
 * Supplies the tag loader's TagManager: the private constructor keeps the context and resolves
 * TagManager_ from it before any load can run. rebind stores a new context and resolves the
 * manager again.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.process.tag.TagManager_;

/**
 * Each getInstance_ call builds a new loader bound to the given context.
 */
public final class TagLoader_
    extends TagLoader
{

    private Context context_;

    private TagLoader_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static TagLoader_ getInstance_(Context context) {
        return new TagLoader_(context);
    }

    private void init_() {
        mTagManager = TagManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
