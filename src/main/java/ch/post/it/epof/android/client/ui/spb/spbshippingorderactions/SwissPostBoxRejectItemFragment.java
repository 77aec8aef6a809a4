/*
 * Lets the user pick a rejection reason for one document and, for scanned or rescanned items, type
 * a required description, then sends the rejection as a background task. The save menu item's
 * enabled state is recomputed in onPrepareOptionsMenu whenever a radio button is clicked or the
 * description text changes, since both invalidate the options menu. The task result arrives
 * through the event bus in onEvent, which is registered only between onResume and onPause. That
 * handler ends the activity with RESULT_OK on success, or with RESULT_CANCELED after an error
 * alert.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDocumentRejectedReason;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxRejectActionDto;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxRejectItemTask;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxRejectItemTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.utils.TextValidatorWatcher;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_swisspostbox_reject_item)
public class SwissPostBoxRejectItemFragment extends BaseFragment {
	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxRejectItemFragment.class);

	@FragmentArg
	Document mDocument;

	@ViewById
	RadioGroup spb_rejection_reason_layout;

	@ViewById
	RadioButton spb_rejection_reason_false_delivery;

	@ViewById
	RadioButton spb_rejection_reason_rejected;

	@ViewById
	TextInputLayout spb_rejection_reason_description_layout;

	@ViewById
	EditText spb_rejection_reason_description;

	@Override
	public void onResume() {
		super.onResume();
		EpofApplication.getEventBus().register(this);
	}

	@Override
	public void onPause() {
		EpofApplication.getEventBus().unregister(this);
		super.onPause();
	}

	@AfterViews
	void initBaseView() {

		spb_rejection_reason_false_delivery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().invalidateOptionsMenu();
			}
		});

		spb_rejection_reason_rejected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().invalidateOptionsMenu();
			}
		});

		// Scanned and Rescanned items need a description. The error flag starts enabled so save
		// stays disabled until text is typed, and the text watcher keeps that flag in step with
		// whether the field is empty.
		if (mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.Scanned || mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.Rescanned) {
			spb_rejection_reason_description_layout.setVisibility(View.VISIBLE);

			spb_rejection_reason_description_layout.setErrorEnabled(true);

			spb_rejection_reason_description.addTextChangedListener(new TextValidatorWatcher(spb_rejection_reason_description) {
				@Override
				public void validate(TextView textView, String text) {
					// The error flag doubles as the empty-text marker that onPrepareOptionsMenu
					// reads; for example, typing one character clears it and, with a reason
					// checked, enables save.
					if (text.length() == 0) {
						spb_rejection_reason_description_layout.setErrorEnabled(true);
					} else {
						spb_rejection_reason_description_layout.setErrorEnabled(false);
					}
					getActivity().invalidateOptionsMenu();
				}
			});
		} else {
			// For DestroyRequested items an error dialog is shown, and its OK button closes the
			// screen with RESULT_OK rather than RESULT_CANCELED. The description field is then
			// hidden, as it is for every other status that is not scanned or rescanned.
			if (mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.DestroyRequested) {
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

				alertDialog.setTitle(R.string.alert_error_title);
				alertDialog.setMessage(getString(R.string.spb_reject_destroy_request_status_message));

				alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getActivity().setResult(Activity.RESULT_OK, null);
						getActivity().finish();
					}
				});

				alertDialog.show();
			}

			spb_rejection_reason_description_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_swisspostbox_reject_item, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.action_save_swisspostbox_reject);
		// Skips the update when the menu passed in has no save item.
		if (item == null) {
			return;
		}

		// The save button is enabled once a rejection reason is selected; items with status
		// "scanned" / "rescanned" additionally need a description.

		boolean yetTrueBut = (mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.Scanned || mDocument.getSwissPostBoxItemStatus() == SwissPostBoxItemStatus.Rescanned);

		if (yetTrueBut) {
			// Example: with status Scanned, Rejected checked and an empty description, the error
			// flag is enabled, so the item is disabled. Once text is typed, both conditions hold
			// and the item is enabled.
			item.setEnabled(!spb_rejection_reason_description_layout.isErrorEnabled() && (spb_rejection_reason_false_delivery.isChecked() || spb_rejection_reason_rejected.isChecked()));
		} else {
			item.setEnabled(spb_rejection_reason_false_delivery.isChecked() || spb_rejection_reason_rejected.isChecked());
		}
	}

	@AfterViews
	void afterViewInitialized() {
		// Without this call the fragment's onCreateOptionsMenu is never invoked, so the save item
		// would not appear.
		setHasOptionsMenu(true);
	}

	@OptionsItem(R.id.action_save_swisspostbox_reject)
	protected void save() {
		// Builds a single-document request in which the id, etag and folder id are each wrapped in
		// a one-element array. Save is enabled only with a reason checked, so an unchecked
		// false-delivery button means the rejected button is checked, which gives ReturnToSender
		// and that button's label. The description is sent even when the field is hidden, as
		// whatever text it holds.
		SwissPostBoxRejectActionDto rejectActionDto = new SwissPostBoxRejectActionDto(new String[] { mDocument.getId() }, new String[] { mDocument.getEtag() }, new String[] { mDocument.getFolder().getId() }, false, spb_rejection_reason_false_delivery.isChecked() ? SwissPostBoxDocumentRejectedReason.NotMyLetter : SwissPostBoxDocumentRejectedReason.ReturnToSender, (spb_rejection_reason_false_delivery.isChecked() ? spb_rejection_reason_false_delivery : spb_rejection_reason_rejected).getText().toString(), spb_rejection_reason_description.getText().toString());
		// The outcome is handled in onEvent, which takes this task's Result type.
		SwissPostBoxRejectItemTask_.getInstance_(getActivity()).execute(rejectActionDto);
	}

	public void onEvent(SwissPostBoxRejectItemTask.Result result) {
		// Used after every error alert: the screen ends with RESULT_CANCELED, as if the user had
		// backed out.
		AlertActionsHandler handler = new AlertActionsHandler() {
			@Override
			public void execute() {
				getActivity().setResult(Activity.RESULT_CANCELED, null);
				getActivity().finish();
			}
		};

		String errorMessage;
		EpofLog.i(LOGGER, "Managing SPB reject result");

		if (!result.isSucceeded()) {
			// technical error: show general generic error message
			showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message), handler);
			EpofLog.e(LOGGER, "errors from SPB REST call", result.getException());
			return;
		}

		if (!result.getResult().isActionOnSingleDocSuccessful()) { // If 'actionOnSingleDocSuccessful' is false then we should have ONE result
			// in SwissPostBoxActionResultDto.
			if (result.getResult().getResults().length == 1) {
				errorMessage = result.getResult().getResults()[0].getErrorMessage();
				showAlert(getString(R.string.alert_error_title), errorMessage, handler);
				EpofLog.e(LOGGER, "errors from SPB result found: " + errorMessage);
			} else {
				showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message), handler);
				EpofLog.e(LOGGER, "errors from SPB result found and the item list is multiple (not expected)");
			}
		} else {
			getActivity().setResult(Activity.RESULT_OK, null);
			getActivity().finish();
		}
	}
}
