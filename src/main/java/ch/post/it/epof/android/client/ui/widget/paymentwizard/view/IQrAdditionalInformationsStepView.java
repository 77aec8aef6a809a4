package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * QR additional informations step view interface.
 */
public interface IQrAdditionalInformationsStepView extends IBaseWizardStepView {

    /**
     * show the error of unexpected characters in the reference number.
     */
    void showReferenceValidationErrorForInvalidCharacter();

    /**
     * show the error to add a reference number or confirm that there is none.
     */
    void showReferenceValidationErrorToAddOrConfirmNone();

    /**
     * show the error that the reference number has a wrong length.
     */
    void showReferenceValidationErrorForWrongLengths();

    /**
     * hide the reference validation error.
     */
    void hideReferenceValidationError();

    /**
     * show the error that the reference number is invalid.
     */
    void showReferenceValidationErrorBecauseInvalid();

    /**
     * hide the error because the unstructured communication length is too long.
     */
    void hideUnstructuredCommunicationTooLongError();

    /**
     * show the error that the unstructured communication length is too long.
     */
    void showUnstructuredCommunicationTooLongError();

    /**
     * set the unstructured communication.
     *
     * @param unstructuredCommunication the unstructured communication.
     */
    void setUnstructuredCommunication(String unstructuredCommunication);

    /**
     * set the billing information.
     *
     * @param billingInformation the billing information.
     */
    void setBillingInformation(String billingInformation);

    /**
     * set the reference number for the payment.
     *
     * @param referenceNumber the reference number to be payed.
     */
    void setReferenceNumber(String referenceNumber);

    /**
     * set if the user confirmed to pay without reference number.
     *
     * @param confirm <code>true</code> if confirmed otherwise <code>false</code>.
     */
    void setConfirmNoReferenceNumber(boolean confirm);

    /**
     * hide the confirmation for paying without reference number.
     */
    void hideConfirmNoReferenceNumberViewGroup();
}
