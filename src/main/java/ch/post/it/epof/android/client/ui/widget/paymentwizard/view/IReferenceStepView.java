package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * reference step view interface.
 */
public interface IReferenceStepView extends IBaseWizardStepView {

    /**
     * show the reference validation error.
     */
    void showReferenceValidationError();

    /**
     * hide reference validation error.
     */
    void hideReferenceValidationError();

    /**
     * set the reference number to be payed.
     *
     * @param reference the reference number to be payed.
     */
    void setReferenceNumber(String reference);
}
