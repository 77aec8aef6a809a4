/*
 * Holds one progress dialog shared by the subclasses, plus helpers to show it, hide it and show a
 * fixed failure alert. Subclasses call showProgress before starting work, then attach their own
 * cancel listener to mProgressDialog, and call hideProgress when a result arrives.
 */
package ch.post.it.epof.android.client.ui.document.broadcast;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import ch.post.it.epof.android.client.R;

public class BaseBroadcast {

    /**
     * Stays null until the first showProgress call creates it, then is reused; hideProgress checks
     * for null so it can be called before any dialog exists.
     */
    ProgressDialog mProgressDialog;

    protected void showProgress(Context context, String message) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(true);
        final String cancel = context.getString(R.string.cancel);
        // The negative button cancels the dialog rather than dismissing it, so a subclass's
        // OnCancelListener fires for this button just as it does for a back press allowed by
        // setCancelable(true).
        mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        mProgressDialog.show();
    }

    protected void hideProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Builds a new alert each time with a fixed title and sharing-failure message; the context
     * must be able to host a dialog.
     */
    protected void showFailure(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.info_failure);
        builder.setMessage(R.string.info_sharing_failed);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
