/*
 * Shows the shipping order's date in a text field and lets the user pick a new one from a date
 * picker, handing each pick to the presenter for display and validation. The presenter calls back
 * markDateAsValid or markDateAsInvalid, which set a flag that enables the save menu item and
 * toggle an error on the input layout. Saving goes through the presenter. On success an alert is
 * shown, and confirming it finishes the activity with RESULT_OK and the new date; back and home
 * finish with RESULT_CANCELED.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdateedit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.Calendar;
import java.util.GregorianCalendar;

@EFragment(R.layout.fragment_swisspostbox_date_edit)
public class SpbShippingOrderDateEditFragment extends MvpBaseFragment<SpbShippingOrderDateEditPresenter> implements SpbShippingOrderDateEditContract.View, DatePickerDialog.OnDateSetListener {

	/**
	 * Result extra key that carries the saved shipping date back to the caller.
	 */
	public static final String NEW_SHIPPING_DATE = "NEW_SHIPPING_DATE";

	@ViewById(R.id.spb_shipping_order_edit_date)
	protected EditText mDateEditText;

	@ViewById(R.id.spb_shipping_edit_date_layout)
	protected TextInputLayout mDateTextInputLayout;

	@FragmentArg("mShippingOrderDto")
	protected SwissPostBoxShippingOrderDto mShippingOrderDto;

	@Bean(SpbShippingOrderDateEditPresenter.class)
	protected SpbShippingOrderDateEditPresenter mPresenter;

	/**
	 * Starts false, so the save item stays disabled until the presenter reports a valid date;
	 * onPrepareOptionsMenu reads it after each invalidateOptionsMenu.
	 */
	private boolean isValidSelectedDate;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getPresenter().initPresenter(this);
		getPresenter().restorePresenterState(savedInstanceState);
	}

	@Override
	protected SpbShippingOrderDateEditPresenter getPresenter() {
		return mPresenter;
	}

	@AfterViews
	void initBaseView() {
		mDateEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Without an order or a date there is nothing to seed the picker, so the tap does
				// nothing.
				if ((mShippingOrderDto != null && mShippingOrderDto.getShippingDate() != null)) {
					// The field is disabled while the dialog is open so repeated taps cannot open
					// a second picker; the dismiss listener enables it again, whether a date was
					// set or the dialog was cancelled.
					mDateEditText.setEnabled(false);
					mDateEditText.setFocusable(false);
					mDateEditText.setClickable(false);

					final Calendar calToday = new GregorianCalendar();
					final Calendar datePickCalendar = new GregorianCalendar();
					datePickCalendar.setTime(mShippingOrderDto.getShippingDate());

					final int year = datePickCalendar.get(Calendar.YEAR);
					final int month = datePickCalendar.get(Calendar.MONTH);
					final int day = datePickCalendar.get(Calendar.DAY_OF_MONTH);

					final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), SpbShippingOrderDateEditFragment.this, year, month, day);
					// Dates before the current moment cannot be picked, so today is the earliest
					// choice.
					datePickerDialog.getDatePicker().setMinDate(calToday.getTimeInMillis());
					datePickerDialog.show();
					datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(final DialogInterface dialog) {
							mDateEditText.setEnabled(true);
							mDateEditText.setFocusable(true);
							mDateEditText.setClickable(true);
						}
					});
				}
			}
		});
	}

	@Override
	public void onPrepareOptionsMenu(final Menu menu) {
		menu.findItem(R.id.action_spb_details_date_edit).setEnabled(isValidSelectedDate);
	}

	@Override
	public AppCompatActivity getMvpActivity() {
		return (AppCompatActivity) getActivity();
	}

	@Override
	public SwissPostBoxShippingOrderDto getShippingOrderDto() {
		return mShippingOrderDto;
	}

	@Override
	public boolean onBackPressed() {
		getActivity().setResult(Activity.RESULT_CANCELED);
		getActivity().finish();
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getActivity().setResult(Activity.RESULT_CANCELED);
				getActivity().finish();
				return true;
			// After asking the presenter to save, this falls through to the superclass handler
			// instead of returning true.
			case R.id.action_spb_details_date_edit:
				mPresenter.saveShippingOrder();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void markDateAsInvalid() {
		// Each callback is guarded by isAdded, because getActivity and getString need an attached
		// fragment.
		if (isAdded()) {
			isValidSelectedDate = false;
			getActivity().invalidateOptionsMenu();
			mDateTextInputLayout.setErrorEnabled(true);
			mDateTextInputLayout.setError(getString(R.string.invalid_value));
		}
	}

	@Override
	public void markDateAsValid() {
		if (isAdded()) {
			isValidSelectedDate = true;
			getActivity().invalidateOptionsMenu();
			mDateTextInputLayout.setErrorEnabled(false);
			mDateTextInputLayout.setError(null);
		}
	}

	@Override
	public void showMessageForUnsuccessfulSave() {
		if (isAdded()) {
			showAlert(getString(R.string.alert_error_title), getString(R.string.generic_error_message));
		}
	}

	@Override
	public void showMessageForSuccessSave(final SwissPostBoxShippingOrderRequestDto resultDto) {
		if (isAdded()) {
			// The message combines the order type's description with the saved date in numeric
			// form.
			String infoMessage = getString(R.string.spb_wizard_confirmation_message, getString(resultDto.getType().getDescriptionResId()), DateFormatter.getNumericFormattedDate(resultDto.getShippingDate()));
			showAlert(getString(R.string.action_deliver_sbp), infoMessage, new AlertActionsHandler() {
				@Override
				public void execute() {
					Intent resultIntent = new Intent();
					// The extra holds the date from the saved request dto, not from the local
					// order.
					resultIntent.putExtra(NEW_SHIPPING_DATE, resultDto.getShippingDate());

					getActivity().setResult(Activity.RESULT_OK, resultIntent);
					getActivity().finish();
				}
			});
		}
	}

	@Override
	public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
		// Example: picking 5 March gives monthOfYear 2, the same zero-based month that Calendar
		// uses; set leaves the current hour, minute and second in place.
		final Calendar chooseDate = new GregorianCalendar();
		chooseDate.set(year, monthOfYear, dayOfMonth);
		// The order is changed in place before updateShippingDate, which reads it back through
		// getShippingOrderDto to redraw the text and revalidate.
		mShippingOrderDto.setShippingDate(chooseDate.getTime());
		mPresenter.updateShippingDate();
	}

	@Override
	public void setShippingDate(final String shippingDateAsStr) {
		mDateEditText.setText(shippingDateAsStr);
	}
}
