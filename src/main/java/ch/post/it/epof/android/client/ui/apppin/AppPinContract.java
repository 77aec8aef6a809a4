/*
 * Declares the two sides of the PIN screen's MVP pairing. View lists what a presenter can drive on
 * the screen: messages, field resets, lock states, PIN change progress, the full data reset, back
 * handling and the fingerprint switch. Presenter adds nothing to the generic MvpPresenter bound to
 * this View.
 */
package ch.post.it.epof.android.client.ui.apppin;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.ui.apppin.base.CommonFingerPrintContract;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface AppPinContract {

    interface View extends CommonFingerPrintContract.View {

        void showMsg(int resTitle, int resId);

        void showPinInvalid(int resTitle, int resMessage);

        void showPinPermanentlyLocked();

        void resetError();

        void resetField();

        void startAppPinChange(AppCompatActivity activity, String oldAppPin, String newAppPin, int resId);

        void handlePinStatusAfterChange(AppPinProvider.PinStatus pinStatus);

        void finishActivity();

        void showResetMsg(int resTitle, int resMessage, int resCancel, int resOK);

        void wait4ResetAllData(String doneTag, int resId);

        void setBackEnabled(boolean enabled);

        void setViewContent(Integer titleResId, Integer messageResId, int fieldNameResId, boolean showButton,
            boolean showTouchIdSwitch);

        void setResetPinButtonEnabled(boolean enabled);

        void updateTouchIdSwitch();
    }

    interface Presenter extends MvpPresenter<View> {

    }
}
