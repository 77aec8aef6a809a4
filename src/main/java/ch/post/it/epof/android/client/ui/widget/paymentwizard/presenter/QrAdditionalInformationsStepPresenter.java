/*
 * Validates the QR-bill additional-information step. The reference number rules depend on the
 * payment type saved by initStepData. The communication and billing information together may hold
 * at most 140 characters. A valid step event is posted only when both the reference and the length
 * pass; otherwise an invalid one is posted.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.QrAdditionalInformationsWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IQrAdditionalInformationsStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

public class QrAdditionalInformationsStepPresenter
    extends BaseWizardStepPresenter<IQrAdditionalInformationsStepView, QrAdditionalInformationsWizardStep> {

    /**
     * Assigned only in initStepData. validateAll switches on it, so calling validateAll first,
     * while it is still null, throws a NullPointerException.
     */
    private PaymentType paymentType;

    public QrAdditionalInformationsStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(QrAdditionalInformationsWizardStep stepData) {
        paymentType = stepData.getPaymentType();

        if (isViewAttached()) {
            // For QRR the confirm-no-reference group is hidden, since validateAll's QRR branch
            // never reads the confirmation flag.
            if (paymentType == PaymentType.QRR) {
                getView().hideConfirmNoReferenceNumberViewGroup();
            }

            getView().setUnstructuredCommunication(stepData.getUnstructuredCommunication());
            getView().setBillingInformation(stepData.getBillingInformation());
            getView().setReferenceNumber(stepData.getReferenceNumber());
            // The confirmation starts checked exactly when no reference number is stored.
            getView().setConfirmNoReferenceNumber(StringUtils.isEmpty(stepData.getReferenceNumber()));
        }
    }

    public void validateAll(String unstructuredCommunication, String referenceNumber, String billingInformation, boolean isConfirmNoReferenceNumber) {
        boolean isValidRef = false;
        // QRR accepts only a valid invoice reference. QRScor and QRNon accept an empty reference
        // only when it is confirmed; a non-empty one must pass the length check and then the
        // character check, each with its own error. Any other type leaves isValidRef false, so the
        // step is always invalid.
        switch (paymentType) {
            case QRR:
                if (BankUtils.isValidInvoiceReferenceNumber(referenceNumber)) {
                    if (isViewAttached()) {
                        getView().hideReferenceValidationError();
                    }
                    isValidRef = true;
                } else {
                    if (isViewAttached()) {
                        getView().showReferenceValidationErrorBecauseInvalid();
                    }
                }
                break;
            case QRScor:
            case QRNon:
                if (StringUtils.isEmpty(referenceNumber) && isConfirmNoReferenceNumber) {
                    if (isViewAttached()) {
                        getView().hideReferenceValidationError();
                    }
                    isValidRef = true;
                } else if (StringUtils.isEmpty(referenceNumber) && !isConfirmNoReferenceNumber) {
                    if (isViewAttached()) {
                        getView().showReferenceValidationErrorToAddOrConfirmNone();
                    }
                } else if (!BankUtils.isCreditorReferenceWithValidLength(referenceNumber)) {
                    if (isViewAttached()) {
                        getView().showReferenceValidationErrorForWrongLengths();
                    }
                } else if (!BankUtils.isCreditorReferenceValid(referenceNumber)) {
                    if (isViewAttached()) {
                        getView().showReferenceValidationErrorForInvalidCharacter();
                    }
                } else {
                    if (isViewAttached()) {
                        getView().hideReferenceValidationError();
                    }
                    isValidRef = true;
                }
                break;
            default:
                break;
        }

        // For example, a 100-character message with 40 characters of billing information totals
        // 140 and passes; one more character shows the too-long error.
        String userMsgAndBillingInfo = unstructuredCommunication + billingInformation;
        boolean isUserMsgAndBillingInfoLengthValid = userMsgAndBillingInfo.length() <= 140;

        if (isViewAttached()) {
            if (isUserMsgAndBillingInfoLengthValid) {
                getView().hideUnstructuredCommunicationTooLongError();
            } else {
                getView().showUnstructuredCommunicationTooLongError();
            }
        }

        // The length error is shown or hidden before this point even when the reference already
        // failed, so both errors can appear together.
        if (isValidRef && isUserMsgAndBillingInfoLengthValid) {
            postValidStepEvent();
        } else {
            postInvalidStepEvent();
        }
    }
}
