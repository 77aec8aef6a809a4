/*
 * Creates presenters bound to a Context by copying that context into the inherited mContext.
 * getInstance_ returns a new instance on every call, and rebind replaces the context on an
 * existing instance.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus;

import android.content.Context;

public final class GkSenderPendingStatusPresenter_
    extends GkSenderPendingStatusPresenter
{

    private Context context_;

    private GkSenderPendingStatusPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderPendingStatusPresenter_ getInstance_(Context context) {
        return new GkSenderPendingStatusPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
