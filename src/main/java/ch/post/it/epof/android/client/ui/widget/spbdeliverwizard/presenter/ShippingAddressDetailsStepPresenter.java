/*
 * Drives the address-details step of the shipping wizard. The view reports each edited field
 * through one of the validate methods, which marks that field in the view and then re-checks the
 * whole address so the step ends up valid or invalid. Every field method follows the same order.
 * If the field is required for the current options and is empty, it posts the invalid-step event
 * and returns at once. Otherwise it asks SPBShippingUtils whether the value is valid, shows or
 * hides that field's error when a view is attached, and finishes with validateAddress. While the
 * view is visible the presenter is registered on the EventBus, so city and country search results
 * reach it and update the view.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter;

import ch.post.it.epof.android.client.rest.dto.CityDto;
import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressType;
import ch.post.it.epof.android.client.tasks.SearchCountryTask;
import ch.post.it.epof.android.client.tasks.result.SearchCitiesTaskResult;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetails;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetailsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.IShippingAddressDetailsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Declares no fields of its own; every check reads the options and details passed in on each call,
 * so the caller must pass the current values each time.
 */
public class ShippingAddressDetailsStepPresenter extends BaseWizardStepPresenter<IShippingAddressDetailsStepView, ShippingAddressDetailsWizardStep> {

    public ShippingAddressDetailsStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void viewAppear() {
        super.viewAppear();
        // Registering after the base setup lets the onEvent handlers below receive
        // SearchCitiesTaskResult and SearchCountryTask.Result while the view is shown; results
        // posted while unregistered never reach these handlers.
        mEventBus.register(this);
    }

    @Override
    public void viewDisappear() {
        // Unregistering before the base teardown mirrors viewAppear, so no search result arrives
        // once the view is going away; appear and disappear must come in pairs, since EventBus
        // rejects registering the same subscriber twice.
        mEventBus.unregister(this);
        super.viewDisappear();
    }

    @Override
    public void initStepData(ShippingAddressDetailsWizardStep step) {
        // With no view attached nothing is filled in and no step event is posted.
        if (isViewAttached()) {
            getView().setShippingAddress(step.getShippingAddressOptions(), step.getShippingAddressDetails());
            // Validating right after filling the form gives the wizard a valid or invalid state
            // for prefilled data before the user edits anything; only the whole-address event is
            // posted here, and no per-field error is shown or hidden.
            validateAddress(step.getShippingAddressOptions(), step.getShippingAddressDetails());
        }
    }

