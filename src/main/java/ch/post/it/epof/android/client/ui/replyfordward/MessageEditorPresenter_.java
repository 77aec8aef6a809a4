/*
 * Concrete presenter created through getInstance_, which always constructs a new instance and
 * fills in the loader and context fields from the given context. rebind swaps in a new context and
 * repeats that setup, so both the loader and mContext follow the new context.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;

import ch.post.it.epof.android.client.loaders.SystemFolderItemLoader_;

public final class MessageEditorPresenter_
    extends MessageEditorPresenter
{

    private Context context_;

    private MessageEditorPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageEditorPresenter_ getInstance_(Context context) {
        return new MessageEditorPresenter_(context);
    }

    private void init_() {
        mSystemFolderItemLoader = SystemFolderItemLoader_.getInstance_(context_);
        mContext = context_;
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
