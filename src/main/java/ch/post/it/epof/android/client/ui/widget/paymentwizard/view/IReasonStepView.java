package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * reason step view interface.
 */
public interface IReasonStepView extends IBaseWizardStepView {

    /**
     * display the error of SWIFT characters.
     */
    void showReasonSwiftValidationError();

    /**
     * display the reason validation error.
     */
    void showReasonValidationError();

    /**
     * hide the reason errors.
     */
    void hideReasonValidationError();

    /**
     * set the reason for the payment.
     *
     * @param reason the reason to be payed.
     */
    void setPaymentReason(String reason);
}
