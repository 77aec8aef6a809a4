/*
 * Subclass of the item list adapter that fills its three service fields and its context from an
 * Android Context. getInstance_ builds one, and rebind swaps the context and fills the fields
 * again.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.AttachmentService_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;

public final class ItemsListAdapter_
    extends ItemsListAdapter
{

    private Context context_;

    private ItemsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Creates a new adapter on every call; nothing is cached here.
     */
    public static ItemsListAdapter_ getInstance_(Context context) {
        return new ItemsListAdapter_(context);
    }

    private void init_() {
        swissPostBoxService = SwissPostBoxManager_.getInstance_(context_);
        cipherService = CipherService_.getInstance_(context_);
        mAttachmentService = AttachmentService_.getInstance_(context_);
        mContext = context_;
    }

    /**
     * Re-runs init_, so all four fields are fetched again from the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
