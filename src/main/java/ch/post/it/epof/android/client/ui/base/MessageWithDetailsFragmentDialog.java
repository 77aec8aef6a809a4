/*
 * Extends the message dialog with a custom layout that holds the HTML content, a link, and a
 * details text. The link shows the detailsLink text, and each click on it toggles the details
 * between visible and gone. The positive button behaves as in the parent: it posts a
 * MessageDialogResponse with this fragment's tag and then dismisses the dialog.
 */
package ch.post.it.epof.android.client.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A fragment that displays a dialog window with a message and a link to expand a area to show
 * a longer message below the short description. The text in the expanded area is hideable by clicking the link again
 * <p>
 * Also see superclass.
 */

public class MessageWithDetailsFragmentDialog extends MessageFragmentDialog {
	/**
	 * Assigned in onCreateDialog after the link listener is attached. The listener reads it only
	 * when clicked, and by then it is set.
	 */
	private TextView detailsTV;

	String detailsLink;

	String detailsContent;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());

		builder.title(dialogTitle)
			   .customView(R.layout.fragment_dialog_with_details, true)
			   .callback(new MaterialDialog.ButtonCallback() {
				   @Override
				   public void onPositive(MaterialDialog dialog) {
					   EpofApplication.getEventBus().post(new MessageDialogResponse(MessageWithDetailsFragmentDialog.this.getTag()));
					   MessageWithDetailsFragmentDialog.this.dismiss();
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

		// The custom view exists only after build, so the text views are looked up on the built
		// dialog.
		final MaterialDialog dialog = builder.build();

		((TextView) dialog.getCustomView().findViewById(R.id.msg_dialog_content)).setText(Html.fromHtml(dialogContent));

		final TextView detailsLinkTV = (TextView) dialog.getCustomView().findViewById(R.id.msg_dialog_detail_link);

		detailsLinkTV.setText(detailsLink);
		detailsLinkTV.setVisibility(View.VISIBLE);
		detailsLinkTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts as a toggle: visible becomes gone, and gone or invisible becomes visible.
				if (detailsTV.getVisibility() == View.VISIBLE) {
					detailsTV.setVisibility(View.GONE);
				} else {
					detailsTV.setVisibility(View.VISIBLE);
				}
			}
		});

		detailsTV = (TextView) dialog.getCustomView().findViewById(R.id.msg_dialog_detail);
		detailsTV.setText(Html.fromHtml(detailsContent));

		return dialog;
	}
}
