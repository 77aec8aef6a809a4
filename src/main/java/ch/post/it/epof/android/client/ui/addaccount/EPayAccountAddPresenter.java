/*
 * Runs the add-account flow as a step machine: a current StepType plus a LinkedList history of the
 * steps already passed. The setters store the user's choice and then call goNextStep. goNextStep
 * pushes the current step onto the history, picks the next step from the institute's kind and its
 * matching contracts, and tells the view. goPreviousStep pops the history, or reports
 * ADD_ACCOUNT_ABORTED once the history is empty. initPresenter(List) or restorePresenterState must
 * run before any step change, because they create the history list, and savePresenterState writes
 * every field except the management data into a Bundle.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.os.Bundle;

import ch.post.it.epof.android.client.domain.model.MdpRegistrationData;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.WrapperPaymentContractCompositionDto;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.payments.EPayAccountsManagementData;
import ch.post.it.epof.android.client.ui.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class EPayAccountAddPresenter extends MvpBasePresenter<EPayAccountAddContract.View> implements EPayAccountAddContract.Presenter {

    /**
     * Bundle keys shared by savePresenterState and restorePresenterState; a key renamed on only
     * one side makes restore read null for that value.
     */
    private static final String KEY_CURRENT_EPAY_ACCOUNTS = "KEY_CURRENT_EPAY_ACCOUNTS";

    private static final String KEY_CURRENT_STEP = "KEY_CURRENT_STEP";

    private static final String KEY_PREVIOUS_STEPS = "KEY_PREVIOUS_STEPS";

    private static final String KEY_FINANTIAL_INSTITUTE = "KEY_FINANTIAL_INSTITUTE";

    private static final String KEY_MIGROS_CONTRACT_TYPE = "KEY_MIGROS_CONTRACT_TYPE";

    private static final String KEY_MDP_REGISTRATION_DATA = "KEY_MDP_REGISTRATION_DATA";

    private static final String KEY_PAYMENT_CONTRACT = "KEY_PAYMENT_CONTRACT";

    /**
     * Dialog tag matched in onEvent; a dialog reply with this tag is the only one that advances
     * the flow.
     */
    private static final String FINANCIAL_INSTITUTE_SELECTION = "FINANCIAL_INSTITUTE_SELECTION";

    /**
     * list of current e-pay contracts.
     */
    private List<PaymentContractCompositionDto> mCurrentEpayAccounts;

    /**
     * epay account management data.
     */
    private EPayAccountsManagementData mEPayAccountsManagementData;

    /**
     * current step of add account.
     */
    private StepType mCurrentStep;

    /**
     * stack with previous steps.
     */
    private LinkedList<StepType> mPreviousSteps;

    /**
     * selected financial institute.
     */
    private FinancialInstituteDto mFinancialInstitute;

    /**
     * migros contract type.
     */
    private MigrosContractType mMigrosContractType;

    /**
     * mpd registration data.
     */
    private MdpRegistrationData mMdpRegistrationData;

    /**
     * generated payment contract with all data.
     */
    private PaymentContract mPaymentContract;

    @Override
    public void initPresenter(final List<PaymentContractCompositionDto> epayAccounts) {
        this.mCurrentEpayAccounts = epayAccounts;
        this.mEPayAccountsManagementData = EPayAccountsManagementData.getInstance();
        this.mPreviousSteps = new LinkedList<EPayAccountAddPresenter.StepType>();
        this.mCurrentStep = StepType.FINANCIAL_INSTITUTE_SELECTION;
    }

    @Override
    public void initPresenter(final EPayAccountAddContract.View view) {
        super.initPresenter(view);
    }

    /**
     * Re-announces the current step without touching the history, so a newly attached or restored
     * view shows the right step.
     */
    @Override
    public void initStep() {
        if (getView() != null) {
            getView().onSwitchStepType(this.mCurrentStep);
        }
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void savePresenterState(final Bundle outState) {
        // The accounts list is wrapped in WrapperPaymentContractCompositionDto to store it as one
        // Serializable, and restore unwraps it; the history LinkedList is stored as it is.
        outState.putSerializable(KEY_CURRENT_EPAY_ACCOUNTS, new WrapperPaymentContractCompositionDto(this.mCurrentEpayAccounts));
        outState.putSerializable(KEY_CURRENT_STEP, this.mCurrentStep);
        outState.putSerializable(KEY_PREVIOUS_STEPS, this.mPreviousSteps);
        outState.putSerializable(KEY_FINANTIAL_INSTITUTE, this.mFinancialInstitute);
        outState.putSerializable(KEY_MIGROS_CONTRACT_TYPE, this.mMigrosContractType);
        outState.putSerializable(KEY_MDP_REGISTRATION_DATA, this.mMdpRegistrationData);
        outState.putSerializable(KEY_PAYMENT_CONTRACT, this.mPaymentContract);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void restorePresenterState(final Bundle inState) {
        // A null Bundle leaves the state set by initPresenter untouched.
        if (inState != null) {
            this.mCurrentEpayAccounts =
                ((WrapperPaymentContractCompositionDto) inState.getSerializable(KEY_CURRENT_EPAY_ACCOUNTS)).getCurrentEpayAccounts();
            this.mCurrentStep = (StepType) inState.getSerializable(KEY_CURRENT_STEP);
            // Rebuilds the history as a new LinkedList from the stored collection; the cast is
            // unchecked, hence the suppression on the method.
            this.mPreviousSteps = new LinkedList<EPayAccountAddPresenter.StepType>(
                (Collection<? extends EPayAccountAddPresenter.StepType>) inState.getSerializable(KEY_PREVIOUS_STEPS));
            this.mFinancialInstitute = (FinancialInstituteDto) inState.getSerializable(KEY_FINANTIAL_INSTITUTE);
            this.mMigrosContractType = (MigrosContractType) inState.getSerializable(KEY_MIGROS_CONTRACT_TYPE);
            this.mMdpRegistrationData = (MdpRegistrationData) inState.getSerializable(KEY_MDP_REGISTRATION_DATA);
            this.mPaymentContract = (PaymentContract) inState.getSerializable(KEY_PAYMENT_CONTRACT);
            // The management data is not part of the Bundle; it is fetched again from the shared
            // instance.
            this.mEPayAccountsManagementData = EPayAccountsManagementData.getInstance();
        }
    }

    @Override
    public StepType getCurrentStep() {
        return this.mCurrentStep;
    }

    @Override
    public LinkedList<StepType> getPreviousSteps() {
        // Returns the live history list, so changes made by a caller also change where
        // goPreviousStep goes back to.
        return this.mPreviousSteps;
    }

    @Override
    public FinancialInstituteDto getFinancialInstitute() {
        return this.mFinancialInstitute;
    }

    @Override
    public void setFinancialInstitute(final FinancialInstituteDto financialInstitute) {
        this.mFinancialInstitute = financialInstitute;
        // Without help text the flow advances at once. Otherwise the view shows the text and the
        // step stays until goNextStep runs, for example from onEvent on a reply tagged
        // FINANCIAL_INSTITUTE_SELECTION.
        if (StringUtils.isBlank(this.mFinancialInstitute.getHelpText())) {
            goNextStep();
        } else {
            getView().showFinancialInstituteHelpMessage(this.mFinancialInstitute.getHelpText());
        }
    }

    @Override
    public MdpRegistrationData getMdpRegistrationData() {
        return mMdpRegistrationData;
    }

    @Override
    public void setMdpRegistrationData(final MdpRegistrationData mdpRegistrationData) {
        this.mMdpRegistrationData = mdpRegistrationData;
        goNextStep();
    }

    @Override
    public PaymentContract getPaymentContract() {
        return mPaymentContract;
    }

    @Override
    public void setPaymentContract(final PaymentContract paymentContract) {
        // Passing null while on CONTRACT_SELECTION sends the flow to CLX_GENERIC_CONTRACT_INSERT
        // instead of CLX_ACCOUNT_INSERT.
        this.mPaymentContract = paymentContract;
        goNextStep();
    }

    @Override
    public ArrayList<PaymentContract> getPaymentContractsForSelectedInstitute() {
        final ArrayList<PaymentContract> iteratorPayments = new ArrayList<>();
        if (mEPayAccountsManagementData.paymentContracts != null) {
            for (PaymentContractCompositionDto iteratorContract : mEPayAccountsManagementData.paymentContracts) {
                if (this.mFinancialInstitute != null
                    && (mFinancialInstitute.getClearingNumber().toString().equals(iteratorContract.getClearingNumber()))) {
                    iteratorPayments.add(iteratorContract);
                }
            }
        }
        return iteratorPayments;
    }

    @Override
    public boolean isPresentMbpContract() {
        // True as soon as one current account is an mdp contract; an empty list gives false.
        for (PaymentContractCompositionDto iteratorContract : this.mCurrentEpayAccounts) {
            if (iteratorContract.isMdpContract()) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    public void onEvent(final MessageFragmentDialog.MessageDialogResponse event) {
        // A switch on a String throws on null, so the message tag must be non-null; replies with
        // any other tag are ignored.
        switch (event.getMsgTag()) {
        case FINANCIAL_INSTITUTE_SELECTION:
            goNextStep();
            return;
        default:
            return;
        }
    }

    private void goNextStep() {
        // The step is pushed before the switch, so goPreviousStep returns to it. Steps not in the
        // switch keep their value but are still pushed.
        this.mPreviousSteps.addLast(this.mCurrentStep);
        switch (this.mCurrentStep) {
        case FINANCIAL_INSTITUTE_SELECTION:
            // Migros is checked before Raiffeisen, and only the Migros branch sets the contract
            // type, to E_PAY.
            if (this.mFinancialInstitute.isMigrosBank()) {
                this.mMigrosContractType = MigrosContractType.E_PAY;
                this.mCurrentStep = StepType.MIGROS_EPAY_ID_INSERT;
            } else if (this.mFinancialInstitute.isRaiffeisenBank()) {
                this.mCurrentStep = StepType.RAIFFEISEN_BANK_REGION_INSERT;
            } else if (getPaymentContractsForSelectedInstitute().size() > 0) {
                this.mCurrentStep = StepType.CONTRACT_SELECTION;
            } else {
                this.mCurrentStep = StepType.CLX_GENERIC_CONTRACT_INSERT;
            }
            break;
        case MIGROS_EPAY_ID_INSERT:
            this.mCurrentStep = StepType.MIGROS_EPAY_SAVE;
            break;
        case RAIFFEISEN_BANK_REGION_INSERT:
            if (getPaymentContractsForSelectedInstitute().size() > 0) {
                this.mCurrentStep = StepType.CONTRACT_SELECTION;
            } else {
                this.mCurrentStep = StepType.CLX_GENERIC_CONTRACT_INSERT;
            }
            break;
        case CONTRACT_SELECTION:
            if (this.mPaymentContract != null) {
                this.mCurrentStep = StepType.CLX_ACCOUNT_INSERT;
            } else {
                this.mCurrentStep = StepType.CLX_GENERIC_CONTRACT_INSERT;
            }
            break;
        default:
            break;
        }
        // The step advances even without a view; initStep can show it later.
        if (getView() != null) {
            getView().onSwitchStepType(this.mCurrentStep);
        }
    }

    @Override
    public void goPreviousStep() {
        if (this.mPreviousSteps.size() > 0) {
            this.mCurrentStep = this.mPreviousSteps.pollLast();
        } else {
            this.mCurrentStep = EPayAccountAddPresenter.StepType.ADD_ACCOUNT_ABORTED;
        }
        if (getView() != null) {
            getView().onSwitchStepType(this.mCurrentStep);
        }
    }

    public interface View {

        void onSwitchStepType(final StepType stepType);

        void showFinancialInstituteHelpMessage(String helpMessage);
    }

    /**
     * Stored in the Bundle through putSerializable, both as the current step and inside the
     * history list.
     */
    public enum StepType implements Serializable {

        /**
         * financial institute selection fragment
         */
        FINANCIAL_INSTITUTE_SELECTION,

        /**
         * migros contract type fragment
         */
        MIGROS_ACCOUNT_TYPE_SELECTION,

        /**
         * migros epay id insert fragment
         */
        MIGROS_EPAY_ID_INSERT,

        /**
         * migros e-pay save in progress
         */
        MIGROS_EPAY_SAVE,

        /**
         * raiffeisen bank region insert fragment
         */
        RAIFFEISEN_BANK_REGION_INSERT,

        /**
         * clx generic contract insert fragment
         */
        CLX_GENERIC_CONTRACT_INSERT,

        /**
         * clx account insert fragment
         */
        CLX_ACCOUNT_INSERT,

        /**
         * payment contract selection fragment
         */
        CONTRACT_SELECTION,

        /**
         * add account stopped
         */
        ADD_ACCOUNT_ABORTED
    }

    /**
     * Set to E_PAY by goNextStep when a Migros institute is chosen, and saved with the rest of the
     * state.
     */
    public enum MigrosContractType {

        /**
         * E-Pay Migros.
         */
        E_PAY,

        /**
         * E-bank.
         */
        E_BANK
    }
}
