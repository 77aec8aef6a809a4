/*
 * Creates the presenter with a Context: getInstance_ returns a new instance each time, init_
 * copies the context into mContext, and rebind does the same for a replacement context.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

import android.content.Context;

public final class GkSenderManageSubscriptionPresenter_
    extends GkSenderManageSubscriptionPresenter
{

    private Context context_;

    private GkSenderManageSubscriptionPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderManageSubscriptionPresenter_ getInstance_(Context context) {
        return new GkSenderManageSubscriptionPresenter_(context);
    }

    private void init_() {
        mContext = context_;
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
