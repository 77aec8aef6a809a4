package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view;

import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * View logic associated with a recipient address choose step in a ship box dialog
 */
public interface IShippingAddressOptionsStepView extends IBaseWizardStepView {
    /**
     * This is the step's only view-specific call. Everything else comes from IBaseWizardStepView.
     */
    void setShippingAddressOptions(ShippingAddressOptions shippingAddressOptions);
}
