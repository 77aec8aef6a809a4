package ch.post.it.epof.android.client.ui.registration;

import androidx.annotation.StringRes;

import ch.post.it.epof.android.client.ui.apppin.base.CommonFingerPrintContract;

/**
 * Contract between the registration screen of a user the server does not know yet and its
 * presenter, including the shared fingerprint view calls.
 */
public interface EpofRegistrationContract {

    interface View extends CommonFingerPrintContract.View {

        /**
         * Shows the upcoming terms and conditions when the presenter knows their validity date.
         */
        void enableUpcomingTermsAndConditionsIfNecessary();

        /**
         * Overload taking string resource ids, which the view resolves into text.
         */
        void showSetupErrorMessage(@StringRes int message, @StringRes int title);
    }

    interface Presenter extends CommonFingerPrintContract.Presenter<View> {

        void abortRegistration();

        void confirmRegistration(boolean isAppUpgraded);

        /** Downloads the current terms and conditions and opens them. */
        void downloadAgreements();

        /** Downloads the upcoming terms and conditions and opens them. */
        void downloadUpcomingAgreements();

        boolean isUpcomingTermsAndConditionsAvailable();
    }
}
