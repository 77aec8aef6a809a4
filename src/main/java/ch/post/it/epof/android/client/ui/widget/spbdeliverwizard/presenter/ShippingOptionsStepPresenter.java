package ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.presenter;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDatesShippingOrderResponseDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxDatesShippingOrderTask;
import ch.post.it.epof.android.client.ui.utils.SPBShippingUtils;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.model.ShippingOptionsWizardStep;
import ch.post.it.epof.android.client.ui.widget.spbdeliverwizard.view.IShippingOptionsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.Date;

/**
 * Logic associated with shipping options step in ship box wizard
 */
public class ShippingOptionsStepPresenter extends BaseWizardStepPresenter<IShippingOptionsStepView, ShippingOptionsWizardStep> {
    /* members */
    private SwissPostBoxDatesShippingOrderResponseDto swissPostBoxDatesShippingOrderResponseDto;

    /**
     * Constructor
     *
     * @param eventBus EventBus implementation
     */
    public ShippingOptionsStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void viewAppear() {
        super.viewAppear();

        // Registration mirrors viewDisappear. The presenter subscribes after the base class
        // handles appearance and unsubscribes before it handles disappearance, so onEvent only
        // runs between the two.
        this.mEventBus.register(this);
    }

    @Override
    public void viewDisappear() {
        // Unsubscribe first, so no task result reaches the presenter while the base class handles
        // disappearance.
        this.mEventBus.unregister(this);

        super.viewDisappear();
    }

    @Override
    public void initStepData(ShippingOptionsWizardStep step) {
        if (isViewAttached()) {
            getView().setSwissPostBoxShippingOrderDto(step.getSwissPostBoxShippingOrderDto());

            // The step starts invalid. It can only become valid through validateShippingOrder once
            // the dates response has arrived.
            postInvalidStepEvent();
        }
    }

    /**
     * Method caught when the SwissPostBoxDatesShippingOrderTask finished
     *
     * @param result The result of the task
     */
    public void onEvent(SwissPostBoxDatesShippingOrderTask.Result result) {
        // View should be attached in order to continue this action
        if (!isViewAttached()) {
            // A result that arrives while detached is dropped and not stored, so date validation
            // keeps failing until another result arrives.
            return;
        }

        if (result.isSucceeded()) {
            this.swissPostBoxDatesShippingOrderResponseDto = result.getResult();

            // When the response holds at least one date, index 0 is taken as the minimum date.
            if (swissPostBoxDatesShippingOrderResponseDto.getDates().length > 0) {
                getView().fillWithMinimumDateIfEmpty(swissPostBoxDatesShippingOrderResponseDto.getDates()[0]);
            }
            // Dates are validated only after the minimum is filled in, so an empty field is
            // checked against that value.
            getView().validateDates();
        }
    }

    /**
     * Intermediate method to validate shipping dates and then validate all step inputs
     *
     * @param swissPostBoxShippingOrderDto Shipping order containing user data
     */
    public void validateShippingDate(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        // Empty options mark the step invalid without showing or hiding any field error.
        if (SPBShippingUtils.isEmptyShippingOptions(swissPostBoxShippingOrderDto)) {
            postInvalidStepEvent();
            return;
        }

        // Until a dates response has been stored, every shipping date counts as invalid.
        boolean validShippingDate = swissPostBoxDatesShippingOrderResponseDto != null &&
            SPBShippingUtils.isValidShippingDate(swissPostBoxDatesShippingOrderResponseDto, swissPostBoxShippingOrderDto);

        // The field error is only updated while attached, but the step validity below is always
        // recomputed.
        if (isViewAttached()) {
            if (!validShippingDate) {
                getView().showShippingDateError();
            } else {
                getView().hideShippingDatesError();
            }
        }

        // The whole step is rechecked, so one valid field cannot make the step valid while another
        // fails.
        validateShippingOrder(swissPostBoxShippingOrderDto);
    }

    /**
     * Last possible shipping date
     *
     * @return the latest available date, or null if none is known
     */
    public Date getLastPossibleShippingDate() {
        if (swissPostBoxDatesShippingOrderResponseDto == null) {
            return null;
        }

        Date[] dates = swissPostBoxDatesShippingOrderResponseDto.getDates();

        // An empty date list gives null, the same as having no response.
        if (dates.length < 1) {
            return null;
        }

        // After the ascending sort the last element is the latest. For example, t3, t1, t2 with t1
        // < t2 < t3 gives t3.
        Arrays.sort(dates);

        return dates[dates.length - 1];
    }

