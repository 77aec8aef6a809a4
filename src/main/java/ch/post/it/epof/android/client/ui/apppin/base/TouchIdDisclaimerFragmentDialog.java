/*
 * Shows the Touch ID disclaimer as a MaterialDialog and reports the user's choice on the
 * application event bus instead of through a callback. Accepting posts TouchIdDisclaimerAccepted
 * and declining posts TouchIdDisclaimerRejected. The presenter's toggle posts the same accepted
 * event when the disclaimer was accepted earlier, so subscribers treat both paths alike.
 */
package ch.post.it.epof.android.client.ui.apppin.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

import com.afollestad.materialdialogs.MaterialDialog;

public class TouchIdDisclaimerFragmentDialog
        extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(getActivity());

        // The disclaimer text resource is parsed as HTML. Because autoDismiss is false, the
        // buttons do not close the dialog themselves, so each callback calls dismiss after posting
        // its event.
        materialDialogBuilder.title(R.string.settings_security_disclaimer_title)
                .content(Html.fromHtml(getString(R.string.settings_security_disclaimer)))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        EpofApplication.getEventBus().post(new TouchIdDisclaimerAccepted());
                        dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        EpofApplication.getEventBus().post(new TouchIdDisclaimerRejected());
                        dismiss();
                    }
                })
                .widgetColorRes(R.color.darkGray)
                .autoDismiss(false)
                .negativeColorRes(R.color.colorAccent)
                .positiveColorRes(R.color.colorAccent)
                .positiveText(R.string.settings_security_disclaimer_accept)
                .negativeText(R.string.settings_security_disclaimer_cancel);

        return materialDialogBuilder.build();
    }

    /**
     * Model representing the acceptance of the user agreement for Touch Id usage
     */
    public static class TouchIdDisclaimerAccepted {
    }

    /**
     * Model representing the rejection of the user agreement for Touch Id usage
     */
    public static class TouchIdDisclaimerRejected {

    }
}
