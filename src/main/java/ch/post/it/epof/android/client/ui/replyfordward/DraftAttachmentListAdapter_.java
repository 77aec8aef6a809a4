/*
 * Factory-built adapter that stores a Context and assigns it to the inherited context field in its
 * constructor, so holders created later can read it. rebind swaps that context.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;

public final class DraftAttachmentListAdapter_
    extends DraftAttachmentListAdapter
{

    private Context context_;

    private DraftAttachmentListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static DraftAttachmentListAdapter_ getInstance_(Context context) {
        return new DraftAttachmentListAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
