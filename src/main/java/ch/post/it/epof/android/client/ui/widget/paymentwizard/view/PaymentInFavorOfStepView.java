/*
 * Shows a wizard form for a payee's account number, name and address, and keeps the step model and
 * the field errors in line with what the user types. Every field has a text watcher that reads all
 * seven fields and passes them to the presenter's validateAll. The show and hide methods set or
 * clear the error text on each field's TextInputLayout wrapper. The zip watcher may also start a
 * city lookup task. The constructors call initializeViews, which must run before any setter or
 * validation because every field reference is null until then.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;

import androidx.annotation.NonNull;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.tasks.SearchCityTask_;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.TextChangeUpperCaseWatcher;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.PaymentInFavorOfWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.PaymentInFavorOfStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

/**
 * The three type arguments bind this step view to its view interface, its presenter type and the
 * wizard step model that updateStepData fills.
 */
public class PaymentInFavorOfStepView extends BaseWizardStepView<IPaymentInFavorOfStepView, PaymentInFavorOfStepPresenter, PaymentInFavorOfWizardStep> implements IPaymentInFavorOfStepView{

    /**
     * Each TextInputLayout wraps one EditText below and displays that field's error text, while
     * the EditText holds the input.
     */
    private TextInputLayout mAccountNumberViewGroup, mAccountNameViewGroup;
    private TextInputLayout mAccountAdditionalAddressViewGroup, mAccountStreetViewGroup;
    private TextInputLayout mAccountHouseNrViewGroup, mAccountZipViewGroup;
    private TextInputLayout mAccountTownViewGroup;
    private EditText mAccountNumberView, mAccountNameView, mAccountAdditionalAddressView;
    private EditText mAccountStreetView, mAccountHouseNrView, mAccountZipView, mAccountTownView;
    /**
     * Set at the end of initializeViews and used only to obtain the city lookup task in the zip
     * watcher.
     */
    private Context mContext;

    //validation errors
    private String mErrorEmpty;
    private String mErrorSwiftContent;
    private String mErrorGenericInvalidValue;
    private String mErrorIbanNumber;

    /**
     * Every constructor calls initializeViews after super, so the layout is inflated whether the
     * view is built in code or from XML.
     */
    public PaymentInFavorOfStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    public PaymentInFavorOfStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public PaymentInFavorOfStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * The four-argument View constructor exists only from API 21, which the annotation declares
     * for lint.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaymentInFavorOfStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    @Override
    public void setAccountTown(String town) {
        // setText fires the town watcher, so each programmatic setter here also re-runs
        // validateAll(false).
        mAccountTownView.setText(town);
    }

    @Override
    public void setHasAccountNumber(boolean value) {
        // GONE also removes the field from the layout, but validateAll and updateStepData still
        // read its text while hidden.
        mAccountNumberViewGroup.setVisibility(value ? VISIBLE : GONE);
    }

    @Override
    public void setAccountNumber(String accountNumber) {
        // Setting the number fires the upper-case watcher and then validateAll(true), as if the
        // user had typed it.
        mAccountNumberView.setText(accountNumber);
    }

    @Override
    public void setAccountName(String accountName) {
        mAccountNameView.setText(accountName);
    }

    @Override
    public void setAccountStreet(String street) {
        mAccountStreetView.setText(street);
    }

    @Override
    public void setAccountAdditionalAddress(String additionalAddress) {
        mAccountAdditionalAddressView.setText(additionalAddress);
    }

    @Override
    public void setAccountHouseNr(String houseNr) {
        mAccountHouseNrView.setText(houseNr);
    }

    @Override
    public void setAccountZip(String zip) {
        mAccountZipView.setText(zip);
    }

    @Override
    public PaymentInFavorOfStepPresenter createPresenter() {
        // The presenter is built with the application-wide event bus from EpofApplication.
        return new PaymentInFavorOfStepPresenter(EpofApplication.getEventBus());
    }

