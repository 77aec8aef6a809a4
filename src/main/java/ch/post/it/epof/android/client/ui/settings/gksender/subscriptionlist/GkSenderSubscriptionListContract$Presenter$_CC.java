/*
 * Forwards an untyped view to Presenter.initPresenter after casting it to the contract's View
 * type, so any other type fails the cast.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

public final class GkSenderSubscriptionListContract$Presenter$_CC {
    public static void $default$initPresenter(GkSenderSubscriptionListContract.Presenter _this, Object view) {
        _this.initPresenter((GkSenderSubscriptionListContract.View) view);
    }
}
