/*
 * Asks whether to abandon adding an account, with two buttons whose labels and text come from
 * three string fields. The positive button finishes the host activity with RESULT_CANCELED; the
 * negative one only closes the dialog.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class BindAccountCancelFragmentDialog extends DialogFragment {
    /**
     * These strings are empty until BindAccountCancelFragmentDialog_ loads them from resources in
     * its onCreate, which runs before onCreateDialog.
     */
    String dialogContent;
    String dialogDelete;
    String dialogContinue;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.content(dialogContent)
               .callback(new MaterialDialog.ButtonCallback() {
                   @Override
                   public void onPositive(MaterialDialog dialog) {
                       // The host activity ends with no result Intent, and the dialog is then
                       // dismissed by hand.
                       getActivity().setResult(Activity.RESULT_CANCELED, null);
                       getActivity().finish();
                       BindAccountCancelFragmentDialog.this.dismiss();
                   }

                   @Override
                   public void onNegative(MaterialDialog dialog) {
                       BindAccountCancelFragmentDialog.this.dismiss();
                   }
               })
               .widgetColorRes(R.color.darkGray)
               .autoDismiss(false)
               .negativeColorRes(R.color.colorAccent)
               .positiveColorRes(R.color.colorAccent)
               .negativeText(dialogContinue)
               .positiveText(dialogDelete);
        return builder.build();
    }

}
