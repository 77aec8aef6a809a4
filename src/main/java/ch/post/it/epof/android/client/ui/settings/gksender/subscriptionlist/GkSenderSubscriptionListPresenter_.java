/*
 * Creates the presenter with a Context and copies it into the inherited mContext, which the tasks
 * and string lookups use. rebind swaps in a new Context the same way.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import android.content.Context;

public final class GkSenderSubscriptionListPresenter_
        extends GkSenderSubscriptionListPresenter
{

    private Context context;

    private GkSenderSubscriptionListPresenter_(Context context) {
        this.context = context;
        init_();
    }

    public static GkSenderSubscriptionListPresenter_ getInstance_(Context context) {
        return new GkSenderSubscriptionListPresenter_(context);
    }

    private void init_() {
        mContext = context;
        mContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        init_();
    }

}
