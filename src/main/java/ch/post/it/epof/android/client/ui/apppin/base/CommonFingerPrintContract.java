/*
 * Ties the fingerprint presenter to its fragment view: the presenter adds nothing to MvpPresenter,
 * and the view offers the dialogs and status refresh that BaseFingerPrintPresenter calls while
 * scanning and toggling.
 */
package ch.post.it.epof.android.client.ui.apppin.base;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface CommonFingerPrintContract {

    interface Presenter<V extends View>
            extends MvpPresenter<V> {

    }

    interface View
            extends MvpFragmentView {

        void showSetupErrorMessage(String message, String title);

        void dismissTouchIdScannerDialog();

        void showDisclaimerDialog();

        void updateTouchIdStatus();

        void showHelpDialog(CharSequence helpMessage);

        void showScanFailedDialog();

        void showScanDialog();

    }
}
