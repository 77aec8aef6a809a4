/*
 * Builds and drives the shipping-address step of a delivery wizard, where one form collects a
 * Swiss or foreign address, with salutation, names, company, street, post box, zip and city, or
 * address lines and a country. The host calls setShippingAddress, which shows or hides fields from
 * the options, copies the details into the widgets and then asks the presenter to validate
 * everything. After that, each text watcher writes its field back into the shared
 * ShippingAddressDetails object and asks the presenter to check that one field. The presenter
 * answers through the show and hide methods, which set or clear errors on the matching containers.
 * Countries and city names arrive from background tasks, through showCountries and setCity.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressType;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxGender;
import ch.post.it.epof.android.client.tasks.SearchCityTask_;
import ch.post.it.epof.android.client.tasks.SearchCountryTask_;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetails;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetailsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter.ShippingAddressDetailsStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the view side of the step, so the presenter can toggle per-field errors, deliver the
 * country list and set the city.
 */
public class ShippingAddressDetailsStepView extends BaseWizardStepView<IShippingAddressDetailsStepView, ShippingAddressDetailsStepPresenter, ShippingAddressDetailsWizardStep>
		implements IShippingAddressDetailsStepView {

	private static final Logger LOGGER = LoggerFactory.getLogger(ShippingAddressDetailsStepView.class);

	/**
	 * Plain text view that is shown only when the address type is PosteRestante and never takes
	 * input.
	 */
	private TextView mPosteRestante;
	/**
	 * Wrappers around the inputs, used both to show or hide a whole field and to hold its error
	 * text; the zip wrapper's error also gates the city lookup.
	 */
	private TextInputLayout mFirstNameContainer;
	private TextInputLayout mLastNameContainer;
	private TextInputLayout mCompanyNameContainer;
	private TextInputLayout mCompanyAdditionalContainer;
	private TextInputLayout mAdditionalInfoContainer;
	private TextInputLayout mUserIdContainer;
	private TextInputLayout mStreetContainer;
	private TextInputLayout mStreetNumberContainer;
	private TextInputLayout mPostBoxContainer;
	private TextInputLayout mZipCodeContainer;
	private TextInputLayout mCityContainer;
	private TextInputLayout mAddressLine1Container;
	private TextInputLayout mAddressLine2Container;
	private TextInputLayout mForeignZipCodeContainer;
	private TextInputLayout mForeignCityContainer;
	private TextInputLayout mCountryContainer;

	/**
	 * Inputs whose watchers copy each edit into mShippingAddressDetails as soon as the text
	 * changes.
	 */
	private EditText mFirstNameEditText;
	private EditText mLastNameEditText;
	private EditText mCompanyNameEditText;
	private EditText mCompanyAdditionalEditText;
	private EditText mAdditionalInfoEditText;
	private EditText mUserIdEditText;
	private EditText mStreetEditText;
	private EditText mStreetNumberEditText;
	private EditText mPostBoxEditText;
	private EditText mZipCodeEditText;
	private EditText mCityEditText;
	private EditText mAddressLine1EditText;
	private EditText mAddressLine2EditText;
	private EditText mForeignZipCodeEditText;
	private EditText mForeignCityEditText;
	/**
	 * Country input that suggests entries from mCountries; a country counts as chosen only once
	 * one is picked from the list.
	 */
	private AutoCompleteTextView mCountryEditText;
	private LinearLayout mSalutationContainer;
	private Spinner mSalutationSpinner;
	private TextView mSalutationError;

	/**
	 * Adapter that backs the country suggestions; showCountries replaces it whenever a new list
	 * arrives.
	 */
	private ArrayAdapter<CountryDto> mCountriesAdapter;
	/**
	 * Starts empty, and an empty list means the countries have not been loaded, which is what
	 * triggers SearchCountryTask in fillFields and in the country watcher.
	 */
	private List<CountryDto> mCountries = new ArrayList<>();

	/**
	 * Both objects are supplied by setShippingAddress; the watchers and listeners edit the details
	 * in place and pass both objects to the presenter on every check.
	 */
	private ShippingAddressOptions mShippingAddressOptions;
	private ShippingAddressDetails mShippingAddressDetails;

	/**
	 * Error texts are read from resources once during inflation, so show methods only pass a
	 * stored string to the container.
	 */
	private String mFirstNameErrorMessage;
	private String mlastNameErrorMessage;
	private String mCompanyNameErrorMessage;
	private String mCompanyAdditionalInfoErrorMessage;
	private String mAdditionalInfoErrorMessage;
	private String mStreetValidationErrorMessage;
	private String mStreetNumberValidationErrorMessage;
	private String mUserIdValidationErrorMessage;
	private String mPostBoxValidationErrorMessage;
	private String mNationalZipValidationErrorMessage;
	private String mNationalCityValidationErrorMessage;
	private String mFirstAddressLineErrorMessage;
	private String mOtherAddressLineErrorMessage;
	private String mForeignZipValidationErrorMessage;
	private String mForeignCityValidationErrorMessage;
	private String mCountryValidationErrorMessage;

	/**
	 * Each of the four constructors passes its arguments to the base view and then runs
	 * initializeViews, so every way of creating the view ends with the same inflated and wired
	 * layout.
	 */
	public ShippingAddressDetailsStepView(Context context) {
		super(context);

		initializeViews(context);
	}

	public ShippingAddressDetailsStepView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initializeViews(context);
	}

	public ShippingAddressDetailsStepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initializeViews(context);
	}

	public ShippingAddressDetailsStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initializeViews(context);
	}

	/**
	 * Inflates the layout into this view, looks up every widget and attaches listeners; it runs
	 * before setShippingAddress, so the listeners must cope with the options and details still
	 * being unset.
	 */
	private void initializeViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_spb_shipping_order_wizard_shipping_address_details_step, this);

		mSalutationContainer = findViewById(R.id.spb_wizard_shipping_salutation_viewgroup);
		mSalutationSpinner = findViewById(R.id.spb_wizard_shipping_salutation_spinner);

		mSalutationError = findViewById(R.id.spb_wizard_shipping_salutation_error);

		// Runs before any details exist; the spinner listener returns early while
		// mShippingAddressDetails is null, so selection callbacks that arrive before
		// setShippingAddress have no effect.
		configureSalutationSpinner();
		mPosteRestante = findViewById(R.id.spb_wizard_shipping_PosteRestante_view);
		mFirstNameContainer = findViewById(R.id.spb_wizard_shipping_firstname_viewgroup);
		mFirstNameEditText = findViewById(R.id.spb_wizard_shipping_firstname_edit);
		// Every field watcher below follows this pattern: store the new text in the details, then
		// run that field's check when a presenter is attached. The watchers rely on
		// setShippingAddress having supplied the details before any text changes.
		mFirstNameEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setFirstName(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateFirstName(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mLastNameContainer = findViewById(R.id.spb_wizard_shipping_lastname_viewgroup);
		mLastNameEditText = findViewById(R.id.spb_wizard_shipping_lastname_edit);
		mLastNameEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setLastName(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateLastName(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mCompanyNameContainer = findViewById(R.id.spb_wizard_shipping_company_name_viewgroup);
		mCompanyNameEditText = findViewById(R.id.spb_wizard_shipping_company_name_edit);
		mCompanyNameEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setCompanyName(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateCompanyName(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mCompanyAdditionalContainer = findViewById(R.id.spb_wizard_shipping_company_additional_info_viewgroup);
		mCompanyAdditionalEditText = findViewById(R.id.spb_wizard_shipping_company_additional_info_edit);
		mCompanyAdditionalEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setCompanyNameAdditionalInfo(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateCompanyAdditionalInfo(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mAdditionalInfoContainer = findViewById(R.id.spb_wizard_shipping_add_address_viewgroup);
		mAdditionalInfoEditText = findViewById(R.id.spb_wizard_shipping_add_address_edit);
		mAdditionalInfoEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setAdditionalInfo(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateAdditionalInfo(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mUserIdContainer = findViewById(R.id.spb_wizard_shipping_user_id_viewgroup);
		mUserIdEditText = findViewById(R.id.spb_wizard_shipping_user_id_edit);
		mUserIdEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setUserId(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateUserId(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mPostBoxContainer = findViewById(R.id.spb_wizard_shipping_po_box_viewgroup);
		mPostBoxEditText = findViewById(R.id.spb_wizard_shipping_po_box_edit);
		mPostBoxEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setPostBox(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validatePostBox(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mStreetContainer = findViewById(R.id.spb_wizard_shipping_street_viewgroup);
		mStreetEditText = findViewById(R.id.spb_wizard_shipping_street_edit);
		mStreetEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setStreet(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateStreet(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mStreetNumberContainer = findViewById(R.id.spb_wizard_shipping_street_nr_viewgroup);
		mStreetNumberEditText = findViewById(R.id.spb_wizard_shipping_street_nr_edit);
		mStreetNumberEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setStreetNumber(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateStreetNumber(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mZipCodeContainer = findViewById(R.id.spb_wizard_shipping_zip_viewgroup);
		mZipCodeEditText = findViewById(R.id.spb_wizard_shipping_account_zip_edit);
		mZipCodeEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setZip(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateZip(mShippingAddressOptions, mShippingAddressDetails);
				}
				// The city lookup starts only when the zip container shows no error after
				// validation, so a zip that the presenter rejected through showZipValidationError
				// sends no search; the watcher itself never clears the error.
				if (mZipCodeContainer.getError() == null && editable != null) {
					SearchCityTask_.getInstance_(getContext()).execute(editable.toString());
				}
			}
		});
		mCityContainer = findViewById(R.id.spb_wizard_shipping_city_viewgroup);
		mCityEditText = findViewById(R.id.spb_wizard_shipping_city_edit);
		mCityEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setCity(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateCity(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mAddressLine1Container = findViewById(R.id.spb_wizard_shipping_addressline1_viewgroup);
		mAddressLine1EditText = findViewById(R.id.spb_wizard_shipping_addressline1_edit);
		mAddressLine1EditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setAddressLine1(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateAddressLine1(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mAddressLine2Container = findViewById(R.id.spb_wizard_shipping_addressline2_viewgroup);
		mAddressLine2EditText = findViewById(R.id.spb_wizard_shipping_addressline2_edit);
		mAddressLine2EditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setAddressLine2(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateAddressLine2(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mForeignZipCodeContainer = findViewById(R.id.spb_wizard_shipping_foreignzip_viewgroup);
		mForeignZipCodeEditText = findViewById(R.id.spb_wizard_shipping_account_foreignzip_edit);
		mForeignZipCodeEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setForeignZip(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateForeignZip(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mForeignCityContainer = findViewById(R.id.spb_wizard_shipping_foreigncity_viewgroup);
		mForeignCityEditText = findViewById(R.id.spb_wizard_shipping_foreigncity_edit);
		mForeignCityEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				mShippingAddressDetails.setForeignCity(editable.toString());
				if (getPresenter() != null) {
					getPresenter().validateForeignCity(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
		mCountryContainer = findViewById(R.id.spb_wizard_shipping_country_viewgroup);
		mCountryEditText = findViewById(R.id.spb_wizard_shipping_country_edit);

		// Sets up the suggestion adapter and the listeners that keep the country ISO and name in
		// step with the input.
		configureCountryEditText();

		mFirstNameErrorMessage = context.getString(R.string.spb_wizard_invalid_firstname);
		mlastNameErrorMessage = context.getString(R.string.spb_wizard_invalid_lastname);
		mCompanyNameErrorMessage = context.getString(R.string.spb_wizard_invalid_companyname);
		mCompanyAdditionalInfoErrorMessage = context.getString(R.string.spb_wizard_invalid_companyadditionalinfo);
		mAdditionalInfoErrorMessage = context.getString(R.string.spb_wizard_invalid_additionalinfo);
		mStreetValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_street);
		mStreetNumberValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_streetnumber);
		mUserIdValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_userid);
		mPostBoxValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_postbox);
		mNationalZipValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_nationalzip);
		mNationalCityValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_nationalcity);
		mFirstAddressLineErrorMessage = context.getString(R.string.spb_wizard_invalid_firstaddressline);
		mOtherAddressLineErrorMessage = context.getString(R.string.spb_wizard_invalid_otheraddressline);
		mForeignZipValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_foreignzip);
		mForeignCityValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_foreigncity);
		mCountryValidationErrorMessage = context.getString(R.string.spb_wizard_invalid_country);
	}

	@Override
	public ShippingAddressDetailsStepPresenter createPresenter() {
		// The presenter receives the application-wide event bus, so it has no direct reference to
		// the background tasks or to this view's widgets.
		return new ShippingAddressDetailsStepPresenter(EpofApplication.getEventBus());
	}

	@Override
	public void setShippingAddress(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
		this.mShippingAddressOptions = shippingAddressOptions;
		this.mShippingAddressDetails = shippingAddressDetails;
		showHideFields();
		fillFields();

		validateAddress();
	}

	/**
	 * Skips validation when no presenter is attached, in the same way as the field watchers.
	 */
	private void validateAddress() {
		if (getPresenter() != null) {
			getPresenter().validateAddress(mShippingAddressOptions, mShippingAddressDetails);
		}
	}

	/**
	 * Chooses which fields to show from the address type and from whether the address is Swiss.
	 * Hidden fields use GONE, so they also take up no layout space. The helper rules in
	 * SPBShippingUtils decide the company, additional-info, street, user-id and post-box fields.
	 */
	private void showHideFields() {
		SwissPostBoxAddressType addressType = this.mShippingAddressOptions.getAddressType();
		// Salutation and both name fields are shown for every address, whatever the type.
		this.mSalutationContainer.setVisibility(View.VISIBLE);
		mFirstNameContainer.setVisibility(View.VISIBLE);
		mLastNameContainer.setVisibility(View.VISIBLE);
		mCompanyNameContainer.setVisibility(
				SPBShippingUtils.hasCompanyName(mShippingAddressOptions.isCompany(), mShippingAddressOptions.isSwiss(), addressType) ? View.VISIBLE : View.GONE);
		mCompanyAdditionalContainer
				.setVisibility(SPBShippingUtils.hasCompanyAdditionalInfo(mShippingAddressOptions.isCompany(), mShippingAddressOptions.isSwiss(), addressType) ? View.VISIBLE
						: View.GONE);
		mAdditionalInfoContainer
				.setVisibility(SPBShippingUtils.hasAdditionalInfo(mShippingAddressOptions.isSwiss(), addressType) ? View.VISIBLE : View.GONE);
		mStreetContainer.setVisibility(SPBShippingUtils.hasStreet(mShippingAddressOptions.isSwiss(), addressType) ? View.VISIBLE : View.GONE);
		mStreetNumberContainer
				.setVisibility(SPBShippingUtils.hasStreetNumber(mShippingAddressOptions.isSwiss(), addressType) ? View.VISIBLE : View.GONE);
		// The null test runs before the enum comparison, and the result is the same as the
		// comparison alone because null never equals PosteRestante.
		mPosteRestante.setVisibility(mShippingAddressOptions.getAddressType() != null && mShippingAddressOptions.getAddressType() == SwissPostBoxAddressType.PosteRestante ?
				View.VISIBLE : View.GONE);
		mUserIdContainer.setVisibility(SPBShippingUtils.hasUserId(addressType) ? View.VISIBLE : View.GONE);
		mPostBoxContainer.setVisibility(SPBShippingUtils.hasPostBox(addressType) ? View.VISIBLE : View.GONE);
		// Swiss addresses use zip and city, while foreign ones use two address lines, foreign zip,
		// foreign city and country; each group is shown exactly when the other is hidden.
		mZipCodeContainer.setVisibility(mShippingAddressOptions.isSwiss() ? View.VISIBLE : View.GONE);
		mCityContainer.setVisibility(mShippingAddressOptions.isSwiss() ? View.VISIBLE : View.GONE);
		mAddressLine1Container.setVisibility(mShippingAddressOptions.isSwiss() ? View.GONE : View.VISIBLE);
		mAddressLine2Container.setVisibility(mShippingAddressOptions.isSwiss() ? View.GONE : View.VISIBLE);
		mForeignZipCodeContainer.setVisibility(mShippingAddressOptions.isSwiss() ? View.GONE : View.VISIBLE);
		mForeignCityContainer.setVisibility(mShippingAddressOptions.isSwiss() ? View.GONE : View.VISIBLE);
		mCountryContainer.setVisibility(mShippingAddressOptions.isSwiss() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Copies stored values into the widgets. Each setText fires that field's watcher, which writes
	 * the value back and runs its check, so a field stored as null comes back as an empty string
	 * because setText treats null as empty text.
	 */
	private void fillFields() {
		// Spinner positions match the list from configureSalutationSpinner: 0 is the empty entry,
		// 1 Male and 2 Female. Any salutation that is not Male selects position 2, and a null
		// salutation leaves the spinner as it is.
		if (mShippingAddressDetails.getSalutation() != null) {
			if (SwissPostBoxGender.Male.equals(mShippingAddressDetails.getSalutation())) {
				mSalutationSpinner.setSelection(1);
			} else {
				mSalutationSpinner.setSelection(2);
			}
		}
		mFirstNameEditText.setText(mShippingAddressDetails.getFirstName());
		mLastNameEditText.setText(mShippingAddressDetails.getLastName());
		mCompanyNameEditText.setText(mShippingAddressDetails.getCompanyName());
		mCompanyAdditionalEditText.setText(mShippingAddressDetails.getCompanyNameAdditionalInfo());
		mAdditionalInfoEditText.setText(mShippingAddressDetails.getAdditionalInfo());
		mStreetEditText.setText(mShippingAddressDetails.getStreet());
		mStreetNumberEditText.setText(mShippingAddressDetails.getStreetNumber());
		mUserIdEditText.setText(mShippingAddressDetails.getUserId());
		mPostBoxEditText.setText(mShippingAddressDetails.getPostBox());
		mZipCodeEditText.setText(mShippingAddressDetails.getZip());
		mCityEditText.setText(mShippingAddressDetails.getCity());
		mAddressLine1EditText.setText(mShippingAddressDetails.getAddressLine1());
		mAddressLine2EditText.setText(mShippingAddressDetails.getAddressLine2());
		mForeignZipCodeEditText.setText(mShippingAddressDetails.getForeignZip());
		mForeignCityEditText.setText(mShippingAddressDetails.getForeignCity());

		// If it's a foreign address, then fetch the country names
		if (Boolean.FALSE.equals(mShippingAddressOptions.isSwiss()) && mCountries.isEmpty()) {
			SearchCountryTask_.getInstance_(getContext()).execute();
		}
	}

	/**
	 * Shows the country name for the stored ISO code, so it can only work after showCountries has
	 * filled mCountries. It does nothing when the ISO is blank and logs a warning when no country
	 * matches.
	 */
	private void showCountryInEditText() {
		if (StringUtils.isBlank(mShippingAddressDetails.getCountryISO())) {
			return;
		}

		for (CountryDto dto : mCountries) {
			// The first country with an exactly equal ISO code wins. Setting the text fires the
			// country watcher, which clears the ISO and name if the stored name differs from the
			// one shown, for example when a saved name uses other spelling than the list.
			if (mShippingAddressDetails.getCountryISO().equals(dto.getCountryIsoCode())) {
				mCountryEditText.setText(dto.getCountryName());
				return;
			}
		}

		EpofLog.w(LOGGER, "invalid country iso in dto");
	}

	private void configureSalutationSpinner() {
		List<String> values = new ArrayList<>();
		// Leading empty entry lets the spinner show no salutation, and it moves each gender label
		// one position higher than its enum index.
		values.add("");
		// Labels come from each enum value's string resource in declaration order, so positions 1
		// and 2 mean Male and Female only while the enum declares Male then Female.
		for (SwissPostBoxGender value : SwissPostBoxGender.values()) {
			values.add(getContext().getString(value.getStringResource()));
		}
		ArrayAdapter<String> salutationsAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, values);
		mSalutationSpinner.setAdapter(salutationsAdapter);

		mSalutationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, final int position, final long id) {
				// Spinners report their first selection after the adapter is set, which can happen
				// before setShippingAddress; with no details there is nothing to update yet.
				if (mShippingAddressDetails == null) {
					return;
				}

				// Zero index (empty entry) clears the salutation
				switch (position) {
				// Every branch stores its salutation and then runs the salutation check. Positions
				// outside 0 to 2 match no case and change nothing.
				case 1:
					mShippingAddressDetails.setSalutation(SwissPostBoxGender.Male);
					if (getPresenter() != null) {
						getPresenter().validateSalutation(mShippingAddressOptions, mShippingAddressDetails);
					}
					break;
				case 2:
					mShippingAddressDetails.setSalutation(SwissPostBoxGender.Female);
					if (getPresenter() != null) {
						getPresenter().validateSalutation(mShippingAddressOptions, mShippingAddressDetails);
					}
					break;
				case 0:
					mShippingAddressDetails.setSalutation(null);
					if (getPresenter() != null) {
						getPresenter().validateSalutation(mShippingAddressOptions, mShippingAddressDetails);
					}
					break;
				}
			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {
				// Treated the same as choosing the empty entry: the salutation is cleared and
				// checked again.
				mShippingAddressDetails.setSalutation(null);
				if (getPresenter() != null) {
					getPresenter().validateSalutation(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});
	}

	/**
	 * Ties the country input to mCountries and keeps the details consistent: picking a suggestion
	 * sets the ISO and name, and typing anything different clears both.
	 */
	private void configureCountryEditText() {
		// The adapter holds the same list object as mCountries, which at this point is still the
		// empty initial list.
		mCountriesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mCountries);
		mCountryEditText.setAdapter(mCountriesAdapter);

		mCountryEditText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the item from the adapter in use, so the position matches the filtered
				// suggestion list the user saw, not the full mCountries list.
				CountryDto selected = mCountriesAdapter.getItem(position);
				mShippingAddressDetails.setCountryISO(selected.getCountryIsoCode());
				// Both ISO and display name are stored, and the country watcher then compares the
				// input text with the stored name to tell whether it still matches the pick.
				mShippingAddressDetails.setCountry(selected.getCountryName());
				if (getPresenter() != null) {
					getPresenter().validateCountry(mShippingAddressOptions, mShippingAddressDetails);
				}
			}
		});

		mCountryEditText.addTextChangedListener(new AfterTextChangedWatcher() {
			@Override
			public void afterTextChanged(Editable editable) {
				// Typing while the list is empty starts a fetch and skips the comparison, so the
				// stored country is left as it was until countries arrive.
				if (mCountries.isEmpty()) {
					// Countries not loaded yet, fetch them
					SearchCountryTask_.getInstance_(getContext()).execute();
					return;
				}

				// Any text that differs from the stored name resets the ISO and name to empty
				// strings, not null. For example, editing a chosen name by one letter clears the
				// country, and the country check then reports it as missing.
				if (!editable.toString().equals(mShippingAddressDetails.getCountry())) {
					// Reset the ISO and name fields for country
					mShippingAddressDetails.setCountryISO("");
					mShippingAddressDetails.setCountry("");
				}
			}
		});
	}

	/**
	 * Called with the result of SearchCountryTask. It swaps in the new list and a new adapter, so
	 * later lookups and suggestions use it, then shows the name for any ISO code already stored in
	 * the details.
	 */
	@Override
	public void showCountries(List<CountryDto> countries) {
		// Keeps the passed list by reference, so the watcher's empty test and
		// showCountryInEditText both see the loaded countries from now on.
		this.mCountries = countries;
		mCountriesAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mCountries);
		mCountryEditText.setAdapter(mCountriesAdapter);
		this.mCountriesAdapter.notifyDataSetChanged();
		// Runs after the adapter swap so the lookup searches the new list; when the ISO is blank
		// the input text is left untouched.
		showCountryInEditText();
	}

	/*
		Validation methods
	 */

	@Override
	public void hideFirstNameValidationErrors() {
		// Every hide method below clears an error by setting it to null, and every show method
		// sets the message loaded during inflation. The presenter picks which of them to call
		// after each check.
		mFirstNameContainer.setError(null);
	}

	@Override
	public void showFirstNameGenericValidationError() {
		mFirstNameContainer.setError(mFirstNameErrorMessage);
	}

	@Override
	public void hideLastNameValidationErrors() {
		mLastNameContainer.setError(null);
	}

	@Override
	public void showLastNameGenericValidationError() {
		mLastNameContainer.setError(mlastNameErrorMessage);
	}

	@Override
	public void hideSalutationValidationErrors() {
		// Salutation errors are a separate text view, not a container error. INVISIBLE keeps its
		// space, so showing the error does not shift the layout.
		mSalutationError.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showSalutationValidationError() {
		mSalutationError.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideCompanyNameValidationErrors() {
		mCompanyNameContainer.setError(null);
	}

	@Override
	public void showCompanyNameGenericValidationError() {
		mCompanyNameContainer.setError(mCompanyNameErrorMessage);
	}

	@Override
	public void hideCompanyAdditionalInfoValidationErrors() {
		mCompanyAdditionalContainer.setError(null);
	}

	@Override
	public void showCompanyAdditionalInfoValidationError() {
		mCompanyAdditionalContainer.setError(mCompanyAdditionalInfoErrorMessage);
	}

	@Override
	public void hideAdditionalInfoValidationErrors() {
		mAdditionalInfoContainer.setError(null);
	}

	@Override
	public void showAdditionalInfoValidationError() {
		mAdditionalInfoContainer.setError(mAdditionalInfoErrorMessage);
	}

	@Override
	public void hideStreetValidationErrors() {
		mStreetContainer.setError(null);
	}

	@Override
	public void showStreetValidationError() {
		mStreetContainer.setError(mStreetValidationErrorMessage);
	}

	@Override
	public void hideStreetNumberValidationErrors() {
		mStreetNumberContainer.setError(null);
	}

	@Override
	public void showStreetNumberValidationError() {
		mStreetNumberContainer.setError(mStreetNumberValidationErrorMessage);
	}

	@Override
	public void hideUserIdValidationErrors() {
		mUserIdContainer.setError(null);
	}

	@Override
	public void showUserIdValidationError() {
		mUserIdContainer.setError(mUserIdValidationErrorMessage);
	}

	@Override
	public void hidePostBoxValidationErrors() {
		mPostBoxContainer.setError(null);
	}

	@Override
	public void showPostBoxValidationError() {
		mPostBoxContainer.setError(mPostBoxValidationErrorMessage);
	}

	@Override
	public void hideZipValidationErrors() {
		mZipCodeContainer.setError(null);
	}

	@Override
	public void showZipValidationError() {
		mZipCodeContainer.setError(mNationalZipValidationErrorMessage);
	}

	@Override
	public void hideCityValidationErrors() {
		mCityContainer.setError(null);
	}

	@Override
	public void showCityValidationError() {
		mCityContainer.setError(mNationalCityValidationErrorMessage);
	}

	@Override
	public void hideAddressLine1ValidationErrors() {
		mAddressLine1Container.setError(null);
	}

	@Override
	public void showAddressLine1ValidationError() {
		mAddressLine1Container.setError(mFirstAddressLineErrorMessage);
	}

	@Override
	public void hideAddressLine2ValidationErrors() {
		mAddressLine2Container.setError(null);
	}

	@Override
	public void showAddressLine2ValidationError() {
		mAddressLine2Container.setError(mOtherAddressLineErrorMessage);
	}

	@Override
	public void hideForeignZipValidationErrors() {
		mForeignZipCodeContainer.setError(null);
	}

	@Override
	public void showForeignZipValidationError() {
		mForeignZipCodeContainer.setError(mForeignZipValidationErrorMessage);
	}

	@Override
	public void hideForeignCityValidationErrors() {
		mForeignCityContainer.setError(null);
	}

	@Override
	public void showForeignCityValidationError() {
		mForeignCityContainer.setError(mForeignCityValidationErrorMessage);
	}

	@Override
	public void hideCountryValidationErrors() {
		mCountryContainer.setError(null);
	}

	@Override
	public void showCountryValidationError() {
		mCountryContainer.setError(mCountryValidationErrorMessage);
	}

	/**
	 * Fills the city input, for example with a city found for the entered zip; the city watcher
	 * then stores it in the details and validates it.
	 */
	@Override
	public void setCity(String city) {
		mCityEditText.setText(city);
	}

	@Override
	public void onFocusStep() {
		getPresenter().validateAddress(mShippingAddressOptions, mShippingAddressDetails);
	}
}
