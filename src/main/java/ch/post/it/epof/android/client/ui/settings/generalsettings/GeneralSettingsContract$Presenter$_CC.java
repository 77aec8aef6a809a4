/*
 * Casts the Object to GeneralSettingsContract.View and forwards it to the typed initPresenter; any
 * other object throws ClassCastException.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

public final class GeneralSettingsContract$Presenter$_CC {

    public static void $default$initPresenter(GeneralSettingsContract.Presenter _this, Object view) {
        _this.initPresenter(((GeneralSettingsContract.View) view));
    }

}
