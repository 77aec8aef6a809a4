/*
 * Shows the user's payment contracts and their bank accounts, and handles the add, edit, delete
 * and set-default actions. A loader fetches the contracts. onLoadFinished and the delete and
 * set-default result events each store them in mPaymentContracts and flatten them through
 * normaliseForGui into group and account rows for the view. Add and edit first run a payment
 * terms-and-conditions check, and the pending flags set beforehand decide which screen opens once
 * an accepting result arrives, either directly or as a sticky event picked up on resume.
 * initPresenter must run before loadData, and mContext must be set before any task starts or any
 * string is looked up.
 */
package ch.post.it.epof.android.client.ui.settings.bankaccounts;

import android.content.Context;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.EPostPayGroup;
import ch.post.it.epof.android.client.domain.model.EPostPayItem;
import ch.post.it.epof.android.client.domain.model.EPostPayNoItems;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;
import ch.post.it.epof.android.client.exception.business.TermsAndConditionNotAcceptedException;
import ch.post.it.epof.android.client.loaders.EPostPayLoader;
import ch.post.it.epof.android.client.loaders.EPostPayLoader_;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountOldDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.CheckTermsAndConditionsStateTask;
import ch.post.it.epof.android.client.tasks.CheckTermsAndConditionsStateTask_;
import ch.post.it.epof.android.client.tasks.EPostPayAccountSetTask;
import ch.post.it.epof.android.client.tasks.EPostPayAccountSetTask_;
import ch.post.it.epof.android.client.tasks.EPostPayAccountsDeleteTask;
import ch.post.it.epof.android.client.tasks.EPostPayAccountsDeleteTask_;
import ch.post.it.epof.android.client.tasks.parameter.CheckTermsAndConditionsParameter;
import ch.post.it.epof.android.client.tasks.result.SetDefaultEPayAccountItemsTaskResult;
import ch.post.it.epof.android.client.tasks.result.TermsAndConditionsStateOutTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.payments.EPayAccountsManagementData;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BankAccountsPresenter extends MvpBasePresenter<BankAccountsContract.View> implements BankAccountsContract.Presenter, LoaderManager.LoaderCallbacks<AsyncTaskResult<List<PaymentContractCompositionDto>>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(BankAccountsPresenter.class);

    /**
     * Used to create the terms task and to look up strings; this class never assigns it, the
     * subclass's init does.
     */
    Context mContext;

    /**
     * Identifies the only loader this presenter starts; onLoadFinished and onLoaderReset skip
     * their data handling for any other id.
     */
    private static final int EPOST_PAY_LOADER_ID = 698899;
    private LoaderManager mLoaderManager;

    /**
     * Last contract list received from the loader or a task result; it stays null until the first
     * success, which openAddAccount uses to tell that loading has not finished.
     */
    private List<PaymentContractCompositionDto> mPaymentContracts = null;
    /**
     * Shared holder; openAddAccount copies the current contracts into it before opening the add
     * screen.
     */
    private EPayAccountsManagementData mAccountsManagementData = EPayAccountsManagementData.getInstance();

    /**
     * Each task reference is kept so a new request starts only when there is none yet or the
     * running one reports canBeRestarted; otherwise the request is dropped.
     */
    private EPostPayAccountSetTask mEPostPayAccountSetTask;
    private EPostPayAccountsDeleteTask mEPostPayAccountsDeleteTask;
    private CheckTermsAndConditionsStateTask mCheckTermsAndConditionsStateTask;

    /**
     * Set before the terms check starts and cleared in onEvent when an accepting result opens the
     * matching screen; if both are set, add is handled first.
     */
    private boolean mStartingAddAccount;
    private boolean mStartingEditAccount;
    /**
     * Remembered by editAccount so openEditAccount can pass it on after the asynchronous terms
     * check.
     */
    private EPostPay mEPostPayToEdit;

    /**
     * Stores the loader manager that loadData needs, so this must be called first.
     */
    @Override
    public void initPresenter(BankAccountsContract.View view, LoaderManager loaderManager) {
        super.initPresenter(view);
        mLoaderManager = loaderManager;
    }

    @Override
    public void resume() {
        super.resume();
        // A terms result may be posted as a sticky event while the presenter is not listening, and
        // resume consumes it here. A refusal, either a TermsAndConditionNotAcceptedException or an
        // accept flag of false, is only removed. An acceptance is removed and replayed through
        // onEvent so the pending add or edit continues. Any other exception with no result stays
        // on the bus.
        TermsAndConditionsStateOutTaskResult eventsStackEntry = EpofApplication.getEventBus().getStickyEvent(TermsAndConditionsStateOutTaskResult.class);
        if (eventsStackEntry != null) {
            if (eventsStackEntry != null && eventsStackEntry.getException() instanceof TermsAndConditionNotAcceptedException) {
                EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateOutTaskResult.class);
            }

            if (eventsStackEntry != null && eventsStackEntry.getResult() != null && eventsStackEntry.getResult().getuserHasAccept() == false){
                EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateOutTaskResult.class);
            }

            if (eventsStackEntry != null && eventsStackEntry.getResult() != null && eventsStackEntry.getResult().getuserHasAccept() == true){
                EpofApplication.getEventBus().removeStickyEvent(TermsAndConditionsStateOutTaskResult.class);
                // Removing the event before the replay keeps a later resume from opening the same
                // screen again.
                onEvent(eventsStackEntry);
            }
        }

    }

    @Override
    public void loadData() {
        // restartLoader calls onCreateLoader each time and discards the previous loader's data, so
        // every call fetches afresh and shows the progress indicator.
        mLoaderManager.restartLoader(EPOST_PAY_LOADER_ID, null, this);
    }

    /**
     * The flag is set even when no new check starts, because a check that is still running will
     * deliver the result that opens the add screen.
     */
    @Override
    public synchronized void addAccount() {
        mStartingAddAccount = true;

        if (mCheckTermsAndConditionsStateTask == null) {
            mCheckTermsAndConditionsStateTask = CheckTermsAndConditionsStateTask_.getInstance_(mContext);
            mCheckTermsAndConditionsStateTask.execute(new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, null));
        } else if (mCheckTermsAndConditionsStateTask.canBeRestarted()) {
            // The old check is cancelled before being replaced, so only the new one keeps running.
            mCheckTermsAndConditionsStateTask.cancel(true);
            mCheckTermsAndConditionsStateTask = CheckTermsAndConditionsStateTask_.getInstance_(mContext);
            mCheckTermsAndConditionsStateTask.execute(new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, null));
        }
    }

    /**
     * Works like addAccount but stores the item to edit first; if an earlier add request is still
     * flagged, onEvent opens add rather than edit.
     */
    @Override
    public synchronized void editAccount(EPostPay ePostPayItem) {
        mStartingEditAccount = true;
        mEPostPayToEdit = ePostPayItem;

        if (mCheckTermsAndConditionsStateTask == null) {
            mCheckTermsAndConditionsStateTask = CheckTermsAndConditionsStateTask_.getInstance_(mContext);
            mCheckTermsAndConditionsStateTask.execute(new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, null));
        } else if (mCheckTermsAndConditionsStateTask.canBeRestarted()) {
            mCheckTermsAndConditionsStateTask.cancel(true);
            mCheckTermsAndConditionsStateTask = CheckTermsAndConditionsStateTask_.getInstance_(mContext);
            mCheckTermsAndConditionsStateTask.execute(new CheckTermsAndConditionsParameter(TermsAndConditionsType.Payment, null));
        }

    }

    /**
     * Failures, missing results and refusals return early and leave both flags set, so a later
     * accepted result still proceeds; each accepted result opens at most one screen.
     */
    public void onEvent(TermsAndConditionsStateOutTaskResult event) {
        if (event.getException() != null || event.getResult() == null || !event.getResult().getuserHasAccept()) {
            return;
        }
        if (mStartingAddAccount) {
            mStartingAddAccount = false;
            openAddAccount();
        } else if (mStartingEditAccount) {
            mStartingEditAccount = false;
            openEditAccount();
        }
    }

    @Override
    public synchronized void deleteAccounts(List<EPostPayItem> items) {
        // With more than one item the task uses its multiple-item progress message: 3 items give
        // TRUE, 1 gives FALSE.
        EPostPayItem[] listArray = items.toArray(new EPostPayItem[items.size()]);

        if (mEPostPayAccountsDeleteTask == null) {
            // The delete task is built from the view's activity, not from mContext.
            mEPostPayAccountsDeleteTask = EPostPayAccountsDeleteTask_.getInstance_(getView().getMvpActivity());
            mEPostPayAccountsDeleteTask.setShowProgressWithMultipleMessage(listArray.length > 1 ? Boolean.TRUE : Boolean.FALSE);
            mEPostPayAccountsDeleteTask.execute(listArray);
        } else if (mEPostPayAccountsDeleteTask.canBeRestarted()) {
            mEPostPayAccountsDeleteTask.cancel(true);
            mEPostPayAccountsDeleteTask = EPostPayAccountsDeleteTask_.getInstance_(getView().getMvpActivity());
            mEPostPayAccountsDeleteTask.setShowProgressWithMultipleMessage(listArray.length > 1 ? Boolean.TRUE : Boolean.FALSE);
            mEPostPayAccountsDeleteTask.execute(listArray);
        }
    }

    @Override
    public synchronized void setDefaultAccount(EPostPay ePostPayItem) {
        // The item is marked as default locally only when a task actually starts; the list is
        // later rebuilt from the contracts in the SetDefaultEPayAccountItemsTaskResult event.
        if (mEPostPayAccountSetTask == null) {
            mEPostPayAccountSetTask = EPostPayAccountSetTask_.getInstance_(getView().getMvpActivity());
            mEPostPayAccountSetTask.execute(ePostPayItem.getAccountId());
            ePostPayItem.setIsDefault(true);
        } else if (mEPostPayAccountSetTask.canBeRestarted()) {
            mEPostPayAccountSetTask.cancel(true);
            mEPostPayAccountSetTask = EPostPayAccountSetTask_.getInstance_(getView().getMvpActivity());
            mEPostPayAccountSetTask.execute(ePostPayItem.getAccountId());
            ePostPayItem.setIsDefault(true);
        }
    }

    /**
     * Logs the change, then handleVisibility shows a toast and toggles user interaction.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        EpofLog.i(LOGGER, "Connectivity changed event");
        handleVisibility(event.isOnline());
    }

    /**
     * On success the returned full contract list replaces mPaymentContracts, so a later add sees
     * the current data.
     */
    public void onEvent(EPostPayAccountsDeleteTask.Result result) {
        if (!result.isSucceeded()) {
            getView().showAlertForException(result.getException());
        } else {
            mPaymentContracts = result.getResult();
            final List<EPostPayItem> listPaymentContracts = normaliseForGui(mPaymentContracts);
            getView().setBankAccounts(listPaymentContracts);
        }
    }

    /**
     * Handled exactly like the delete result: it shows an alert on failure, and otherwise replaces
     * the contracts and refreshes the view.
     */
    public void onEvent(SetDefaultEPayAccountItemsTaskResult result) {
        if (!result.isSucceeded()) {
            getView().showAlertForException(result.getException());
        } else {
            mPaymentContracts = result.getResult();
            final List<EPostPayItem> listPaymentContracts = normaliseForGui(mPaymentContracts);
            getView().setBankAccounts(listPaymentContracts);
        }
    }

    @Override
    public Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> onCreateLoader(int id, Bundle args) {
        // Progress is shown here because restartLoader calls this on every load; onLoadFinished
        // hides it whether the load succeeded or failed.
        getView().showLoadingInProgress();
        EPostPayLoader loader = EPostPayLoader_.getInstance_(getView().getMvpActivity());
        loader.init();
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> loader, AsyncTaskResult<List<PaymentContractCompositionDto>> data) {
        getView().hideLoadingInProgress();
        // The progress indicator is hidden before this id check, so it goes away for any loader.
        if (loader.getId() == EPOST_PAY_LOADER_ID) {
            if (data.isSucceeded()) {
                mPaymentContracts = data.getResult();
                final List<EPostPayItem> listPaymentContracts = normaliseForGui(mPaymentContracts);

                getView().setBankAccounts(listPaymentContracts);
            } else {
                // On failure mPaymentContracts keeps its earlier value and stays null if no load
                // has succeeded.
                getView().showAlertForException(data.getException());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> loader) {
        if (loader.getId() == EPOST_PAY_LOADER_ID) {
            // Only the view's list is cleared; mPaymentContracts keeps its contracts.
            getView().setBankAccounts(null);
        }
    }

    /**
     * Show the Account view screen
     */
    private void openAddAccount() {
        // Without contracts the user is told to wait instead; onEvent has already cleared the add
        // flag, so the user has to tap add again.
        if (mPaymentContracts != null) {
            mAccountsManagementData.paymentContracts = mPaymentContracts;
            getView().openAddBankAccount(mPaymentContracts);
        } else {
            getView().showLongToast(mContext.getString(R.string.wait_loading_epay_account));
        }
    }

    /**
     * Show the Account view screen
     */
    private void openEditAccount() {
        // Passes the item stored by the latest editAccount call.
        getView().openEditBankAccount(mEPostPayToEdit);
    }

    /**
     * Flattens the contracts into one list, with a group row for each contract followed by a row
     * for each of its accounts. For example, contract A with two accounts and contract B with none
     * give [group A, account, account, group B]. An empty input gives a single EPostPayNoItems
     * entry.
     */
    private List<EPostPayItem> normaliseForGui(List<PaymentContractCompositionDto> paymentContractDtos) {
        List<EPostPayItem> paymentContracts = new ArrayList<>();

        if(paymentContractDtos.size() == 0) {
            EPostPayNoItems noItems = new EPostPayNoItems();
            paymentContracts.add(noItems);
        }else {
            for (PaymentContractCompositionDto c : paymentContractDtos) {
                EPostPayGroup paymentContract =
                        new EPostPayGroup(c.getFinancialInstituteWithContractName(), "" + c.getId(), "", "", c, "");

                paymentContracts.add(paymentContract);

                for (UserBankAccountOldDto bankAccount : c.getAccounts()) {
                    // The default-account label is added only to the displayed text; the plain
                    // description is also passed on its own. A default account described as
                    // "Salary" shows "Salary" followed by that label.
                    final String defaultAccount = bankAccount.isDefault() ?
                            mContext.getString(R.string.epost_pay_default_account) : "";
                    EPostPay account = new EPostPay(c.getFinancialInstitute(),
                            "" + bankAccount.getId(),
                            bankAccount.getDescription() + defaultAccount,
                            bankAccount.getIban(),
                            bankAccount.isDefault(),
                            Long.valueOf(bankAccount.getId()),
                            c,
                            bankAccount.getDescription(),
                            bankAccount.getOwnerName(),
                            bankAccount.getOwnerStreet(),
                            bankAccount.getOwnerZip(),
                            bankAccount.getOwnerCity());

                    paymentContracts.add(account);
                }
            }
        }

        return paymentContracts;
    }

    private void handleVisibility(boolean isOnline) {
        // The toast appears only while the view is visible, but interaction is enabled or disabled
        // either way, so a hidden screen still has the right state.
        if (getView().isVisible()) {
            EpofLog.i(LOGGER, "Connectivity changed event, isOnline = " + isOnline);
            getView().showLongToast(mContext.getString(isOnline ? R.string.info_network_established : R.string.info_network_unavailable));
        }
        getView().enableUserInteraction(isOnline);
    }
}
