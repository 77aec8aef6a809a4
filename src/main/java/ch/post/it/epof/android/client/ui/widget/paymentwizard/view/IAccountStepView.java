package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * account step view interface.
 */
public interface IAccountStepView extends IBaseWizardStepView {

    /**
     * show field is required error.
     */
    void showErrorFieldIsRequired();

    /**
     * show invalid account number error.
     */
    void showErrorInvalidAccountNumber();

    /**
     * remove error message.
     */
    void hideError();

    /**
     * set the account number.
     *
     * @param accountNumber the account number
     */
    void setAccountNumber(String accountNumber);

}
