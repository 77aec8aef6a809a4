package ch.post.it.epof.android.client.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A fragment that displays a dialog window with a progress indicator and a message.
 *
 */
public class ProgressFragmentDialog extends DialogFragment {
	String dialogContent;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setCancelable(false);

		ProgressDialog progressDialog = new ProgressDialog(getActivity());

		progressDialog.setMessage(dialogContent);

		return progressDialog;
	}

}
