/*
 * Dialog shown while a fingerprint scan is running. Its title and text depend on is4ReadPin. Its
 * only working button is cancel, which posts TouchIdScanCancelled on the app event bus and then
 * closes the dialog. The dialog does not close on its own, so it stays open until code dismisses
 * it or the user presses cancel.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

import com.afollestad.materialdialogs.MaterialDialog;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment
public class TouchIdScannerFragmentDialog
        extends DialogFragment
{

    /**
     * Nullable flag read from the fragment arguments; null counts the same as false and selects
     * the setup texts.
     */
    @FragmentArg
    Boolean is4ReadPin;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final int dialogTitle;
        final int dialogMessage;
        // The null check comes first because unboxing a null Boolean would throw.
        if (is4ReadPin != null && is4ReadPin) {
            dialogTitle = R.string.app_pin_login_touchid_title;
            dialogMessage = R.string.app_pin_login_touchid_main;
        }
        else {
            dialogTitle = R.string.touch_id_scanner_dialog_title;
            dialogMessage = R.string.touch_id_scanner_dialog_content;
        }
        // autoDismiss(false) means a button press never closes the dialog by itself; each callback
        // has to call dismiss.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity()).title(dialogTitle)
                                                                                  .content(
                                                                                          dialogMessage)
                                                                                  .callback(
                                                                                          new MaterialDialog.ButtonCallback() {
                                                                                              // The positive callback does nothing, so the dialog
                                                                                              // stays open.
                                                                                              @Override
                                                                                              public void onPositive(
                                                                                                      final MaterialDialog dialog) {
                                                                                                  //Do nothing
                                                                                              }

                                                                                              @Override
                                                                                              public void onNegative(
                                                                                                      final MaterialDialog dialog) {
                                                                                                  // The event is posted before dismiss, so listeners
                                                                                                  // learn of the cancel even though the fragment is
                                                                                                  // being removed.
                                                                                                  EpofApplication.getEventBus()
                                                                                                                 .post(new TouchIdScanCancelled());
                                                                                                  dismiss();
                                                                                              }
                                                                                          })
                                                                                  .iconRes(R.drawable.ic_fp_40px)
                                                                                  .widgetColorRes(
                                                                                          R.color.darkGray)
                                                                                  .autoDismiss(false)
                                                                                  .negativeColorRes(
                                                                                          R.color.colorAccent)
                                                                                  .positiveColorRes(
                                                                                          R.color.colorAccent)
                                                                                  .negativeText(R.string.touch_id_scanner_dialog_cancel);
        MaterialDialog dialog = builder.build();
        // With cancelable off, the back button and outside taps cannot close the dialog.
        // Cancelling therefore always goes through onNegative, which posts the cancel event.
        setCancelable(false);
        return dialog;
    }

    /**
     * Empty marker event with no payload; as a non-static inner class it can only be created with
     * an enclosing dialog instance.
     */
    public class TouchIdScanCancelled
    {
    }

}
