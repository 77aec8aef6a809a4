/*
 * Creates presenters bound to a context: getInstance_ returns a new instance on every call, and
 * rebind swaps the context; both copy it into the base field mContext.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;

public final class AddRecipientPresenter_
    extends AddRecipientPresenter
{

    private Context context_;

    private AddRecipientPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static AddRecipientPresenter_ getInstance_(Context context) {
        return new AddRecipientPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
