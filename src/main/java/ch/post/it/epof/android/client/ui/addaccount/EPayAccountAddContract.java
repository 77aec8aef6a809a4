/*
 * Declares how the add-account host fragment and its presenter talk to each other. The presenter
 * owns the step sequence and the choices made so far, such as institute, contract and registration
 * data. It tells the view which step to show through onSwitchStepType, and each step screen reads
 * and writes those choices through it.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import ch.post.it.epof.android.client.domain.model.MdpRegistrationData;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public interface EPayAccountAddContract {
    interface View extends MvpFragmentView {
        /**
         * Called by the presenter to move to a step. The view either shows a step screen or starts
         * or finishes an activity.
         */
        void onSwitchStepType(EPayAccountAddPresenter.StepType stepType);

        void showFinancialInstituteHelpMessage(String message);

    }

    interface Presenter extends MvpPresenter<EPayAccountAddContract.View> {
        EPayAccountAddPresenter.StepType getCurrentStep();

        /**
         * Returns the live list. EPayAccountAddFragment removes its last entry directly after a
         * returning Migros Bank registration.
         */
        LinkedList<EPayAccountAddPresenter.StepType> getPreviousSteps();

        void goPreviousStep();

        FinancialInstituteDto getFinancialInstitute();

        void setFinancialInstitute(FinancialInstituteDto financialInstitute);

        void setPaymentContract(PaymentContract paymentContract);

        PaymentContract getPaymentContract();

        MdpRegistrationData getMdpRegistrationData();

        void setMdpRegistrationData(MdpRegistrationData mdpRegistrationData);

        /**
         * EPayAccountAddFragment calls this after the accounts overload, and again when its state
         * is restored.
         */
        void initPresenter(View view);

        void initPresenter(List<PaymentContractCompositionDto> currentAccounts);

        ArrayList<PaymentContract> getPaymentContractsForSelectedInstitute();

        /**
         * Starts the flow from its first step. The host calls it only on a fresh start, not after
         * a restore.
         */
        void initStep();

        boolean isPresentMbpContract();
    }
}
