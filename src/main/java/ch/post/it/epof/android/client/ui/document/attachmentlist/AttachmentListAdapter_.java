package ch.post.it.epof.android.client.ui.document.attachmentlist;

import android.content.Context;

/**
 * Instances come only from getInstance_. The given Context fills the parent's context field, which
 * the holders need for styles.
 */
public final class AttachmentListAdapter_
    extends AttachmentListAdapter
{

    private Context context_;

    private AttachmentListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static AttachmentListAdapter_ getInstance_(Context context) {
        return new AttachmentListAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
