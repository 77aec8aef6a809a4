/*
 * Validates the account step of the payment wizard: a non-empty entry passes if BankUtils accepts
 * it as a CH/LI IBAN or as a postal account number. initStepData only copies the stored value into
 * the view, so no step event is posted until validateAccountNumber is called.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.AccountWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IAccountStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

public class AccountStepPresenter
        extends BaseWizardStepPresenter<IAccountStepView, AccountWizardStep> {

    public AccountStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(AccountWizardStep step) {
        if (isViewAttached()) {
            getView().setAccountNumber(step.getAccountNumberOrIban());
        }
    }

    /**
     * Posts exactly one step event per call; showValidationErrors false only leaves the view's
     * error display untouched. Example: an empty input shows the required-field error and posts
     * invalid, and a non-empty string failing both checks shows the invalid-account error and also
     * posts invalid.
     */
    public void validateAccountNumber(boolean showValidationErrors,
            String accountNumberOrIban) {
        boolean notEmpty = StringUtils.isNotEmpty(accountNumberOrIban);
        boolean valid = false;
        if (notEmpty) {
            // A typed IBAN is accepted whatever the stored value was, else a postal account number.
            valid = BankUtils.isValidChLiIban(accountNumberOrIban)
                    || BankUtils.isValidPostAccountNumber(accountNumberOrIban);
        }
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
