/*
 * Shows the stored reference number and validates it with the invoice reference check, toggling
 * one error and posting a valid or invalid step event.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.ReferenceNumberWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IReferenceStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

public class ReferenceStepPresenter
    extends BaseWizardStepPresenter<IReferenceStepView, ReferenceNumberWizardStep> {

    public ReferenceStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(ReferenceNumberWizardStep stepData) {
        if (isViewAttached()) {
            getView().setReferenceNumber(stepData.getReferenceNumber());
        }
    }

    /**
     * The step event is posted whether or not a view is attached, so the wizard learns the result
     * even when no error can be shown. Only the show or hide calls depend on the view.
     */
    public void validateReferenceNumber(String referenceNumber) {
        boolean isValid = BankUtils.isValidInvoiceReferenceNumber(referenceNumber);
        if (isValid) {
            if (isViewAttached()) {
                getView().hideReferenceValidationError();
            }
            postValidStepEvent();
        } else {
            if (isViewAttached()) {
                getView().showReferenceValidationError();
            }

            postInvalidStepEvent();
        }
    }
}
