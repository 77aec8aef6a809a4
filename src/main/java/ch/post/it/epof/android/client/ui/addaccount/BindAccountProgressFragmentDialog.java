/*
 * Shows an indeterminate, non-cancelable progress dialog whose message is dialogContent. That
 * field must be set before onCreateDialog runs, and BindAccountProgressFragmentDialog_ sets it in
 * onCreate.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class BindAccountProgressFragmentDialog
        extends DialogFragment {

    /**
     * Message text. It is read only when the dialog is built, so later changes do not update a
     * dialog already shown.
     */
    String dialogContent;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // progress(true, 0) selects the indeterminate spinner style, so no progress value is ever
        // set.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .content(dialogContent)
                .progress(true, 0)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(final MaterialDialog dlg) {
                        // autoDismiss(false) stops button presses from closing the dialog, so the
                        // negative callback dismisses it explicitly. The positive callback does
                        // nothing.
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
                .positiveColorRes(R.color.colorAccent);
        return builder.build();
    }


    public static class BindEPayIdCanceled {
    }
}
