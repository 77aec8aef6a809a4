/*
 * Builds a one-button material dialog whose title, HTML content and positive button text come from
 * the dialogTitle, dialogContent and positiveButton fields. The subclass fills these fields from
 * arguments or saved state before the dialog is built. Pressing the button posts a
 * MessageDialogResponse carrying this fragment's tag on the application event bus, then dismisses
 * the fragment, so listeners can tell which dialog was confirmed.
 */
package ch.post.it.epof.android.client.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A fragment that displays a dialog window with a message. An action button is provided in the button area
 * which will fire an event when clicked.
 *
 */
public class MessageFragmentDialog extends DialogFragment {

	String dialogTitle;

	String dialogContent;

	/**
	 * String resource id for the button text. It must be non-null, because onCreateDialog unboxes
	 * it.
	 */
	Integer positiveButton;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

		builder.title(dialogTitle)
			   .content(Html.fromHtml(dialogContent))
			   .callback(new MaterialDialog.ButtonCallback() {
				   @Override
				   public void onPositive(MaterialDialog dialog) {
					   // autoDismiss is off, so the dialog closes only through the explicit
					   // dismiss that follows the post.
					   EpofApplication.getEventBus().post(new MessageDialogResponse(MessageFragmentDialog.this.getTag()));
					   MessageFragmentDialog.this.dismiss();
				   }

				   @Override
				   public void onNegative(MaterialDialog dialog) {

				   }
			   })
			   .widgetColorRes(R.color.darkGray)
			   .autoDismiss(false)
			   .negativeColorRes(R.color.colorAccent)
			   .positiveColorRes(R.color.colorAccent)
			   .positiveText(positiveButton.intValue());
		return builder.build();
	}

	public static class MessageDialogResponse {
		String msgTag;
		public MessageDialogResponse(String msgTag) {
			this.msgTag =msgTag;
		}
		public String getMsgTag() {
			return msgTag;
		}
	}
}
