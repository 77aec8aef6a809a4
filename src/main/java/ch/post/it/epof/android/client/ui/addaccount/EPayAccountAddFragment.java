/*
 * Host screen for the add-account flow. It wires the presenter to the user's current accounts and
 * to itself, then reacts to each step the presenter selects. Some steps swap a step fragment into
 * fragment_placeholder on the back stack, with the presenter handed to it. Other steps start
 * another activity and, for some, finish this one. Presenter state is saved with the fragment and
 * restored in onCreate and onActivityCreated, and the step fragment left on screen gets the
 * presenter again because it is not kept across recreation.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.WrapperPaymentContractCompositionDto;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.payments.clx.ClxContractRegistrationActivity_;

public class EPayAccountAddFragment extends MvpBaseFragment<EPayAccountAddContract.Presenter> implements EPayAccountAddContract.View {
    /**
     * Lets onActivityResult tell the return from the generic contract registration screen apart
     * from other results.
     */
    private static final int CLX_GENERIC_CONTRACT_INSERT_PROCESS_REQUEST_CODE = 211;

    EPayAccountAddPresenter mPresenter;

    protected FrameLayout mFragmentPlaceholder;

    WrapperPaymentContractCompositionDto mWrapCurrentEpayAccounts;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the presenter gets the current accounts first, then its view, then any
        // saved state. mWrapCurrentEpayAccounts must be non-null here.
        getPresenter().initPresenter(mWrapCurrentEpayAccounts.getCurrentEpayAccounts());
        getPresenter().initPresenter(this);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    protected void afterViews() {
        // After a restore the saved step fragment is already in place, so starting again would
        // stack a second first step.
        if (!isRestored()) {
            getPresenter().initStep();
        }
    }

    @Override
    protected EPayAccountAddContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored in the same bundle that onCreate and onActivityCreated later read back.
        getPresenter().savePresenterState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            //The fragment is being restored: restore the corresponding presenter and fragment

            //restore presenter
            getPresenter().restorePresenterState(savedInstanceState);
            getPresenter().initPresenter(this);


            //get current fragment
            Fragment currentFragment;
            //noinspection NewApi
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                currentFragment = getChildFragmentManager().findFragmentById(R.id.fragment_placeholder);
            else
                currentFragment = getFragmentManager().findFragmentById(R.id.fragment_placeholder);

            //attach the presenter to the current step fragment
            if (currentFragment instanceof EPayAccountAddBaseSubFragment) {
                ((EPayAccountAddBaseSubFragment) currentFragment).setPresenter(getPresenter());
            }
        }
    }

    @Override
    public void onSwitchStepType(EPayAccountAddPresenter.StepType stepType) {

        Fragment stepFragment = null;

        // Steps with a screen in this flow set stepFragment. The others start an activity or
        // finish, and leave stepFragment null so no transaction runs.
        switch (stepType) {
            case FINANCIAL_INSTITUTE_SELECTION:
                stepFragment = FinancialInstituteSelectionFragment_.builder().build();
                break;

            case RAIFFEISEN_BANK_REGION_INSERT:
                stepFragment = RaiffeisenBankRegionInsertFragment_.builder().build();
                break;
            case CONTRACT_SELECTION:
                stepFragment = ContractSelectionFragment_.builder().build();
                break;

            case MIGROS_EPAY_ID_INSERT:
                stepFragment = MigrosEpayIdInsertFragment_.builder().build();
                break;

            case CLX_ACCOUNT_INSERT:
                BindAccountActivity_.intent(this)
                        .mAccountType(BindAccountFragment.AccountType.CLX)
                        .mPaymentContract(getPresenter().getPaymentContract())
                        .start();
                // Finishing right after start leaves the bind screen in place of this flow, so
                // going back does not return here.
                getActivity().finish();
                break;

            case CLX_GENERIC_CONTRACT_INSERT:
                ClxContractRegistrationActivity_.intent(this)
                        .mFinancialInstitute(getPresenter().getFinancialInstitute())
                        .startForResult(CLX_GENERIC_CONTRACT_INSERT_PROCESS_REQUEST_CODE);
                break;

            case MIGROS_EPAY_SAVE:
                BindAccountActivity_.intent(this)
                        .mAccountType(BindAccountFragment.AccountType.MDP)
                        .mdpRegistrationData(getPresenter().getMdpRegistrationData())
                        .start();
                getActivity().finish();
                break;

            case ADD_ACCOUNT_ABORTED:
                getActivity().finish();
                break;
        }

        if (stepFragment != null) {
            //noinspection NewApi
            FragmentTransaction fragmentTransaction;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                fragmentTransaction = getChildFragmentManager().beginTransaction();
            else
                fragmentTransaction = getFragmentManager().beginTransaction();

            ((EPayAccountAddBaseSubFragment) stepFragment).setPresenter(getPresenter());
            fragmentTransaction.replace(R.id.fragment_placeholder, stepFragment);
            // Adding to the back stack lets the system back action return to the previous step
            // fragment.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void showFinancialInstituteHelpMessage(String contentMessage) {
        MessageFragmentDialog_.builder()
                .dialogTitle(getString(R.string.choose_epay_istitute_title))
                .dialogContent(contentMessage)
                .positiveButton(R.string.ok)
                .build()
                .show(getFragmentManager(), getPresenter().getCurrentStep().name());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so a cancelled registration is handled like a finished one.
        if (requestCode == CLX_GENERIC_CONTRACT_INSERT_PROCESS_REQUEST_CODE) {
            if (!getPresenter().getFinancialInstitute().isMigrosBank()) {
                getActivity().finish();
            } else {
                // Migros Bank stays in the flow and drops the last recorded previous step.
                getPresenter().getPreviousSteps().removeLast();
            }
        }
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }
}
