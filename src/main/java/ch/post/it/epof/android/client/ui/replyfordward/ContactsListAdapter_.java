/*
 * Factory-built adapter that keeps a Context and copies it into the inherited mContext, once at
 * construction and again on each rebind.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;

public final class ContactsListAdapter_
    extends ContactsListAdapter
{

    private Context context_;

    private ContactsListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ContactsListAdapter_ getInstance_(Context context) {
        return new ContactsListAdapter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    /**
     * Replaces the stored context and pushes it to mContext again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
