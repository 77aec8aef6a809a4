/*
 * Bridges an untyped view to Presenter.initPresenter by casting it to
 * AccountTerminationContract.View, which throws ClassCastException for other types.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

public final class AccountTerminationContract$Presenter$_CC
{
    public static void $default$initPresenter(AccountTerminationContract.Presenter presenter, Object view) {
        presenter.initPresenter((AccountTerminationContract.View) view);
    }
}
