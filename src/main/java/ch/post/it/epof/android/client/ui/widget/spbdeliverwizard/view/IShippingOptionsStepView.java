package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import java.util.Date;

/**
 * View logic associated with a shipping options step in a ship box dialog
 */
public interface IShippingOptionsStepView extends IBaseWizardStepView {
    /**
     * Set shipping order dto. This object contains all shipping data
     *
     * @param swissPostBoxShippingOrderDto Shipping order to update
     */
    void setSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto);

    /**
     * Fill the shipping date with the given minimum date if it is empty
     *
     * @param date date
     */
    void fillWithMinimumDateIfEmpty(Date date);

    /**
     * Validate the entered shipping dates
     */
    void validateDates();

    /**
     * Show shipping date possibilities error
     */
    void showShippingDateError();

    /**
     * Hide shipping date possibilities error
     */
    void hideShippingDatesError();

    /**
     * Show shipping tariff option error
     */
    void showShippingTariffError();

    /**
     * Hide shipping tariff option error
     */
    void hideShippingTariffError();

    /**
     * Show amount of goods entered by user is invalid
     */
    void showCustomDeclarationAmountError();

    /**
     * Hide amount of goods error
     */
    void hideCustomDeclarationAmountError();

    /**
     * Show telephone number of a goods receiver is invalid
     */
    void showCustomDeclarationTelephoneError();

    /**
     * Hide telephone number error
     */
    void hideCustomDeclarationTelephoneError();

    /**
     * Show that the description of the custom declaration is invalid
     */
    void showCustomDeclarationDescription();

    /**
     * Hide description of the custom declaration error
     */
    void hideCustomDeclarationDescription();
}
