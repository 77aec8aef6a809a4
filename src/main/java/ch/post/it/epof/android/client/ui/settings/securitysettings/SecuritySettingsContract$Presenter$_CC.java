/*
 * Static default for initPresenter(Object): it casts the view to SecuritySettingsContract.View, so
 * any other type throws ClassCastException, then calls the typed initPresenter.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

public final /* synthetic */ class SecuritySettingsContract$Presenter$_CC {
    public static /* synthetic */ void $default$initPresenter(SecuritySettingsContract.Presenter presenter, Object view) {
        presenter.initPresenter((SecuritySettingsContract.View)view);
    }
}
