package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * View logic associated with a shipping orders step in a ship box dialog
 */
public interface IShippingOrdersStepView extends IBaseWizardStepView {
    /**
     * Set shipping orders the user can choose from
     *
     * @param swissPostBoxShippingOrderDtos Possible shipping orders
     */
    void setSwissPostBoxShippingOrderDtos(SwissPostBoxShippingOrderDto[] swissPostBoxShippingOrderDtos);

    /**
     * Set selected shipping order
     *
     * @param selectedShippingOrder The shipping order that is currently selected in views
     */
    void setSelectedShippingOrder(SwissPostBoxShippingOrderDto selectedShippingOrder);

    /**
     * Show displayed error message
     *
     * @param message Message to display
     */
    void showErrorMessage(String message);
}