    /**
     * Intermediate method to validate shipping tariff and then validate all step inputs
     *
     * @param swissPostBoxShippingOrderDto Shipping order containing user data
     */
    public void validateTariff(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        if (SPBShippingUtils.isEmptyShippingOptions(swissPostBoxShippingOrderDto)) {
            postInvalidStepEvent();
            return;
        }

        // A tariff is valid as soon as one is set. Its value is not checked.
        boolean validShippingTariff = swissPostBoxShippingOrderDto.getTarif() != null;

        if (isViewAttached()) {
            if (!validShippingTariff) {
                getView().showShippingTariffError();
            } else {
                getView().hideShippingTariffError();
            }
        }

        validateShippingOrder(swissPostBoxShippingOrderDto);
    }

    /**
     * Intermediate method to validate custom declaration value of the goods input
     * and then validate all step inputs
     *
     * @param swissPostBoxShippingOrderDto Shipping order containing user data
     */
    public void validateValueOfGoodsCustomDeclaration(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        if (SPBShippingUtils.isEmptyCustomDeclaration(swissPostBoxShippingOrderDto)) {
            postInvalidStepEvent();
            return;
        }

        boolean validAmount = SPBShippingUtils.isValidCustomDeclarationAmount(swissPostBoxShippingOrderDto.getValueOfGoods());

        if (isViewAttached()) {
            if (!validAmount) {
                getView().showCustomDeclarationAmountError();
            } else {
                getView().hideCustomDeclarationAmountError();
            }
        }

        validateShippingOrder(swissPostBoxShippingOrderDto);
    }

    /**
     * Intermediate method to validate custom declaration telephone number input
     * and then validate all step inputs
     *
     * @param swissPostBoxShippingOrderDto Shipping order containing user data
     */
    public void validateTelephoneCustomDeclaration(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        if (SPBShippingUtils.isEmptyCustomDeclaration(swissPostBoxShippingOrderDto)) {
            postInvalidStepEvent();
            return;
        }

        boolean validTelephoneNumber = SPBShippingUtils.isValidCustomDeclarationTelephone(swissPostBoxShippingOrderDto.getReceiverTelephoneNumber());

        if (isViewAttached()) {
            if (!validTelephoneNumber) {
                getView().showCustomDeclarationTelephoneError();
            } else {
                getView().hideCustomDeclarationTelephoneError();
            }
        }

        validateShippingOrder(swissPostBoxShippingOrderDto);
    }

    /**
     * Intermediate method to validate custom declaration description input
     * and then validate all step inputs
     *
     * @param swissPostBoxShippingOrderDto Shipping order containing user data
     */
    public void validateDescriptionCustomDeclaration(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        if (SPBShippingUtils.isEmptyCustomDeclaration(swissPostBoxShippingOrderDto)) {
            postInvalidStepEvent();
            return;
        }

        boolean validDescription = SPBShippingUtils.isValidCustomDeclarationDescription(swissPostBoxShippingOrderDto.getOrderDescription());

        if (isViewAttached()) {
            if (!validDescription) {
                getView().showCustomDeclarationDescription();
            } else {
                getView().hideCustomDeclarationDescription();
            }
        }

        validateShippingOrder(swissPostBoxShippingOrderDto);
    }

    /**
     * Validate shipping options and user's entered information
     *
     * @param swissPostBoxShippingOrderDto Shipping order containing user data
     */
    public void validateShippingOrder(SwissPostBoxShippingOrderDto swissPostBoxShippingOrderDto) {
        boolean validDate = swissPostBoxDatesShippingOrderResponseDto != null &&
            SPBShippingUtils.isValidShippingDate(swissPostBoxDatesShippingOrderResponseDto, swissPostBoxShippingOrderDto);
        boolean validTariff = swissPostBoxShippingOrderDto.getTarif() != null;
        // Any Swiss delivery address counts as accepted, whatever the confirmation flag says.
        boolean customsConfirmationAccepted = swissPostBoxShippingOrderDto.isSwissDeliveryAddress() || swissPostBoxShippingOrderDto.isCustomsConfirmationAccepted();
        boolean validCustomDeclaration = true;

        // Custom declaration fields are only checked for foreign deliveries
        // whose customs confirmation is not accepted
        if (!customsConfirmationAccepted) {
            boolean validAmount = SPBShippingUtils.isValidCustomDeclarationAmount(swissPostBoxShippingOrderDto.getValueOfGoods());
            boolean validTelephoneNumber = SPBShippingUtils.isValidCustomDeclarationTelephone(swissPostBoxShippingOrderDto.getReceiverTelephoneNumber());
            boolean validDescription = SPBShippingUtils.isValidCustomDeclarationDescription(swissPostBoxShippingOrderDto.getOrderDescription());
            // The non-short-circuit & evaluates all three checks. The result is the same as with
            // &&.
            validCustomDeclaration = validAmount & validTelephoneNumber & validDescription;
        }

        // The step is valid only if date, tariff and custom declaration all pass.
        if (validDate && validTariff && validCustomDeclaration) {
            postValidStepEvent();
        } else {
            postInvalidStepEvent();
        }
    }

}
