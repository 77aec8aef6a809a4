/*
 * Shows and edits the payee's name and postal address for one payment wizard step. Each text
 * change, and each focus of the step, gathers the six text fields into one call to the presenter's
 * validateAll. The show and hide methods set or clear a message on each field's TextInputLayout. A
 * zip that leaves no error starts a city search, and the country field opens a picker fed by the
 * presenter's country list, loading that list first when it is empty. updateStepData copies the
 * field text and the chosen country back into the wizard step model.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.tasks.SearchCityTask_;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.PaymentToWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.PaymentToStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * The generic arguments bind this view to its interface, presenter and step model; the presenter
 * field and getPresenter used below come from BaseWizardStepView.
 */
public class PaymentToStepView extends BaseWizardStepView<IPaymentToStepView, PaymentToStepPresenter, PaymentToWizardStep> implements IPaymentToStepView {
	
	/**
	 * Editable inputs, one per address part; each one sits inside the matching TextInputLayout
	 * below, which holds its error message.
	 */
	private EditText mAccountNameView;
	private EditText mAccountAdditionalAddressView;
	private EditText mAccountStreetView;
	private EditText mAccountHouseNrView;
	private EditText mAccountZipView;
	private EditText mAccountTownView;
	private EditText mAccountCountryView;
	
	/**
	 * Error holders: setting an error on one shows it under its field, and the zip watcher reads
	 * the zip group's error to decide whether to start a city search.
	 */
	private TextInputLayout mAccountNameViewGroup;
	private TextInputLayout mAccountAdditionalAddressViewGroup;
	private TextInputLayout mAccountStreetViewGroup;
	private TextInputLayout mAccountHouseNrViewGroup;
	private TextInputLayout mAccountZipViewGroup;
	private TextInputLayout mAccountTownViewGroup;
	private TextInputLayout mAccountCountryViewGroup;
	
	/**
	 * Kept after construction for the city search task and for building the country dialog.
	 */
	private Context mContext;
	
	/**
	 * Messages are resolved once in initializeViews. The swift and generic messages are read from
	 * the same resource, so those two kinds of error show the same text.
	 */
	private String mErrorEmpty;
	private String mErrorSwiftContent;
	private String mErrorGenericInvalidValue;
	
	/**
	 * Every constructor calls initializeViews after super, so the layout and listeners exist
	 * whichever constructor Android uses to inflate the view.
	 */
	public PaymentToStepView(Context context) {
		super(context);
		initializeViews(context);
	}

