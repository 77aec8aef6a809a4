/*
 * Static helper that forwards an untyped view to Presenter.initPresenter after casting it to the
 * contract's View type.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

public final /* synthetic */class GkSenderManageSubscriptionContract$Presenter$_CC {
	public static void $default$initPresenter(
			GkSenderManageSubscriptionContract.Presenter _this, Object view) {
		_this.initPresenter((GkSenderManageSubscriptionContract.View) view);
	}
}
