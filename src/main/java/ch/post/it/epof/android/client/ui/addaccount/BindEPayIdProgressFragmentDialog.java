/*
 * Shows an indeterminate, non-cancelable progress dialog with a negative button. Pressing that
 * button posts a BindEPayIdCanceled event on the application event bus and then closes the dialog.
 * Both strings must be set before onCreateDialog runs, and BindEPayIdProgressFragmentDialog_ sets
 * them in onCreate.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

import com.afollestad.materialdialogs.MaterialDialog;

public class BindEPayIdProgressFragmentDialog
        extends DialogFragment {

    /**
     * Label for the negative button, passed to negativeText when the dialog is built.
     */
    String dialogCancel;
    String dialogContent;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .content(dialogContent)
                .progress(true, 0)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(final MaterialDialog dlg) {
                        // The event is posted before dismiss, so subscribers are notified of the
                        // cancel. It carries no data.
                        EpofApplication.getEventBus().post(new BindEPayIdCanceled());
                        dismiss();
                    }

                    @Override
                    public void onPositive(final MaterialDialog dlg) {
                    }
                })
                .widgetColorRes(R.color.darkGray)
                .autoDismiss(false)
                .cancelable(false)
                .negativeColorRes(R.color.colorAccent)
                .positiveColorRes(R.color.colorAccent)
                .negativeText(dialogCancel);
        return builder.build();
    }


    public static class BindEPayIdCanceled {
    }
}
