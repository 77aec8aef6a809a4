/*
 * Validates the wizard step where the address options are chosen: the step is valid once the
 * options exist and the Swiss flag, the company flag and the address type are all set.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter;

import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptions;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressOptionsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.IShippingAddressOptionsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

public class ShippingAddressOptionsStepPresenter extends BaseWizardStepPresenter<IShippingAddressOptionsStepView, ShippingAddressOptionsWizardStep> {

    public ShippingAddressOptionsStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(ShippingAddressOptionsWizardStep step) {
        if (isViewAttached()) {
            getView().setShippingAddressOptions(step.getShippingAddressOptions());
            validateShippingAddress(step.getShippingAddressOptions());
        }
    }

    public void validateShippingAddress(ShippingAddressOptions shippingAddressOptions) {
        // A null option means that choice has not been made yet; for example Swiss and company set
        // but no address type still posts the invalid-step event.
        if (shippingAddressOptions == null || shippingAddressOptions.isSwiss() == null || shippingAddressOptions.isCompany() == null ||
                shippingAddressOptions.getAddressType() == null) {
            postInvalidStepEvent();
        } else {
            postValidStepEvent();
        }
    }
}
