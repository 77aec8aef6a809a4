/*
 * Defines the two sides of the bank-accounts screen. The View shows loading, lists accounts, opens
 * the add and edit screens and toggles user interaction. The Presenter receives the user's actions
 * from the View and answers through these View methods.
 */
package ch.post.it.epof.android.client.ui.settings.bankaccounts;

import androidx.loader.app.LoaderManager;

import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.EPostPayItem;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.List;

public interface BankAccountsContract {

  interface View extends MvpFragmentView {

    void showLoadingInProgress();

    void hideLoadingInProgress();

    /**
     * Receives the existing accounts; the fragment wraps them and passes them to the add-account
     * screen.
     */
    void openAddBankAccount(List<PaymentContractCompositionDto> currentBankAccounts);

    void openEditBankAccount(EPostPay ePostPay);

    void setBankAccounts(List<EPostPayItem> bankAccounts);

    void enableUserInteraction(boolean enabled);
  }

  interface Presenter extends MvpPresenter<BankAccountsContract.View> {

    /**
     * The fragment calls this in onCreate, before restorePresenterState.
     */
    void initPresenter(BankAccountsContract.View view,
        LoaderManager loaderManager);

    void loadData();

    void addAccount();

    void editAccount(EPostPay ePostPay);

    void setDefaultAccount(EPostPay ePostPay);

    void deleteAccounts(List<EPostPayItem> ePostPayItems);
  }

}
