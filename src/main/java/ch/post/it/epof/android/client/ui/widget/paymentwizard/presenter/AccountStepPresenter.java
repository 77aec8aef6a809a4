package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.AccountWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IAccountStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

public class AccountStepPresenter
        extends BaseWizardStepPresenter<IAccountStepView, AccountWizardStep> {

    /**
     * Set in initStepData and on each non-empty validation: true when the stored or typed value
     * passes isValidChLiIban. Otherwise the input is checked as a postal account number.
     */
    private boolean isIban;

    public AccountStepPresenter(EventBus eventBus) {
        super(eventBus);
        isIban = false;
    }

    @Override
    public void initStepData(AccountWizardStep step) {
        isIban = BankUtils.isValidChLiIban(step.getAccountNumberOrIban());
        if (isViewAttached()) {
            getView().setAccountNumber(step.getAccountNumberOrIban());
        }
    }

    public void validateAccountNumber(boolean showValidationErrors,
            String accountNumberOrIban) {
        // Empty input is never passed to BankUtils and always counts as invalid.
        boolean notEmpty = StringUtils.isNotEmpty(accountNumberOrIban);
        boolean valid = false;
        if (notEmpty) {
            isIban = BankUtils.isValidChLiIban(accountNumberOrIban);
            if (isIban) {
                valid = BankUtils.isValidChLiIban(accountNumberOrIban);
            } else {
                valid = BankUtils.isValidPostAccountNumber(accountNumberOrIban);
            }
        }
        // The step event is posted even when showValidationErrors is false. The flag only
        // suppresses view feedback, so silent checks still update the step state.
        if (!notEmpty || !valid) {
            if (showValidationErrors && isViewAttached()) {
                if (!notEmpty) {
                    getView().showErrorFieldIsRequired();
                } else if (!valid) {
                    getView().showErrorInvalidAccountNumber();
                }
            }
            postInvalidStepEvent();
        } else {
            if (showValidationErrors && isViewAttached()) {
                getView().hideError();
            }
            postValidStepEvent();
        }
    }
}
