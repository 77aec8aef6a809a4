/*
 * Declares the screen side of the recipient address details step: calls to fill the city or the
 * whole address, one pair of show and hide error calls for each input field, and a call to supply
 * the country list. Every member is abstract, so the implementing view decides how values and
 * errors appear.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressDetails;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import java.util.List;

/**
 * View logic associated with a recipient address details step in a ship box dialog
 */
public interface IShippingAddressDetailsStepView extends IBaseWizardStepView {
    /**
     * Sets only the city, apart from the full address setter below.
     */
    void setCity(String city);

    /**
     * Takes the address options together with the details, so the view gets both in a single call.
     */
    void setShippingAddress(ShippingAddressOptions shippingAddressOptions, ShippingAddressDetails shippingAddressDetails);

    /**
     * Each field from here on has a show method paired with a hide method for the same field.
     */
    void showSalutationValidationError();

    void hideSalutationValidationErrors();

    void showFirstNameGenericValidationError();

    void hideFirstNameValidationErrors();

    void showLastNameGenericValidationError();

    void hideLastNameValidationErrors();

    void showCompanyNameGenericValidationError();

    void hideCompanyNameValidationErrors();

    void showCompanyAdditionalInfoValidationError();

    void hideCompanyAdditionalInfoValidationErrors();

    void showPostBoxValidationError();

    void hidePostBoxValidationErrors();

    void showAdditionalInfoValidationError();

    void hideAdditionalInfoValidationErrors();

    void showAddressLine1ValidationError();

    void hideAddressLine1ValidationErrors();

    void showAddressLine2ValidationError();

    void hideAddressLine2ValidationErrors();

    void showStreetValidationError();

    void hideStreetValidationErrors();

    void showStreetNumberValidationError();

    void hideStreetNumberValidationErrors();

    void showCountryValidationError();

    void hideCountryValidationErrors();

    /**
     * Foreign zip and city have their own error pairs, separate from the zip and city pairs
     * further down.
     */
    void showForeignZipValidationError();

    void hideForeignZipValidationErrors();

    void showForeignCityValidationError();

    void hideForeignCityValidationErrors();

    void showZipValidationError();

    void hideZipValidationErrors();

    void showCityValidationError();

    void hideCityValidationErrors();

    void showUserIdValidationError();

    void hideUserIdValidationErrors();

    /**
     * Set a list of available countries
     *
     * @param countries country list
     */
    void showCountries(List<CountryDto> countries);
}