	public PaymentToStepView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initializeViews(context);
	}

	public PaymentToStepView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initializeViews(context);
	}

	public PaymentToStepView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initializeViews(context);
	}
	
	/**
	 * Each setter writes through setText, which fires that field's text watcher, so filling the
	 * form from the presenter also runs validateAll; setAccountZip can also start a city search.
	 */
	@Override
	public void setAccountTown(String count) {
		mAccountTownView.setText(count);
	}

	@Override
	public void setAccountName(String count) {
		mAccountNameView.setText(count);
	}

	@Override
	public void setAccountStreet(String count) {
		mAccountStreetView.setText(count);
	}

	@Override
	public void setAccountHouseNr(String count) {
		mAccountHouseNrView.setText(count);
	}

	@Override
	public void setAccountAdditionalAddress(String count) {
		mAccountAdditionalAddressView.setText(count);
	}
	
	@Override
	public void setAccountZip(String count) {
		mAccountZipView.setText(count);
	}
	
	/**
	 * Only the visible text changes here; the presenter's selected country stays as it was, so
	 * updateStepData uses this text only when no country has been picked from the list.
	 */
	@Override
	public void setAccountCountry(String count) {
		mAccountCountryView.setText(count);
	}

	/**
	 * Sets the visibility of the country drop down.
	 * 
	 * @param hasCountry if true the country drop down is shown, otherwise it is hidden
	 */
	@Override
	public void setHasCountry(boolean hasCountry){
		// GONE also removes the country group from layout, not just from sight.
		mAccountCountryViewGroup.setVisibility(hasCountry? View.VISIBLE : View.GONE);
	}
	
	/**
	 * The presenter is given the application's event bus from EpofApplication.
	 */
	@Override
	public PaymentToStepPresenter createPresenter() {
		return new PaymentToStepPresenter(EpofApplication.getEventBus());
	}
	
	/**
	 * Inflates the step layout into this view, then looks up each field with its group and
	 * attaches listeners. The lookups must follow the inflate call, or findViewById finds nothing
	 * and adding the listeners fails.
	 */
	private void initializeViews(Context context) {
		mContext = context;
		mErrorEmpty = context.getString(R.string.payment_error_empty);
		mErrorSwiftContent = context.getString(R.string.invalid_value);
		mErrorGenericInvalidValue = context.getString(R.string.invalid_value);
		LayoutInflater.from(context).inflate(R.layout.view_payment_wizard_paymentto_step, this);
		mAccountNameViewGroup  = findViewById(R.id.payment_wizard_account_name_viewgroup);
		mAccountNameView = findViewById(R.id.payment_wizard_account_name_view);
		// Every text field except country revalidates the whole form on each change, because
		// validateAll always sends all six values together.
		mAccountNameView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validateAll();
			}
		});
		
		mAccountAdditionalAddressViewGroup = findViewById(R.id.payment_wizard_account_add_address_viewgroup);
		mAccountAdditionalAddressView = findViewById(R.id.payment_wizard_account_add_address_view);
		mAccountAdditionalAddressView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validateAll();
			}
		});
		mAccountStreetViewGroup  = findViewById(R.id.payment_wizard_account_street_viewgroup);
		mAccountStreetView = findViewById(R.id.payment_wizard_account_street_view);
		mAccountStreetView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validateAll();
			}
		});
		mAccountHouseNrViewGroup  = findViewById(R.id.payment_wizard_account_house_nr_viewgroup);
		mAccountHouseNrView = findViewById(R.id.payment_wizard_account_house_nr_view);
		mAccountHouseNrView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validateAll();
			}
		});
		mAccountZipViewGroup  = findViewById(R.id.payment_wizard_account_zip_viewgroup);
		mAccountZipView = findViewById(R.id.payment_wizard_account_account_zip_view);
		mAccountZipView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validateAll();
				// validateAll runs first, so the zip group's error matches the new text before
				// this check. The search starts only while no zip error is shown, once per
				// qualifying change, and s is checked for null before toString.
				if(mAccountZipViewGroup.getError() == null && s!=null){
					SearchCityTask_.getInstance_(mContext).execute(s.toString());
				}
			}
		});
		mAccountTownViewGroup  = findViewById(R.id.payment_wizard_account_account_town_viewgroup);
		mAccountTownView = findViewById(R.id.payment_wizard_account_account_town_view);
		mAccountTownView.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				validateAll();
			}
		});
		mAccountCountryViewGroup  = findViewById(R.id.payment_wizard_account_account_country_viewgroup);
		mAccountCountryView = findViewById(R.id.payment_wizard_account_account_country_view);
		// The country field reacts to clicks instead of typing and has no text watcher, so
		// choosing a country does not run validateAll.
		mAccountCountryView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showCountries();
			}
		});
	}

	/**
	 * Copies the form into the step and uses empty strings for null text. A country picked from
	 * the list wins and also sets the ISO code; otherwise only the country text is stored and the
	 * step's country code is left untouched.
	 */
	@Override
	public void updateStepData(PaymentToWizardStep step) {
        step.setAccountName(mAccountNameView.getText() != null  ? mAccountNameView.getText().toString() : "");
        step.setAccountAdditionalAddress(mAccountAdditionalAddressView.getText() != null  ? mAccountAdditionalAddressView.getText().toString() : "");
        step.setAccountTown(mAccountTownView.getText() != null  ? mAccountTownView.getText().toString() : "");
        step.setAccountZip(mAccountZipView.getText() != null  ? mAccountZipView.getText().toString() : "");
        step.setAccountStreet(mAccountStreetView.getText() != null  ? mAccountStreetView.getText().toString() : "");
        step.setAccountHouseNr(mAccountHouseNrView.getText() != null  ? mAccountHouseNrView.getText().toString() : "");
		if(presenter.getSelectedCountry() != null) {
			step.setAccountCountry(presenter.getSelectedCountry().getCountryName());
			step.setAccountCountryCode(presenter.getSelectedCountry().getCountryIsoCode());
		} else {
			step.setAccountCountry(mAccountCountryView.getText() != null
				? mAccountCountryView.getText().toString()
				: "");
		}
	}
	
	@Override
	public void onFocusStep() {
		validateAll();
	}
	
	/**
	 * Reads the six text fields, with null text as empty, and passes them in one call; the country
	 * is not part of it. Nothing is validated while getPresenter returns null.
	 */
	private void validateAll() {
		String accountName = mAccountNameView.getText() != null ? mAccountNameView.getText().toString() : "";
		String accountAddAddress = mAccountAdditionalAddressView.getText() != null ? mAccountAdditionalAddressView.getText().toString() : "";
		String accountTown = mAccountTownView.getText() != null ? mAccountTownView.getText().toString() : "";
		String accountZip = mAccountZipView.getText() != null ? mAccountZipView.getText().toString() : "";
		String accountStreet = mAccountStreetView.getText() != null ? mAccountStreetView.getText().toString() : "";
		String accountHouseNr = mAccountHouseNrView.getText() != null ? mAccountHouseNrView.getText().toString() : "";
		if(getPresenter() != null)
			getPresenter().validateAll(accountName, accountTown, accountZip, accountStreet, accountHouseNr, accountAddAddress);
		
	}

	/**
	 * Each hide method clears the message and turns off the error area. Each show method turns it
	 * on and sets one of the three messages loaded at construction.
	 */
	@Override
	public void hideNameValidationErrors() {
		mAccountNameViewGroup.setError(null);
		mAccountNameViewGroup.setErrorEnabled(false);
	}
	
	@Override
	public void showNameSwiftContentValidationError() {
		mAccountNameViewGroup.setErrorEnabled(true);
		mAccountNameViewGroup.setError(mErrorSwiftContent);
	}

	@Override
	public void showNameGenericValidationError() {
		mAccountNameViewGroup.setErrorEnabled(true);
		mAccountNameViewGroup.setError(mErrorGenericInvalidValue);
	}
	
	@Override
	public void showNameEmptyValidationError() {
		mAccountNameViewGroup.setErrorEnabled(true);
		mAccountNameViewGroup.setError(mErrorEmpty);
	}

	@Override
	public void hideAdditionalAddressValidationErrors() {
		mAccountAdditionalAddressViewGroup.setError(null);
		mAccountAdditionalAddressViewGroup.setErrorEnabled(false);
	}

	@Override
	public void showAdditionalAddressGenericValidationError() {
		mAccountAdditionalAddressViewGroup.setErrorEnabled(true);
		mAccountAdditionalAddressViewGroup.setError(mErrorGenericInvalidValue);
	}

	@Override
	public void showAdditionalAddressSwiftValidationError() {
		mAccountAdditionalAddressViewGroup.setErrorEnabled(true);
		mAccountAdditionalAddressViewGroup.setError(mErrorSwiftContent);
	}

	@Override
	public void hideTownValidationErrors() {
		mAccountTownViewGroup.setError(null);
		mAccountTownViewGroup.setErrorEnabled(false);
	}
	
	@Override
	public void showTownGenericValidationError() {
		mAccountTownViewGroup.setErrorEnabled(true);
		mAccountTownViewGroup.setError(mErrorGenericInvalidValue);
	}

	@Override
	public void showTownSwiftContentValidationError() {
		mAccountTownViewGroup.setErrorEnabled(true);
		mAccountTownViewGroup.setError(mErrorSwiftContent);
	}
	
	@Override
	public void showTownEmptyValidationError() {
		mAccountTownViewGroup.setErrorEnabled(true);
		mAccountTownViewGroup.setError(mErrorEmpty);
	}
	
	@Override
	public void hideZipValidationErrors() {
		mAccountZipViewGroup.setError(null);
		mAccountZipViewGroup.setErrorEnabled(false);
	}
	
	@Override
	public void showGenericZipValidationError() {
		mAccountZipViewGroup.setErrorEnabled(true);
		mAccountZipViewGroup.setError(mErrorGenericInvalidValue);
	}


	@Override
	public void showZipEmptyValidationError() {
		mAccountZipViewGroup.setErrorEnabled(true);
		mAccountZipViewGroup.setError(mErrorEmpty);
	}

	@Override
	public void hideHouseNrValidationErrors() {
		mAccountHouseNrViewGroup.setError(null);
		mAccountHouseNrViewGroup.setErrorEnabled(false);
	}

	@Override
	public void showHouseNrGenericValidationError() {
		mAccountHouseNrViewGroup.setErrorEnabled(true);
		mAccountHouseNrViewGroup.setError(mErrorGenericInvalidValue);
	}

	@Override
	public void showHouseNrSwiftValidationError() {
		mAccountHouseNrViewGroup.setErrorEnabled(true);
		mAccountHouseNrViewGroup.setError(mErrorSwiftContent);
	}

	@Override
	public void hideStreetValidationErrors() {
		mAccountStreetViewGroup.setError(null);
		mAccountStreetViewGroup.setErrorEnabled(false);
	}
	
	@Override
	public void showStreetGenericValidationError() {
		mAccountStreetViewGroup.setErrorEnabled(true);
		mAccountStreetViewGroup.setError(mErrorGenericInvalidValue);
	}

	@Override
	public void showStreetSwiftValidationError() {
		mAccountStreetViewGroup.setErrorEnabled(true);
		mAccountStreetViewGroup.setError(mErrorSwiftContent);
	}

	/**
	 * With an empty list, it asks the presenter to load countries and calls itself again from the
	 * callback only if the list is then non-empty. An empty load therefore ends with no dialog and
	 * no loop.
	 */
	public void showCountries(){
		final List<CountryDto> countries = this.getPresenter().getCountries();
		if(countries.size() > 0) {
			//Countries are available, show list

			String[] names = new String[countries.size()];
			// names keeps the list's order, so the tapped index which points straight back into
			// countries.
			for(int i = 0; i < names.length; i++){
				names[i] = countries.get(i).getCountryName();
			}
			AlertDialog alertDialog = new AlertDialog.Builder(mContext)
					.setTitle(R.string.country)
					.setItems(names, (dialog, which) -> {
						// Sets the text and the presenter's selection together; the selection is
						// what lets updateStepData store the ISO code.
						CountryDto country = countries.get(which);
						mAccountCountryView.setText(country.getCountryName());
						PaymentToStepView.this.getPresenter().setSelectedCountry(country);
					})
					.setCancelable(true)
					.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss())
					.create();
			alertDialog.show();
		} else {
			// Countries are not available, load them
			this.getPresenter().loadCountries(() -> {
				if(this.getPresenter().getCountries().size() > 0){
					//countries are loaded, show list
					this.showCountries();
				}
			});
		}
	}
	
}
