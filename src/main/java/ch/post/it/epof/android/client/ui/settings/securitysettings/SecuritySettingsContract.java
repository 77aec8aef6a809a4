/*
 * Contract between the security settings screen and its presenter. The view extends the shared
 * fingerprint view and adds a string-resource overload of the setup error message. The presenter
 * adds initialisation with a view and a Touch ID toggle.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import androidx.annotation.StringRes;

import ch.post.it.epof.android.client.ui.apppin.base.CommonFingerPrintContract;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface SecuritySettingsContract {

    interface View extends CommonFingerPrintContract.View {
        @Override
        void showDisclaimerDialog();

        @Override
        void showSetupErrorMessage(String message, String title);

        /**
         * SecuritySettingsFragment resolves both ids and passes them to the String overload,
         * message first, then title.
         */
        void showSetupErrorMessage(@StringRes int message, @StringRes int title);
    }

    interface Presenter extends MvpPresenter<View> {
        void initPresenter(View view);

        void toggleTouchIdStatus();
    }

}
