/*
 * Creates the presenter bound to a context. The context is copied into the inherited `mContext` at
 * construction and again on `rebind`. Each `getInstance_` call returns a new presenter, not a
 * shared one.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

import android.content.Context;

public final class GkSenderNotificationChannelPresenter_
        extends GkSenderNotificationChannelPresenter
{

    private Context context_;

    private GkSenderNotificationChannelPresenter_(Context context)
    {
        context_ = context;
        init_();
    }

    public static GkSenderNotificationChannelPresenter_ getInstance_(Context context)
    {
        return new GkSenderNotificationChannelPresenter_(context);
    }

    public void rebind(Context context)
    {
        context_ = context;
        // Re-copies the new context into `mContext`, so tasks started later use it.
        init_();
    }

    private void init_()
    {
        mContext = context_;
    }

}
