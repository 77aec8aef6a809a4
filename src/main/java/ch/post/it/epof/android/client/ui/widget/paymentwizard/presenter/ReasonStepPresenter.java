/*
 * Validates the payment-reason step and posts a valid or invalid step event on every call.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ReasonWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IReasonStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

public class ReasonStepPresenter
    extends BaseWizardStepPresenter<IReasonStepView, ReasonWizardStep> {

    public ReasonStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(ReasonWizardStep stepData) {
        if (isViewAttached()) {
            getView().setPaymentReason(stepData.getPaymentReason());
        }
    }

    /**
     * The SWIFT-content error appears whenever a view is attached, regardless of showError.
     * showError only gates the payment-reason error and its hiding. So a silent check (showError
     * false) still posts the step event but leaves the error display unchanged.
     */
    public void validatePaymentReason(boolean showError, String payementreason) {
        if (!BankUtils.isValidSwiftContent(payementreason)) {
            if (isViewAttached()) {
                getView().showReasonSwiftValidationError();
            }

            postInvalidStepEvent();
            return;
        }

        boolean isValid = BankUtils.isValidPaymentReason(payementreason);
        if (isValid) {
            if (showError && isViewAttached()) {
                getView().hideReasonValidationError();
            }
            postValidStepEvent();
        } else {
            if (showError && isViewAttached()) {
                getView().showReasonValidationError();
            }

            postInvalidStepEvent();
        }
    }
}