    private void initializeViews(@NonNull Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout's children here, so the findViewById
        // calls below can find them.
        inflater.inflate(R.layout.view_payment_wizard_infavorof_step, this);

        mAccountNumberViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_account_number_viewgroup);
        mAccountNumberView = (EditText) findViewById(R.id.payment_wizard_account_number_view);
        // The upper-case watcher is added first, so for each change it is called before the
        // validation watcher added next.
        mAccountNumberView.addTextChangedListener(new TextChangeUpperCaseWatcher(mAccountNumberView));
        mAccountNumberView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the account-number watcher and onFocusStep pass true, and every other
                // field's watcher passes false.
                validateAll(true);
            }
        });

        mAccountNameViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_account_name_viewgroup);
        mAccountNameView = (EditText) findViewById(R.id.payment_wizard_account_name_view);
        mAccountNameView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateAll(false);
            }
        });

        mAccountAdditionalAddressViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_account_add_address_viewgroup);
        mAccountAdditionalAddressView = (EditText) findViewById(R.id.payment_wizard_account_add_address_view);
        mAccountAdditionalAddressView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateAll(false);
            }
        });

        mAccountStreetViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_account_street_viewgroup);
        mAccountStreetView = (EditText) findViewById(R.id.payment_wizard_account_street_view);
        mAccountStreetView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateAll(false);
            }
        });

        mAccountHouseNrViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_account_house_nr_viewgroup);
        mAccountHouseNrView = (EditText) findViewById(R.id.payment_wizard_account_house_nr_view);
        mAccountHouseNrView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateAll(false);
            }
        });

        mAccountZipViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_account_zip_viewgroup);
        mAccountZipView = (EditText) findViewById(R.id.payment_wizard_account_account_zip_view);
        mAccountZipView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // validateAll runs first so that any zip error it sets is already present when the
                // check below reads it.
                validateAll(false);

                if (mAccountZipViewGroup.getError() != null)
                    return;

                // A lookup starts only for text of at most four characters, e.g. "8000" queries
                // the task and "80001" does not. Empty text passes this length check too.
                if (s == null || s.length() > 4)
                    return;

                // Uses mContext, which is assigned at the end of initializeViews, and the zip text
                // is passed to execute as one string.
                SearchCityTask_ searchCityTask = SearchCityTask_.getInstance_(mContext);
                searchCityTask.execute(s.toString());
            }
        });

        mAccountTownViewGroup = (TextInputLayout) findViewById(R.id.payment_wizard_account_account_town_viewgroup);
        mAccountTownView = (EditText) findViewById(R.id.payment_wizard_account_account_town_view);
        mAccountTownView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                validateAll(false);
            }
        });

        // This assignment comes after the listeners are registered, which works because they run
        // only on later text changes, not during setup.
        mContext = context;
        mErrorEmpty = context.getString(R.string.payment_error_empty);
        // Both this and the next field read R.string.invalid_value, so the content error and the
        // generic error currently show the same text.
        mErrorSwiftContent = context.getString(R.string.invalid_value);
        mErrorGenericInvalidValue = context.getString(R.string.invalid_value);
        mErrorIbanNumber = context.getString(R.string.payment_error_iban_content);
    }

    @Override
    public void updateStepData(PaymentInFavorOfWizardStep step) {
        // The account number field's text is stored as the IBAN, and a null Editable becomes an
        // empty string, as in every line below.
        step.setAccountIban(mAccountNumberView.getText() != null ? mAccountNumberView.getText().toString() : "");
        step.setAccountAdditionalAddress(mAccountAdditionalAddressView.getText() != null ? mAccountAdditionalAddressView.getText().toString() : "");
        step.setAccountName(mAccountNameView.getText() != null ? mAccountNameView.getText().toString() : "");
        step.setAccountTown(mAccountTownView.getText() != null ? mAccountTownView.getText().toString() : "");
        step.setAccountZip(mAccountZipView.getText() != null ? mAccountZipView.getText().toString() : "");
        step.setAccountStreet(mAccountStreetView.getText() != null ? mAccountStreetView.getText().toString() : "");
        step.setAccountHouseNr(mAccountHouseNrView.getText() != null ? mAccountHouseNrView.getText().toString() : "");
    }

    @Override
    public void onFocusStep() {
        // Re-validates with the IBAN flag set, so errors are brought up to date whenever the step
        // gains focus.
        validateAll(true);
    }

    /**
     * Collects all seven fields on every call, so a change to any one field re-validates the whole
     * form, not only that field.
     */
    private void validateAll(boolean forceIbanError){
        //collect the current field values and let the presenter validate them
        String accountNumber = mAccountNumberView.getText() != null ? mAccountNumberView.getText().toString() : "";
        String name = mAccountNameView.getText() != null ? mAccountNameView.getText().toString() : "";
        String town = mAccountTownView.getText() != null ? mAccountTownView.getText().toString() : "";
        String zipCode = mAccountZipView.getText() != null ? mAccountZipView.getText().toString() : "";
        String street = mAccountStreetView.getText() != null ? mAccountStreetView.getText().toString() : "";
        String houseNr = mAccountHouseNrView.getText() != null ? mAccountHouseNrView.getText().toString() : "";
        String addAddress = mAccountAdditionalAddressView.getText() != null ? mAccountAdditionalAddressView.getText().toString() : "";

        // The presenter may not yet exist, e.g. when a setter or text watcher fires before the
        // base class creates it, and then validation is skipped.
        if (getPresenter() != null){
            getPresenter().validateAll(forceIbanError, accountNumber, name, town, zipCode, street, houseNr, addAddress);
        }

    }

    @Override
    public void showAccountNoValidationError() {
        // Error display is enabled before the message is set, so the TextInputLayout has its error
        // area ready for the text.
        mAccountNumberViewGroup.setErrorEnabled(true);
        mAccountNumberViewGroup.setError(mErrorIbanNumber);
    }

    @Override
    public void hideAccountNoValidationError() {
        // Clearing the message before disabling removes both the text and the space reserved for
        // it under the field.
        mAccountNumberViewGroup.setError(null);
        mAccountNumberViewGroup.setErrorEnabled(false);
    }

    @Override
    public void hideNameValidationErrors() {
        // Clears any of the three name errors (empty, content or generic), since all share the one
        // wrapper.
        mAccountNameViewGroup.setError(null);
        mAccountNameViewGroup.setErrorEnabled(false);
    }

    @Override
    public void showNameSwiftContentValidationError() {
        // Each show method replaces whatever error the wrapper showed before, so only the last one
        // called for a field is visible.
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
        // The additional address has generic and content errors but no empty error, unlike name,
        // town and zip.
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
        // Town errors come in three kinds: empty, generic and content, matching the three show
        // methods below.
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
        // After this clears the zip error, the zip watcher's getError check passes and a city
        // lookup can start.
        mAccountZipViewGroup.setError(null);
        mAccountZipViewGroup.setErrorEnabled(false);
    }

    @Override
    public void showGenericZipValidationErrors() {
        // Any zip error set here, during validateAll, stops the city lookup that the zip watcher
        // would otherwise start right after.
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
        // House number has generic and content errors but no empty error, as the show methods
        // below show.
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
        // Street errors, like house number errors, are only generic or content errors, with no
        // empty error.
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
        // Shows the content error string, which currently matches the generic invalid-value
        // message.
        mAccountStreetViewGroup.setErrorEnabled(true);
        mAccountStreetViewGroup.setError(mErrorSwiftContent);
    }
}