    public void validateSalutation(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        // A missing salutation counts as not yet entered: the invalid-step event is posted and the
        // method returns before touching the salutation error in the view or running the full
        // check.
        if (shippingAddressDetails.getSalutation() == null) {
            postInvalidStepEvent();
            return;
        }

        // This outcome only drives the salutation error marker; the step's validity comes from
        // validateAddress below, which re-checks every field.
        boolean validSalutation = SPBShippingUtils.isValidSalutation(shippingAddressDetails.getSalutation());

        if (isViewAttached()) {
            if (validSalutation) {
                getView().hideSalutationValidationErrors();
            } else {
                getView().showSalutationValidationError();
            }
        }

        // The whole-address check is needed because one valid field says nothing about the others;
        // for example a valid salutation with an empty last name still ends in the invalid-step
        // event.
        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateFirstName(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        // First and last name are required whatever the options are; the early return leaves any
        // error currently shown for this field as it is.
        if (StringUtils.isEmpty(shippingAddressDetails.getFirstName())) {
            postInvalidStepEvent();
            return;
        }

        boolean validFirstName = SPBShippingUtils.isValidFirstName(shippingAddressDetails.getFirstName());

        if (isViewAttached()) {
            if (validFirstName) {
                getView().hideFirstNameValidationErrors();
            } else {
                getView().showFirstNameGenericValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateLastName(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        // Same rule as the first name: an empty last name posts the invalid-step event without
        // updating this field's error display.
        if (StringUtils.isEmpty(shippingAddressDetails.getLastName())) {
            postInvalidStepEvent();
            return;
        }

        boolean validLastName = SPBShippingUtils.isValidLastName(shippingAddressDetails.getLastName());

        if (isViewAttached()) {
            if (validLastName) {
                getView().hideLastNameValidationErrors();
            } else {
                getView().showLastNameGenericValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateCompanyName(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // The company name is required only when the options mark the address as a company; for a
        // private address an empty name goes on to isValidCompanyName with the company flag false.
        if (shippingAddressOptions.isCompany() && StringUtils.isEmpty(shippingAddressDetails.getCompanyName())) {
            postInvalidStepEvent();
            return;
        }

        // Validity depends on the company flag, the Swiss flag and the address type as well as the
        // text, so the same name can pass for one set of options and fail for another.
        boolean validCompanyName = SPBShippingUtils.isValidCompanyName(
                shippingAddressOptions.isCompany(), shippingAddressOptions.isSwiss(), shippingAddressDetails.getCompanyName(), addressType);

        if (isViewAttached()) {
            if (validCompanyName) {
                getView().hideCompanyNameValidationErrors();
            } else {
                getView().showCompanyNameGenericValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateCompanyAdditionalInfo(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // hasCompanyAdditionalInfo decides from the company flag, the Swiss flag and the address
        // type whether this field is required; only then does an empty value stop the method
        // early.
        if (SPBShippingUtils.hasCompanyAdditionalInfo(shippingAddressOptions.isCompany(), shippingAddressOptions.isSwiss(), addressType) &&
                StringUtils.isEmpty(shippingAddressDetails.getCompanyNameAdditionalInfo())) {
            postInvalidStepEvent();
            return;
        }

        boolean validCompanyAdditionalInfo = SPBShippingUtils.isValidCompanyAdditionalInfo(
                shippingAddressOptions.isCompany(), shippingAddressOptions.isSwiss(), shippingAddressDetails.getCompanyNameAdditionalInfo(),
                addressType);

        if (isViewAttached()) {
            if (validCompanyAdditionalInfo) {
                getView().hideCompanyAdditionalInfoValidationErrors();
            } else {
                getView().showCompanyAdditionalInfoValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateAdditionalInfo(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // Whether this field is required depends on the Swiss flag and the address type only, not
        // on the company flag.
        if (SPBShippingUtils.hasAdditionalInfo(shippingAddressOptions.isSwiss(), addressType) &&
                StringUtils.isEmpty(shippingAddressDetails.getAdditionalInfo())) {
            postInvalidStepEvent();
            return;
        }

        boolean validAdditionalInfo = SPBShippingUtils.isValidAdditionalInfo(
                shippingAddressOptions.isSwiss(), shippingAddressDetails.getAdditionalInfo(), addressType);

        if (isViewAttached()) {
            if (validAdditionalInfo) {
                getView().hideAdditionalInfoValidationErrors();
            } else {
                getView().showAdditionalInfoValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateStreet(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // hasStreet decides from the Swiss flag and the address type whether an empty street
        // blocks the step; the street number below follows the same pattern.
        if (SPBShippingUtils.hasStreet(shippingAddressOptions.isSwiss(), addressType) && StringUtils.isEmpty(shippingAddressDetails.getStreet())) {
            postInvalidStepEvent();
            return;
        }

        boolean validStreet = SPBShippingUtils.isValidStreet(shippingAddressOptions.isSwiss(), shippingAddressDetails.getStreet(), addressType);

        if (isViewAttached()) {
            if (validStreet) {
                getView().hideStreetValidationErrors();
            } else {
                getView().showStreetValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateStreetNumber(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        if (SPBShippingUtils.hasStreetNumber(shippingAddressOptions.isSwiss(), addressType) &&
                StringUtils.isEmpty(shippingAddressDetails.getStreetNumber())) {
            postInvalidStepEvent();
            return;
        }

        boolean validStreetNumber = SPBShippingUtils.isValidStreetNumber(
                shippingAddressOptions.isSwiss(), shippingAddressDetails.getStreetNumber(), addressType);

        if (isViewAttached()) {
            if (validStreetNumber) {
                getView().hideStreetNumberValidationErrors();
            } else {
                getView().showStreetNumberValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateUserId(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // Whether the user id is required depends on the address type alone; the Swiss flag plays
        // no part in either check.
        if (SPBShippingUtils.hasUserId(addressType) && StringUtils.isEmpty(shippingAddressDetails.getUserId())) {
            postInvalidStepEvent();
            return;
        }

        boolean validUserId = SPBShippingUtils.isValidUserId(shippingAddressDetails.getUserId(), addressType);

        if (isViewAttached()) {
            if (validUserId) {
                getView().hideUserIdValidationErrors();
            } else {
                getView().showUserIdValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validatePostBox(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // Like the user id, the post box is required according to the address type only.
        if (SPBShippingUtils.hasPostBox(addressType) && StringUtils.isEmpty(shippingAddressDetails.getPostBox())) {
            postInvalidStepEvent();
            return;
        }

        boolean validPostBox = SPBShippingUtils.isValidPostBox(shippingAddressDetails.getPostBox(), addressType);

        if (isViewAttached()) {
            if (validPostBox) {
                getView().hidePostBoxValidationErrors();
            } else {
                getView().showPostBoxValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateZip(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // The requirement test uses only the address type, while the validity check below also
        // takes the Swiss flag into account.
        if (SPBShippingUtils.hasNationalZip(addressType) && StringUtils.isEmpty(shippingAddressDetails.getZip())) {
            postInvalidStepEvent();
            return;
        }

        boolean validNationalZip = SPBShippingUtils.isValidNationalZip(shippingAddressOptions.isSwiss(), shippingAddressDetails.getZip(), addressType);

        if (isViewAttached()) {
            if (validNationalZip) {
                getView().hideZipValidationErrors();
            } else {
                getView().showZipValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateCity(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // As for the zip, whether the city is required depends on the address type and its
        // validity also on the Swiss flag; the city text can also be filled by the city search
        // handler below.
        if (SPBShippingUtils.hasNationalCity(addressType) && StringUtils.isEmpty(shippingAddressDetails.getCity())) {
            postInvalidStepEvent();
            return;
        }

        boolean validCity = SPBShippingUtils.isValidCity(shippingAddressOptions.isSwiss(), shippingAddressDetails.getCity(), addressType);

        if (isViewAttached()) {
            if (validCity) {
                getView().hideCityValidationErrors();
            } else {
                getView().showCityValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateAddressLine1(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        // The two free address lines, the foreign zip and the foreign city are required according
        // to the Swiss flag only, with no address type involved.
        if (SPBShippingUtils.hasFirstAddressLine(shippingAddressOptions.isSwiss()) && StringUtils.isEmpty(shippingAddressDetails.getAddressLine1())) {
            postInvalidStepEvent();
            return;
        }

        if (isViewAttached()) {
            // The validity test is called inside the attached-view check, so with no view attached
            // this line is not tested here; validateAddress below still checks it.
            if (SPBShippingUtils.isValidFirstAddressLine(shippingAddressOptions.isSwiss(), shippingAddressDetails.getAddressLine1())) {
                getView().hideAddressLine1ValidationErrors();
            } else {
                getView().showAddressLine1ValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateAddressLine2(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        if (SPBShippingUtils.hasOtherAddressLine(shippingAddressOptions.isSwiss()) && StringUtils.isEmpty(shippingAddressDetails.getAddressLine2())) {
            postInvalidStepEvent();
            return;
        }

        if (isViewAttached()) {
            // Same inline call as for the first address line: without a view the line is tested
            // only inside validateAddress.
            if (SPBShippingUtils.isValidOtherAddressLine(shippingAddressOptions.isSwiss(), shippingAddressDetails.getAddressLine2())) {
                getView().hideAddressLine2ValidationErrors();
            } else {
                getView().showAddressLine2ValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateForeignZip(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        // hasInternationalZip decides from the Swiss flag alone whether the foreign zip must be
        // filled.
        if (SPBShippingUtils.hasInternationalZip(shippingAddressOptions.isSwiss()) && StringUtils.isEmpty(shippingAddressDetails.getForeignZip())) {
            postInvalidStepEvent();
            return;
        }

        boolean validInternationalZip = SPBShippingUtils.isValidInternationalZip(shippingAddressOptions.isSwiss(), shippingAddressDetails.getForeignZip());

        if (isViewAttached()) {
            if (validInternationalZip) {
                getView().hideForeignZipValidationErrors();
            } else {
                getView().showForeignZipValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateForeignCity(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        if (SPBShippingUtils.hasForeignCity(shippingAddressOptions.isSwiss()) && StringUtils.isEmpty(shippingAddressDetails.getForeignCity())) {
            postInvalidStepEvent();
            return;
        }

        // The foreign city check takes the Swiss flag and the text only, with no address type.
        boolean validForeignCity = SPBShippingUtils.isValidForeignCity(shippingAddressOptions.isSwiss(), shippingAddressDetails.getForeignCity());

        if (isViewAttached()) {
            if (validForeignCity) {
                getView().hideForeignCityValidationErrors();
            } else {
                getView().showForeignCityValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    public void validateCountry(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        // A country is required for any non-Swiss address; emptiness is tested on getCountry(),
        // while validity below is decided from getCountryISO().
        if (!shippingAddressOptions.isSwiss() && StringUtils.isEmpty(shippingAddressDetails.getCountry())) {
            postInvalidStepEvent();
            return;
        }

        boolean validCountry = SPBShippingUtils.isValidCountry(shippingAddressOptions.isSwiss(), shippingAddressDetails.getCountryISO());

        if (isViewAttached()) {
            if (validCountry) {
                getView().hideCountryValidationErrors();
            } else {
                getView().showCountryValidationError();
            }
        }

        validateAddress(shippingAddressOptions, shippingAddressDetails);
    }

    /**
     * Recomputes all seventeen field checks from scratch, whatever field triggered the call, and
     * posts one step event: valid only if every check passes.
     */
    public void validateAddress(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails) {
        SwissPostBoxAddressType addressType = shippingAddressOptions.getAddressType();

        // first name
        boolean validFirstName = SPBShippingUtils.isValidFirstName(shippingAddressDetails.getFirstName());
        // last name
        boolean validLastName = SPBShippingUtils.isValidLastName(shippingAddressDetails.getLastName());
        // salutation
        boolean validSalutation = SPBShippingUtils.isValidSalutation(shippingAddressDetails.getSalutation());
        // company name
        boolean validCompanyName = SPBShippingUtils.isValidCompanyName(
                shippingAddressOptions.isCompany(), shippingAddressOptions.isSwiss(), shippingAddressDetails.getCompanyName(), addressType);
        // company name additional info
        boolean validCompanyAdditionalInfo = SPBShippingUtils.isValidCompanyAdditionalInfo(
                shippingAddressOptions.isCompany(), shippingAddressOptions.isSwiss(), shippingAddressDetails.getCompanyNameAdditionalInfo(), addressType);
        // additional info
        boolean validAdditionalInfo = SPBShippingUtils.isValidAdditionalInfo(shippingAddressOptions.isSwiss(), shippingAddressDetails.getAdditionalInfo(), addressType);
        // street name
        boolean validStreet = SPBShippingUtils.isValidStreet(shippingAddressOptions.isSwiss(), shippingAddressDetails.getStreet(), addressType);
        // street number
        boolean validStreetNumber = SPBShippingUtils.isValidStreetNumber(shippingAddressOptions.isSwiss(), shippingAddressDetails.getStreetNumber(), addressType);
        // userId
        boolean validUserId = SPBShippingUtils.isValidUserId(shippingAddressDetails.getUserId(), addressType);
        // post box number
        boolean validPostBox = SPBShippingUtils.isValidPostBox(shippingAddressDetails.getPostBox(), addressType);
        // national zip code
        boolean validNationalZip = SPBShippingUtils.isValidNationalZip(shippingAddressOptions.isSwiss(), shippingAddressDetails.getZip(), addressType);
        // national city
        boolean validCity = SPBShippingUtils.isValidCity(shippingAddressOptions.isSwiss(), shippingAddressDetails.getCity(), addressType);
        // first address line
        boolean validFirstAddressLine = SPBShippingUtils.isValidFirstAddressLine(shippingAddressOptions.isSwiss(), shippingAddressDetails.getAddressLine1());
        // second address line
        boolean validOtherAddressLine = SPBShippingUtils.isValidOtherAddressLine(shippingAddressOptions.isSwiss(), shippingAddressDetails.getAddressLine2());
        // foreign city
        boolean validForeignCity = SPBShippingUtils.isValidForeignCity(shippingAddressOptions.isSwiss(), shippingAddressDetails.getForeignCity());
        // international zip
        boolean validInternationalZip = SPBShippingUtils.isValidInternationalZip(shippingAddressOptions.isSwiss(), shippingAddressDetails.getForeignZip());
        // country
        boolean validCountry = SPBShippingUtils.isValidCountry(shippingAddressOptions.isSwiss(), shippingAddressDetails.getCountryISO());

        // All checks are computed first and then combined, so every validator runs on each call;
        // for example a failing salutation still lets the other sixteen run, but the result is
        // false.
        boolean addressValid = validSalutation && validFirstName && validLastName && validCompanyName && validCompanyAdditionalInfo &&
                validAdditionalInfo && validStreet && validStreetNumber && validUserId && validPostBox &&
                validNationalZip && validCity && validFirstAddressLine && validOtherAddressLine && validForeignCity &&
                validInternationalZip && validCountry;

        // An event is posted on both outcomes, so a step that was valid becomes invalid again as
        // soon as any field stops passing.
        if (addressValid) {
            postValidStepEvent();
        } else {
            postInvalidStepEvent();
        }
    }

    /**
     * EventBus finds onEvent methods by name and calls them through reflection, which is why they
     * look unused; the parameter type selects which handler gets an event.
     */
    @SuppressWarnings({"unused"})
    public void onEvent(SearchCitiesTaskResult event) {
        // Results that arrive with no view attached are dropped, since there is nowhere to show
        // them.
        if (!isViewAttached()) {
            return;
        }

        // A failed search leaves the view unchanged.
        if (event.isSucceeded()) {
            List<CityDto> cityDtos = event.getResult();

            // city name is sufficient when there is only one result and a zip number is provided.
            if (cityDtos.size() == 1) {
                // Zero matches, or several, for example three candidate cities, leave the city
                // field untouched for the user to fill.
                CityDto theCity = cityDtos.get(0);

                if (theCity.getZip() != null) {
                    // Setting the city here does not run validateCity or validateAddress; the step
                    // state changes only when one of the validate methods is called.
                    getView().setCity(theCity.getCity());
                }
            }
        }
    }

    @SuppressWarnings({"unused"})
    public void onEvent(SearchCountryTask.Result event) {

        if (!isViewAttached()) {
            return;
        }

        if (event.isSucceeded()) {
            List<CountryDto> data = event.getResult();

            // A successful country search hands its whole list to the view, with no filtering
            // against the current details.
            getView().showCountries(data);
        }
    }
}
