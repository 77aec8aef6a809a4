/*
 * Shows one wizard step where the user picks a shipping date and a tariff and, for deliveries
 * abroad, fills in a customs declaration for a shipping order. A single shared order object is the
 * model for the step. setSwissPostBoxShippingOrderDto and onFocusStep both redraw the form from it
 * and start a dates task with a field-by-field copy of it. Each user edit writes straight back
 * into that object and asks the presenter to validate it; the presenter answers through the show
 * and hide error methods. updateStepData hands the same object to the wizard step model, so the
 * order object must be set before the form is drawn or any picker is used.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderRequestDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderTarif;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDatesShippingOrderTask_;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingOptionsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter.ShippingOptionsStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ShippingOptionsStepView
		extends BaseWizardStepView<IShippingOptionsStepView, ShippingOptionsStepPresenter, ShippingOptionsWizardStep>
		implements IShippingOptionsStepView, DatePickerDialog.OnDateSetListener {

	/**
	 * One error text is shared by every field error on this step. Each constructor loads it from
	 * resources after initializeViews, and listeners only read it later.
	 */
	private final CharSequence mErrorMessage;

	EditText mShippingOrderDate;

	/**
	 * Kept in a field so the dismiss handler can attach this same listener again after a click has
	 * detached it.
	 */
	private View.OnClickListener mShippingOrderDateListener;

	TextInputLayout mShippingOrderDateLayout;

	TextView mShippingTariffError;

	RadioGroup mShippingTarifGroup;

	RadioButton mShippingTarifEconomy;

	RadioButton mShippingTarifPriority;

	RadioButton mShippingTarifUrgent;

	LinearLayout mShippingBorderDeclarationLayout;

	TextView mShippingBorderDeclarationLink;

	CheckBox mShippingCheckBoxBorderDeclaration;

	LinearLayout mShippingBorderDeclarationOptionsLayout;

	TextInputLayout mShippingBorderAmountDeclarationContainer;

	TextInputLayout mShippingBorderDeclarationTelephoneContainer;

	TextInputLayout mShippingBorderDeclarationContainer;

	EditText mShippingBorderDeclarationValue;

	EditText mShippingBorderDeclarationTelephone;

	EditText mShippingBorderDeclarationDescription;

	/**
	 * Null until setSwissPostBoxShippingOrderDto is called. The checkbox and text watchers return
	 * early while it is null, but drawOptionForm, onDateSet and fillWithMinimumDateIfEmpty read it
	 * directly, so it must be set before they run.
	 */
	private SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto;

	/**
	 * All four constructors run the same steps: call super, inflate and wire the widgets, then
	 * load the error text.
	 */
	public ShippingOptionsStepView(Context context) {
		super(context);
		initializeViews(context);
		mErrorMessage = context.getString(R.string.invalid_value);
	}

	public ShippingOptionsStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
		mErrorMessage = context.getString(R.string.invalid_value);
	}

	public ShippingOptionsStepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
		mErrorMessage = context.getString(R.string.invalid_value);
	}

	public ShippingOptionsStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initializeViews(context);
		mErrorMessage = context.getString(R.string.invalid_value);
	}

	/**
	 * Inflates the step layout into this view and wires every input listener. The checkbox
	 * listener uses the three declaration EditTexts that are bound further down; this is fine
	 * because clicks only arrive after this method has returned.
	 */
	private void initializeViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_spb_shipping_order_wizard_shipping_options_step, this);
		mShippingOrderDate = (EditText) findViewById(R.id.spb_shipping_order_date);
		mShippingOrderDateListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The date field stays disabled until the picker is dismissed
				mShippingOrderDate.setOnClickListener(null);
				mShippingOrderDate.setEnabled(false);
				mShippingOrderDate.setFocusable(false);
				Calendar c;
				// Today is the picker's lowest allowed date. It is also the date shown first when
				// the order has no shipping date yet. For example, an order already dated two
				// weeks ahead opens the picker on that day, but any earlier day stays blocked.
				Calendar currentDate = new GregorianCalendar();
				if (mSwissPostBoxShippingOrderDto != null && mSwissPostBoxShippingOrderDto.getShippingDate() != null) {
					c = new GregorianCalendar();
					c.setTime(mSwissPostBoxShippingOrderDto.getShippingDate());
				} else {
					c = currentDate;
				}
				int year = c.get(Calendar.YEAR);
				// Calendar.MONTH counts from zero, and so does DatePickerDialog. The value goes in
				// unchanged, and onDateSet receives a zero-based month that it passes straight
				// back to Calendar.set.
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				DatePickerDialog datePickerDialog = new DatePickerDialog(context, ShippingOptionsStepView.this, year, month, day);
				datePickerDialog.getDatePicker().setMinDate(currentDate.getTimeInMillis());
				// The upper limit comes from the presenter. A null result leaves the picker with
				// no maximum date.
				Date lastDate = getPresenter().getLastPossibleShippingDate();
				if (lastDate != null) {
					datePickerDialog.getDatePicker().setMaxDate(lastDate.getTime());
				}
				datePickerDialog.show();
				// Dismissal covers both a chosen date and a cancel. Either way the field gets its
				// click listener back and becomes enabled and focusable again.
				datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						mShippingOrderDate.setOnClickListener(mShippingOrderDateListener);
						mShippingOrderDate.setEnabled(true);
						mShippingOrderDate.setFocusable(true);
					}
				});
			}
		};
		mShippingOrderDate.setOnClickListener(mShippingOrderDateListener);

		mShippingOrderDateLayout = (TextInputLayout) findViewById(R.id.spb_shipping_date_layout);

		mShippingTariffError = (TextView) findViewById(R.id.spb_wizard_shipping_tariff_error);
		mShippingTarifGroup = (RadioGroup) findViewById(R.id.spb_shipping_tariff);

		mShippingTarifEconomy = (RadioButton) findViewById(R.id.spb_shipping_tarif_economy);
		mShippingTarifPriority = (RadioButton) findViewById(R.id.spb_shipping_tarif_priority);
		mShippingTarifUrgent = (RadioButton) findViewById(R.id.spb_shipping_tarif_urgent);

		mShippingBorderDeclarationLayout = (LinearLayout) findViewById(R.id.spb_shipping_border_declaration_layout);
		mShippingBorderDeclarationLink = (TextView) findViewById(R.id.spb_shipping_border_declaration_link);
		mShippingCheckBoxBorderDeclaration = (CheckBox) findViewById(R.id.spb_shipping_checkBox_border_declaration);
		mShippingBorderDeclarationOptionsLayout =  (LinearLayout) findViewById(R.id.spb_shipping_border_declaration_options_layout);
		mShippingBorderAmountDeclarationContainer = (TextInputLayout) findViewById(R.id.spb_shipping_border_declaration_value_layout);
		mShippingBorderDeclarationTelephoneContainer = (TextInputLayout) findViewById(R.id.spb_shipping_border_declaration_telephone_layout);
		mShippingBorderDeclarationContainer = (TextInputLayout) findViewById(R.id.spb_shipping_border_declaration_description_layout);
		// A ticked checkbox means the user fills in the declaration. The options block is shown
		// and customsConfirmationAccepted is set to false. Unticking hides the block, empties the
		// fields and sets the flag to true. In both cases the whole order is validated afterwards.
		mShippingCheckBoxBorderDeclaration.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mSwissPostBoxShippingOrderDto == null) {
					return;
				}
				CheckBox checkBox = (CheckBox) v;
				mSwissPostBoxShippingOrderDto.setCustomsConfirmationAccepted(!checkBox.isChecked());
				mShippingBorderDeclarationOptionsLayout.setVisibility(checkBox.isChecked() ? View.VISIBLE : View.GONE);
				if (!checkBox.isChecked()) {
					// Each setText("") fires the matching text watcher below. That writes an empty
					// string into the order, not null, and runs that field's validator.
					mShippingBorderDeclarationValue.setText("");
					mShippingBorderDeclarationTelephone.setText("");
					mShippingBorderDeclarationDescription.setText("");
				} else {
					// Refills the three fields from the values still held in the order and
					// validates each of them.
					bindBorderDeclaration();
				}
				getPresenter().validateShippingOrder(mSwissPostBoxShippingOrderDto);
			}
		});

		mShippingBorderDeclarationValue = (EditText) findViewById(R.id.spb_shipping_border_declaration_value);
		// This watcher and the two below copy each edit into the order and validate only their own
		// field. They also fire on programmatic setText calls, such as those in
		// bindBorderDeclaration.
		mShippingBorderDeclarationValue.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mSwissPostBoxShippingOrderDto == null) {
					return;
				}
				mSwissPostBoxShippingOrderDto.setValueOfGoods(s.toString());
				getPresenter().validateValueOfGoodsCustomDeclaration(mSwissPostBoxShippingOrderDto);
			}
		});

		mShippingBorderDeclarationTelephone = (EditText) findViewById(R.id.spb_shipping_border_declaration_telephone);
		mShippingBorderDeclarationTelephone.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mSwissPostBoxShippingOrderDto == null) {
					return;
				}
				mSwissPostBoxShippingOrderDto.setReceiverTelephoneNumber(s.toString());
				getPresenter().validateTelephoneCustomDeclaration(mSwissPostBoxShippingOrderDto);
			}
		});

		mShippingBorderDeclarationDescription = (EditText) findViewById(R.id.spb_shipping_border_declaration_description);
		mShippingBorderDeclarationDescription.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (mSwissPostBoxShippingOrderDto == null) {
					return;
				}
				mSwissPostBoxShippingOrderDto.setOrderDescription(s.toString());
				getPresenter().validateDescriptionCustomDeclaration(mSwissPostBoxShippingOrderDto);
			}
		});


	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
		// A new calendar starts at the current moment. set() replaces only the year, month and
		// day, so the stored date keeps the current time of day.
		Calendar calendar = new GregorianCalendar();
		calendar.set(year, month, dayOfMonth);
		mSwissPostBoxShippingOrderDto.setShippingDate(calendar.getTime());
		// Redraws the whole form from the updated order. This also reattaches the tariff listeners
		// and starts the dates task again before the date is validated.
		setSwissPostBoxShippingOrderDto(mSwissPostBoxShippingOrderDto);
		getPresenter().validateShippingDate(mSwissPostBoxShippingOrderDto);
	}

	@Override
	public void updateStepData(ShippingOptionsWizardStep shippingOrderStep) {
		// Passes the same order reference on, not a copy, so later edits in this view still change
		// the step's data.
		shippingOrderStep.setSwissPostBoxShippingOrderDto(mSwissPostBoxShippingOrderDto);
	}

	@Override
	public ShippingOptionsStepPresenter createPresenter() {
		return new ShippingOptionsStepPresenter(EpofApplication.getEventBus());
	}

	@Override
	public void setSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
		this.mSwissPostBoxShippingOrderDto = swissPostBoxShippingOrderDto;
		drawOptionForm();
	}

	/**
	 * Refreshes every widget from the current order, then asks the dates task for fresh data. Only
	 * the date line checks the order for null; every later line needs it to be set.
	 */
	private void drawOptionForm() {

		mShippingOrderDate.setText(mSwissPostBoxShippingOrderDto != null && mSwissPostBoxShippingOrderDto.getShippingDate() != null ?
				DateFormatter.getNumericFormattedDate(mSwissPostBoxShippingOrderDto.getShippingDate()) : "");

		// CHECK ADDRESS
		if (Boolean.TRUE.equals(mSwissPostBoxShippingOrderDto.isSwissDeliveryAddress())) {
			mShippingTarifEconomy.setText(getContext().getString(R.string.spb_shipping_tarif_economy_swiss));
			mShippingTarifPriority.setText(getContext().getString(R.string.spb_shipping_tarif_priority_swiss));
			mShippingTarifUrgent.setText(getContext().getString(R.string.spb_shipping_tarif_urgent_swiss));
			mShippingBorderDeclarationLayout.setVisibility(View.GONE);
			mShippingBorderDeclarationOptionsLayout.setVisibility(View.GONE);
		} else {
			mShippingTarifEconomy.setText(getContext().getString(R.string.spb_shipping_tarif_economy_abroad));
			mShippingTarifPriority.setText(getContext().getString(R.string.spb_shipping_tarif_priority_abroad));
			mShippingTarifUrgent.setText(getContext().getString(R.string.spb_shipping_tarif_urgent_abroad));
			// The label's current text is passed as the link pattern, together with the URL from
			// resources.
			SPBShippingUtils.addLinks(mShippingBorderDeclarationLink,
					getPatternFromBorderDeclarationLinkLabel(mShippingBorderDeclarationLink),
					getContext().getString(R.string.spb_shipping_border_declaration_link_url));
			mShippingBorderDeclarationLayout.setVisibility(View.VISIBLE);
			// The checkbox shows the inverse of customsConfirmationAccepted, just as in the
			// checkbox listener. If accepted, the box is unticked and the options are hidden. If
			// not, it is ticked, the options are shown and the fields are refilled and validated.
			if (mSwissPostBoxShippingOrderDto.isCustomsConfirmationAccepted()) {
				mShippingBorderDeclarationOptionsLayout.setVisibility(View.GONE);
				mShippingCheckBoxBorderDeclaration.setChecked(false);
			} else {
				mShippingBorderDeclarationOptionsLayout.setVisibility(View.VISIBLE);
				mShippingCheckBoxBorderDeclaration.setChecked(true);
				bindBorderDeclaration();
			}
		}

		// A missing tariff becomes Economy and is written into the order. The request below and
		// updateStepData then carry Economy, not null.
		if (mSwissPostBoxShippingOrderDto.getTarif() == null) {
			mSwissPostBoxShippingOrderDto.setTarif(SwissPostBoxShippingOrderTarif.Economy);
		}
		if (SwissPostBoxShippingOrderTarif.Economy.equals(mSwissPostBoxShippingOrderDto.getTarif())) {
			mShippingTarifEconomy.setChecked(true);
		}
		if (SwissPostBoxShippingOrderTarif.Priority.equals(mSwissPostBoxShippingOrderDto.getTarif())) {
			mShippingTarifPriority.setChecked(true);
		}
		if (SwissPostBoxShippingOrderTarif.Urgent.equals(mSwissPostBoxShippingOrderDto.getTarif())) {
			mShippingTarifUrgent.setChecked(true);
		}

		// Click listeners fire only on user taps, not on the setChecked calls above, so redrawing
		// does not write to the order. New listener objects replace the old ones on every redraw.
		mShippingTarifEconomy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwissPostBoxShippingOrderDto.setTarif(SwissPostBoxShippingOrderTarif.Economy);
				getPresenter().validateTariff(mSwissPostBoxShippingOrderDto);
			}
		});
		mShippingTarifPriority.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwissPostBoxShippingOrderDto.setTarif(SwissPostBoxShippingOrderTarif.Priority);
				getPresenter().validateTariff(mSwissPostBoxShippingOrderDto);
			}
		});
		mShippingTarifUrgent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mSwissPostBoxShippingOrderDto.setTarif(SwissPostBoxShippingOrderTarif.Urgent);
				getPresenter().validateTariff(mSwissPostBoxShippingOrderDto);
			}
		});
		// Copies the order field by field into a request object. The sender address comes from the
		// order's account, which must be non-null here. The task runs on every redraw, which
		// includes each focus of the step and each picked date.
		SwissPostBoxShippingOrderRequestDto swissPostBoxShippingOrderRequestDto = new SwissPostBoxShippingOrderRequestDto();
		swissPostBoxShippingOrderRequestDto.setAddressFrom(mSwissPostBoxShippingOrderDto.getAccount().getDeliveryAddress());
		swissPostBoxShippingOrderRequestDto.setCustomsConfirmationAccepted(mSwissPostBoxShippingOrderDto.isCustomsConfirmationAccepted());
		swissPostBoxShippingOrderRequestDto.setDocumentIdsToAdd(mSwissPostBoxShippingOrderDto.getDocumentIdsToAdd());
		swissPostBoxShippingOrderRequestDto.setItemCount(mSwissPostBoxShippingOrderDto.getItemCount());
		swissPostBoxShippingOrderRequestDto.setShippingOrderId(mSwissPostBoxShippingOrderDto.getShippingOrderId());
		swissPostBoxShippingOrderRequestDto.setState(mSwissPostBoxShippingOrderDto.getState());
		swissPostBoxShippingOrderRequestDto.setTarif(mSwissPostBoxShippingOrderDto.getTarif());
		swissPostBoxShippingOrderRequestDto.setType(mSwissPostBoxShippingOrderDto.getType());
		swissPostBoxShippingOrderRequestDto.setBorderDeclaration(mSwissPostBoxShippingOrderDto.getBorderDeclaration());
		swissPostBoxShippingOrderRequestDto.setValueOfGoods(mSwissPostBoxShippingOrderDto.getValueOfGoods());
		swissPostBoxShippingOrderRequestDto.setReceiverTelephoneNumber(mSwissPostBoxShippingOrderDto.getReceiverTelephoneNumber());
		swissPostBoxShippingOrderRequestDto.setShippingDate(mSwissPostBoxShippingOrderDto.getShippingDate());
		swissPostBoxShippingOrderRequestDto.setCommunicatedShippingDate(mSwissPostBoxShippingOrderDto.getCommunicatedShippingDate());
		swissPostBoxShippingOrderRequestDto.setTrackingInfo(mSwissPostBoxShippingOrderDto.getTrackingInfo());
		swissPostBoxShippingOrderRequestDto.setOrderDescription(mSwissPostBoxShippingOrderDto.getOrderDescription());
		SwissPostBoxDatesShippingOrderTask_.getInstance_(getContext()).execute(swissPostBoxShippingOrderRequestDto);
	}

	/**
	 * Returns the TextView's current text. The parameter hides the field with the same name.
	 */
	private String getPatternFromBorderDeclarationLinkLabel(TextView mShippingBorderDeclarationLink) {
		return mShippingBorderDeclarationLink.getText().toString();
	}

	/**
	 * Null values become empty text. Each setText fires that field's watcher, which writes the
	 * text back into the order and validates it. So null values are stored as empty strings, and
	 * each validator runs twice: once from the watcher and once from the explicit call.
	 */
	public void bindBorderDeclaration() {
		mShippingBorderDeclarationValue.setText(mSwissPostBoxShippingOrderDto.getValueOfGoods() == null ? "" : mSwissPostBoxShippingOrderDto.getValueOfGoods());
		getPresenter().validateValueOfGoodsCustomDeclaration(mSwissPostBoxShippingOrderDto);
		mShippingBorderDeclarationTelephone.setText(mSwissPostBoxShippingOrderDto.getReceiverTelephoneNumber() == null ? "" : mSwissPostBoxShippingOrderDto.getReceiverTelephoneNumber());
		getPresenter().validateTelephoneCustomDeclaration(mSwissPostBoxShippingOrderDto);
		mShippingBorderDeclarationDescription.setText(mSwissPostBoxShippingOrderDto.getOrderDescription() != null ? mSwissPostBoxShippingOrderDto.getOrderDescription() : "");
		getPresenter().validateDescriptionCustomDeclaration(mSwissPostBoxShippingOrderDto);
	}

	/**
	 * The presenter calls this and the other show and hide methods after validating. Hiding clears
	 * the error text before turning off the error slot; showing turns the slot on before setting
	 * the shared message.
	 */
	@Override
	public void hideShippingDatesError() {
		mShippingOrderDateLayout.setError(null);
		mShippingOrderDateLayout.setErrorEnabled(false);
	}

	@Override
	public void showShippingDateError() {
		mShippingOrderDateLayout.setErrorEnabled(true);
		mShippingOrderDateLayout.setError(mErrorMessage);
	}

	/**
	 * The tariff error is a separate TextView, so it is shown and hidden by changing its
	 * visibility instead of a layout error.
	 */
	@Override
	public void hideShippingTariffError() {
		mShippingTariffError.setVisibility(View.GONE);
	}

	@Override
	public void showShippingTariffError() {
		mShippingTariffError.setVisibility(View.VISIBLE);
	}

	/**
	 * The three declaration fields each have their own layout, and their errors are toggled in the
	 * same order as the date field's.
	 */
	@Override
	public void showCustomDeclarationAmountError() {
		mShippingBorderAmountDeclarationContainer.setErrorEnabled(true);
		mShippingBorderAmountDeclarationContainer.setError(mErrorMessage);
	}

	@Override
	public void hideCustomDeclarationAmountError() {
		mShippingBorderAmountDeclarationContainer.setError(null);
		mShippingBorderAmountDeclarationContainer.setErrorEnabled(false);
	}

	@Override
	public void showCustomDeclarationTelephoneError() {
		mShippingBorderDeclarationTelephoneContainer.setErrorEnabled(true);
		mShippingBorderDeclarationTelephoneContainer.setError(mErrorMessage);
	}

	@Override
	public void hideCustomDeclarationTelephoneError() {
		mShippingBorderDeclarationTelephoneContainer.setError(null);
		mShippingBorderDeclarationTelephoneContainer.setErrorEnabled(false);
	}

	@Override
	public void showCustomDeclarationDescription() {
		mShippingBorderDeclarationContainer.setErrorEnabled(true);
		mShippingBorderDeclarationContainer.setError(mErrorMessage);
	}

	@Override
	public void hideCustomDeclarationDescription() {
		mShippingBorderDeclarationContainer.setError(null);
		mShippingBorderDeclarationContainer.setErrorEnabled(false);
	}

	@Override
	public void fillWithMinimumDateIfEmpty(Date minimumShippingDate) {
		if (mSwissPostBoxShippingOrderDto.getShippingDate() == null) {
			mSwissPostBoxShippingOrderDto.setShippingDate(minimumShippingDate);
			mShippingOrderDate.setText(DateFormatter.getNumericFormattedDate(mSwissPostBoxShippingOrderDto.getShippingDate()));
		}
	}

	@Override
	public void validateDates() {
		getPresenter().validateShippingDate(mSwissPostBoxShippingOrderDto);
	}

	@Override
	public void onFocusStep() {
		drawOptionForm();
	}
}
