/*
 * Presents the payee-address step of a payment wizard. It fills the view from the step data,
 * validates each address field, and reports the outcome as a valid or invalid step event through
 * the base-class helpers. Between viewAppear and viewDisappear it is registered on the EventBus.
 * In that window, city-search results can fill in the town, and country-list results are stored
 * and announced through a one-shot callback. loadCountries only starts the country task; the list
 * arrives later through onEvent.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.rest.dto.CityDto;
import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.tasks.SearchCountryTask;
import ch.post.it.epof.android.client.tasks.SearchCountryTask_;
import ch.post.it.epof.android.client.tasks.result.SearchCitiesTaskResult;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.PaymentToWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IPaymentToStepView;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.PaymentToStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class PaymentToStepPresenter extends BaseWizardStepPresenter<IPaymentToStepView, PaymentToWizardStep> {

    /**
     * Set by initStepData. When false, validateAll treats a form whose fields are all empty as
     * valid without running the field validators.
     */
    private boolean isRequired;

    /**
     * Holds the most recently started country task, so that the next loadCountries call can cancel
     * it before starting another.
     */
    private SearchCountryTask_ mSearchCountryTask;

    /**
     * Starts empty, so getCountries returns an empty list until a successful
     * SearchCountryTask.Result replaces it.
     */
    private List<CountryDto> mCountries = new ArrayList<>();

    /**
     * Runs once after the next successful country result and is then cleared.
     */
    private Runnable mNotifyCountriesLoaded;

    /**
     * Only stored and returned here; nothing in this class reads it for validation.
     */
    private CountryDto mSelectedCountry;

    public PaymentToStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(PaymentToWizardStep stepData) {
        // Must be assigned before initAccountData, because initAccountData ends in validateAll,
        // which reads isRequired.
        isRequired = stepData.isRequired();
        final boolean isQrInvoice = stepData.isQrInvoice();
        initAccountData(stepData.getAccountName(), stepData.getAccountTown(), stepData.getAccountZip(), stepData.getAccountStreet(),
                stepData.getAccountHouseNr(), stepData.getAccountAdditionalAddress(), stepData.getAccountCountry(), isQrInvoice);
    }

    @Override
    public void viewAppear() {
        super.viewAppear();
        // While registered, both onEvent methods receive task results. viewDisappear unregisters
        // before calling super, the reverse of this order.
        mEventBus.register(this);
    }

    @Override
    public void viewDisappear() {
        mEventBus.unregister(this);
        super.viewDisappear();
    }

    private void initAccountData(String name, String town, String zip, String street, String houseNr, String additionalAddress, String country,
        boolean isQrInvoice) {
        // With no view attached, nothing is shown and validateAll is not reached, so no step event
        // is posted.
        if (isViewAttached()) {
            getView().setAccountName(name);
            getView().setAccountTown(town);
            getView().setAccountZip(zip);
            getView().setAccountStreet(street);
            getView().setAccountHouseNr(houseNr);
            getView().setAccountAdditionalAddress(additionalAddress);
            getView().setAccountCountry(country);

            getView().setHasCountry(isQrInvoice);

            validateAll(name, town, zip, street, houseNr, additionalAddress);
        }
    }

    public List<CountryDto> getCountries() {
        return mCountries;
    }

    /**
     * The checks run in order: empty, then SWIFT content, then receiver name. The first failure
     * shows its own error and returns false. Only passing all three hides the name errors.
     */
    public boolean validateName(String name) {
        if (StringUtils.isEmpty(name)) {
            if (isViewAttached()) {
                getView().showNameEmptyValidationError();
            }

            return false;
        }

        if (!BankUtils.isValidSwiftContent(name)) {
            if (isViewAttached()) {
                getView().showNameSwiftContentValidationError();
            }

            return false;
        }

        boolean isValid = BankUtils.isValidReceiverName(name);
        if (isViewAttached()) {
            if (isValid) {
                getView().hideNameValidationErrors();
            } else {
                getView().showNameGenericValidationError();
            }
        }

        return isValid;
    }

    public boolean validateTown(String town) {
        if (StringUtils.isEmpty(town)) {
            if (isViewAttached()) {
                getView().showTownEmptyValidationError();
            }

            return false;
        }

        if (!BankUtils.isValidSwiftContent(town)) {
            if (isViewAttached()) {
                getView().showTownSwiftContentValidationError();
            }

            return false;
        }

        boolean isValid = BankUtils.isValidReceiverTown(town);
        if (isViewAttached()) {
            if (isValid) {
                getView().hideTownValidationErrors();
            } else {
                getView().showTownGenericValidationError();
            }
        }

        return isValid;
    }

    /**
     * Unlike name and town, the zip has no SWIFT content check, only the empty and
     * international-zip checks.
     */
    public boolean validateZip(String zip) {
        if (StringUtils.isEmpty(zip)) {
            if (isViewAttached()) {
                getView().showZipEmptyValidationError();
            }

            return false;
        }

        boolean isValid = BankUtils.isValidInternationalZip(zip);
        if (isViewAttached()) {
            if (isValid) {
                getView().hideZipValidationErrors();
            } else {
                getView().showGenericZipValidationError();
            }
        }

        return isValid;
    }

    /**
     * There is no empty check here, so an empty house number goes straight to the SWIFT and
     * house-number checks. Street and additional address work the same way.
     */
    public boolean validateHouseNr(String houseNr) {
        if (!BankUtils.isValidSwiftContent(houseNr)) {
            if (isViewAttached()) {
                getView().showHouseNrSwiftValidationError();
            }

            return false;
        }

        boolean isValid = BankUtils.isValidHouseNr(houseNr);
        if (isViewAttached()) {
            if (isValid) {
                getView().hideHouseNrValidationErrors();
            } else {
                getView().showHouseNrGenericValidationError();
            }
        }

        return isValid;
    }

    public boolean validateStreet(String street) {
        if (!BankUtils.isValidSwiftContent(street)) {
            if (isViewAttached()) {
                getView().showStreetSwiftValidationError();
            }

            return false;
        }

        boolean isValid = BankUtils.isValidReceiverStreet(street);
        if (isViewAttached()) {
            if (isValid) {
                getView().hideStreetValidationErrors();
            } else {
                getView().showStreetGenericValidationError();
            }
        }

        return isValid;
    }

    /**
     * The town is changed only when a successful search yields exactly one city with a non-null
     * zip. Zero or several results, or a failed search, leave it untouched.
     */
    public void onEvent(SearchCitiesTaskResult event) {
        if (!isViewAttached()) {
            return;
        }

        if (event.isSucceeded()) {
            List<CityDto> result = event.getResult();
            if (result.size() == 1) {
                CityDto city = result.get(0);
                if (city.getZip() != null) {
                    getView().setAccountTown(city.getCity());
                }
            }
        }
    }

    /**
     * A failed result keeps the previous list and leaves any pending callback waiting for a later
     * success.
     */
    public void onEvent(SearchCountryTask.Result event) {
        if (!isViewAttached()) {
            return;
        }

        if (event.isSucceeded()) {
            mCountries = event.getResult();

            if (mNotifyCountriesLoaded != null) {
                mNotifyCountriesLoaded.run();

                // Clearing the callback means later country results only replace the list and do
                // not run it again.
                mNotifyCountriesLoaded = null;
            }
        }
    }

    public boolean validateAdditionalAddress(String additionalAddress) {
        if (!BankUtils.isValidSwiftContent(additionalAddress)) {
            if (isViewAttached()) {
                getView().showAdditionalAddressSwiftValidationError();
            }

            return false;
        }

        boolean isValid = BankUtils.isValidAdditionalAddress(additionalAddress);
        if (isViewAttached()) {
            if (isValid) {
                getView().hideAdditionalAddressValidationErrors();
            } else {
                getView().showAdditionalAddressGenericValidationError();
            }
        }

        return isValid;
    }

    public void validateAll(String accountName, String accountTown, String accountZip, String accountStreet, String accountHouseNr,
        String accountAdditionalAddress) {
        // True only when all six fields are empty; one filled field makes it false.
        boolean req = StringUtils.isEmpty(accountName)
            && StringUtils.isEmpty(accountTown)
            && StringUtils.isEmpty(accountZip)
            && StringUtils.isEmpty(accountStreet)
            && StringUtils.isEmpty(accountHouseNr)
            && StringUtils.isEmpty(accountAdditionalAddress);

        // An optional step left completely blank clears every field error and counts as valid.
        if (!isRequired && req) {
            if (isViewAttached()) {
                getView().hideNameValidationErrors();
                getView().hideTownValidationErrors();
                getView().hideZipValidationErrors();
                getView().hideHouseNrValidationErrors();
                getView().hideStreetValidationErrors();
                getView().hideAdditionalAddressValidationErrors();
            }

            postValidStepEvent();
            return;
        }

        // The non-short-circuit & makes every validator run and show its error. With &&, the first
        // failing field would stop the chain and later fields would show no error.
        if (validateName(accountName) &
            validateAdditionalAddress(accountAdditionalAddress) &
            validateTown(accountTown) &
            validateZip(accountZip) &
            validateStreet(accountStreet) &
            validateHouseNr(accountHouseNr)) {

            postValidStepEvent();
        } else {
            postInvalidStepEvent();
        }
    }

    public void loadCountries(final Runnable notifyCountriesLoaded) {
        // Cancelling the old task keeps an earlier request from delivering its result after a
        // newer one.
        if (mSearchCountryTask != null) {
            mSearchCountryTask.cancel(true);
        }

        // Requires an attached view that is a PaymentToStepView. A null view or another
        // implementation of the interface fails here.
        mSearchCountryTask = SearchCountryTask_.getInstance_(((PaymentToStepView) getView()).getContext());
        // Progress is shown only when a callback is given. Passing null leaves any callback from
        // an earlier call still pending.
        if (notifyCountriesLoaded != null) {
            mNotifyCountriesLoaded = notifyCountriesLoaded;

            mSearchCountryTask.setShowProgress(true);
        }

        mSearchCountryTask.execute();
    }

    public CountryDto getSelectedCountry() {
        return mSelectedCountry;
    }

    public void setSelectedCountry(CountryDto country) {
        mSelectedCountry = country;
    }
}
