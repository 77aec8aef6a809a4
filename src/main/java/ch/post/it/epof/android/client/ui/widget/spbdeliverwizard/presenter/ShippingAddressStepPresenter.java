/*
 * Validates the wizard step that shows the shipping address of a post box order. On load it picks
 * either the standard delivery address or the addressFrom address, and the step is valid only when
 * that address exists and SPBShippingUtils.isValidAddress accepts it. While the view is visible
 * the presenter listens on the EventBus for country search results and hands them to the view.
 */
package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter;

import ch.post.it.epof.android.client.rest.dto.CountryDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAddressDto;
import ch.post.it.epof.android.client.tasks.SearchCountryTask;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingAddressWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.IShippingAddressStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ShippingAddressStepPresenter extends BaseWizardStepPresenter<IShippingAddressStepView, ShippingAddressWizardStep> {

    public ShippingAddressStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void viewAppear() {
        super.viewAppear();
        mEventBus.register(this);
    }

    @Override
    public void viewDisappear() {
        mEventBus.unregister(this);
        super.viewDisappear();
    }

    @Override
    public void initStepData(ShippingAddressWizardStep step) {
        if (isViewAttached()) {
            getView().setSwissPostBoxShippingOrderDto(step.getSwissPostBoxShippingOrderDto());

            // isStandardAddress picks which address is checked; the other one plays no part in the
            // step's validity.
            if (step.getSwissPostBoxShippingOrderDto().isStandardAddress()) {
                validateShippingAddress(step.getSwissPostBoxShippingOrderDto().getStandardDeliveryAddress());
            } else {
                validateShippingAddress(step.getSwissPostBoxShippingOrderDto().getAddressFrom());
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

            getView().showCountry(data);
        }
    }

    /**
     * Called with either address despite the parameter name; a null address posts the invalid-step
     * event without calling isValidAddress.
     */
    public void validateShippingAddress(SwissPostBoxAddressDto standardDeliveryAddress) {
        if (standardDeliveryAddress == null || !SPBShippingUtils.isValidAddress(standardDeliveryAddress)) {
            postInvalidStepEvent();
        } else {
            postValidStepEvent();
        }
    }
}
