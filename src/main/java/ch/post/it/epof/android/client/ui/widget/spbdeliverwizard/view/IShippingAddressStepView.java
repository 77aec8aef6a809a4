package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import java.util.List;

/**
 * View logic associated with a shipping address step.
 */
public interface IShippingAddressStepView extends IBaseWizardStepView {
    /**
     * Set the shipping order
     *
     * @param swissPostBoxShippingOrderDto The shipping order containing recipient address and other data
     */
    void setSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto);

    /**
     * Show the given country list
     *
     * @param countryListFollowed the country list
     */
    void showCountry(final List<CountryDto> countryListFollowed);
}
