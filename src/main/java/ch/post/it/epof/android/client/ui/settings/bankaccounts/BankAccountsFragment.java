/*
 * Shows the user's payment accounts in a pull-to-refresh list and forwards user actions to the
 * presenter, which answers through the View methods. afterViews runs once the views are bound: it
 * wires the add button, the refresh gesture, the adapter and the scroll listener, then starts the
 * first loadData. A long press opens a contextual action mode backed by MultiSelector. Its menu
 * shows edit and set-default only when one row is selected, and delete for any selection,
 * optionally after a confirmation dialog. Selected positions survive pause, resume and saved state
 * through mSelectedItemPositions.
 */
package ch.post.it.epof.android.client.ui.settings.bankaccounts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.EPostPay;
import ch.post.it.epof.android.client.domain.model.EPostPayItem;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.WrapperPaymentContractCompositionDto;
import ch.post.it.epof.android.client.ui.addaccount.BindAccountActivity_;
import ch.post.it.epof.android.client.ui.addaccount.BindAccountFragment;
import ch.post.it.epof.android.client.ui.addaccount.EPayAccountAddActivity_;
import ch.post.it.epof.android.client.ui.base.ConfirmDeleteFragmentDialog;
import ch.post.it.epof.android.client.ui.base.multiselection.ModalMultiSelectorCallback;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.payments.EPostPayListAdapter;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BankAccountsFragment extends MvpBaseFragment<BankAccountsContract.Presenter>
    implements BankAccountsContract.View, EPostPayListAdapter.EPostPayListAdapterCallback,
    ConfirmDeleteFragmentDialog.ConfirmDeleteListener {

  private static final Logger LOGGER = LoggerFactory
      .getLogger(BankAccountsFragment.class);

  SwipeRefreshLayout mSwipeRefreshLayout;
  EmptyRecyclerView mRecyclerView;
  TextView mEmptyView;
  ProgressBarCircularIndeterminate mProgressView;
  ImageButton mAddAccountButton;

  BankAccountsPresenter mPresenter;

  EPostPayListAdapter ePostPayListAdapter;

  /**
   * Positions captured in onPause or restored from saved state. When non-empty, onResume reopens
   * the action mode with them and then empties the list.
   */
  ArrayList<Integer> mSelectedItemPositions = new ArrayList<>();
  private MultiSelector mMultiSelector = new MultiSelector();

  private ActionMode mActionMode;

  /**
   * Remembered so that scrolling does not re-enable pull-to-refresh while
   * enableUserInteraction(false) is in effect.
   */
  private boolean mUserInteractionEnabled = true;

  private ModalMultiSelectorCallback mMultiActionCallback = new ModalMultiSelectorCallback(
      mMultiSelector) {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      getActivity().getMenuInflater().inflate(R.menu.menu_payment_account_change, menu);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

      setClearOnPrepare(false);
      // The title shows the count. For example, with 2 rows selected the title is "2" and edit and
      // set-default are hidden, because both act on a single account. With 0 selected, item
      // visibility is left unchanged.
      int nbSelected = mMultiSelector.getSelectionSize();
      mode.setTitle(String.valueOf(nbSelected));

      if (nbSelected > 0) {
        setClearOnPrepare(false);
        MenuItem editMenuItem = menu.findItem(R.id.action_edit_item);
        MenuItem defaultMenuItem = menu.findItem(R.id.set_default);

        if (nbSelected == 1) {
          if (editMenuItem != null) {
            editMenuItem.setVisible(true);
          }
          if (defaultMenuItem != null) {
            defaultMenuItem.setVisible(true);
          }
        } else if (nbSelected > 1) {
          if (editMenuItem != null) {
            editMenuItem.setVisible(false);
          }
          if (defaultMenuItem != null) {
            defaultMenuItem.setVisible(false);
          }
        }
      }

      return super.onPrepareActionMode(mode, menu);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Leaving the mode by any route, including finish(), clears every selection and turns
      // selection off. A null mActionMode marks that no mode is open.
      mMultiSelector.clearSelections();
      mMultiSelector.setSelectable(false);
      mActionMode = null;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      switch (item.getItemId()) {
        case R.id.action_delete_account:
          // Delete acts on every selected account, while edit and set-default use only the first
          // one, through getSelectedEPostPay.
          if (EpofSharedPreferences.getConfirmBeforeDelete()) {
            showConfirmDeleteDialog();
          } else {
            deleteAccounts();
          }
          break;
        case R.id.action_edit_item:
          mPresenter.editAccount(getSelectedEPostPay());
          mActionMode.finish();
          mMultiSelector.clearSelections();
          break;
        case R.id.set_default:
          EPostPay selectedEPostPay = getSelectedEPostPay();
          mPresenter.setDefaultAccount(selectedEPostPay);
          mActionMode.finish();
          mMultiSelector.clearSelections();
          break;
      }
      return false;
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // mPresenter must already be set here. The subclass's init_ sets it before calling this
    // onCreate.
    getPresenter().initPresenter(this, getLoaderManager());
    getPresenter().restorePresenterState(savedInstanceState);
  }

  /**
   * Runs after the view fields are bound, so every view referenced below must exist in the layout.
   */
  void afterViews() {
    if (getActionBar() != null) {
      getActionBar().setTitle(R.string.setup_epost_pay_title);
    }

    mAddAccountButton.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        mPresenter.addAccount();
      }
    });

    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        mPresenter.loadData();
      }
    });

    // The adapter starts empty; rows arrive later through setBankAccounts once the presenter has
    // loaded them.
    ePostPayListAdapter.init(this, new ArrayList<EPostPayItem>(), mMultiSelector);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
        LinearLayoutManager.VERTICAL, false));
    mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
    mRecyclerView.setAdapter(ePostPayListAdapter);
    mRecyclerView.setEmptyView(mEmptyView);
    mRecyclerView.setLoadingView(mProgressView);
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int firstVisibleItem =
            ((LinearLayoutManager) mRecyclerView.getLayoutManager())
                .findFirstVisibleItemPosition();
        // Pull-to-refresh is enabled only while the first row is visible or the list is empty
        // (-1), so the gesture does not fight list scrolling.
        mSwipeRefreshLayout.setEnabled(mUserInteractionEnabled && firstVisibleItem <= 0);
      }
    });

    mPresenter.loadData();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reselects the positions saved at pause in a fresh action mode. For example, [0, 2] reselects
    // rows 0 and 2 and the title shows "2". The list is then emptied so the next resume does not
    // repeat this.
    if (mSelectedItemPositions.size() > 0) {
      mActionMode = getMvpActivity().startSupportActionMode(mMultiActionCallback);
      for (int position : mSelectedItemPositions) {
        mMultiSelector.setSelected(position, true);
      }
      mActionMode.invalidate();
      refreshSelectedItemCountInTitle();
      mRecyclerView.invalidate();
      mSelectedItemPositions = new ArrayList<>();
    }
  }

  @Override
  public void onPause() {
    // Copied before super.onPause so that this list, not the live selector, is what
    // onSaveInstanceState stores and onResume restores.
    mSelectedItemPositions = new ArrayList<>(mMultiSelector.getSelectedPositions());
    super.onPause();
  }

  @Override
  public AppCompatActivity getMvpActivity() {
    return (AppCompatActivity) getActivity();
  }

  @Override
  protected BankAccountsContract.Presenter getPresenter() {
    return mPresenter;
  }

  @Override
  public void showLoadingInProgress() {
    mRecyclerView.showLoading();
  }

  @Override
  public void hideLoadingInProgress() {
    mRecyclerView.hideLoading();
    mSwipeRefreshLayout.setRefreshing(false);
  }

  @Override
  public void setBankAccounts(List<EPostPayItem> bankAccounts) {
    // A null list clears the rows instead of failing.
    if (bankAccounts != null) {
      ePostPayListAdapter.setData(bankAccounts);
    } else {
      ePostPayListAdapter.clear();
    }
  }

  @Override
  public void openAddBankAccount(List<PaymentContractCompositionDto> currentEpayAccounts) {
    EPayAccountAddActivity_.intent(this)
        .mWrapCurrentEpayAccounts(
            new WrapperPaymentContractCompositionDto(currentEpayAccounts)).start();
  }

  @Override
  public void openEditBankAccount(EPostPay ePostPay) {
    try {
      // Migros Bank contracts open the MDP variant and all others open CLX. The account is passed
      // in and the screen starts in edit mode.
      BindAccountActivity_.intent(this)
          .mAccountType(
              ePostPay.getPaymentContract().isMigrosBank() ? BindAccountFragment.AccountType.MDP
                  : BindAccountFragment.AccountType.CLX)
          .mEPostPay(ePostPay)
          .mIsEditMode(true).start();
    } catch (NumberFormatException e) {
      // On a NumberFormatException, only a warning with the clearing number is logged and no
      // screen opens.
      EpofLog.w(LOGGER, "Error on convert IF ClearingNumber : " + ePostPay
          .getPaymentContract().getClearingNumber());
    }
  }

  @Override
  public void enableUserInteraction(boolean enabled) {
    mUserInteractionEnabled = enabled;
    // Offline mode changes how rows render, so every row is redrawn; pull-to-refresh follows the
    // same flag.
    ePostPayListAdapter.setOfflineMode(!enabled);
    ePostPayListAdapter.notifyDataSetChanged();
    mSwipeRefreshLayout.setEnabled(enabled);
  }

  @Override
  public void onConfirmDelete() {
    deleteAccounts();
  }

  @Override
  public void onPayRefLongClick(EPostPayListAdapter.EPostPayViewHolder holder) {
    // A long press opens the action mode and selects the pressed row, so the title shows "1".
    mActionMode = getMvpActivity().startSupportActionMode(mMultiActionCallback);
    mMultiSelector.setSelected(holder, true);
    refreshSelectedItemCountInTitle();
  }

  @Override
  public void onPayRefClick(EPostPayListAdapter.EPostPayViewHolder holder) {

    // Rows without an EPostPay ignore taps.
    if (holder.getEPostPay() == null) {
      return;
    }

    // When tapSelection reports that it handled the tap, only the title and menu are refreshed;
    // otherwise the tap opens the account for editing.
    if (mMultiSelector.tapSelection(holder)) {
      refreshSelectedItemCountInTitle();
    } else {
      mPresenter.editAccount(holder.getEPostPay());
    }
  }

  private void refreshSelectedItemCountInTitle() {
    // Deselecting the last row closes the mode. Otherwise invalidate reruns onPrepareActionMode to
    // update the count and menu. This needs mActionMode to be non-null.
    if (mMultiSelector.getSelectionSize() == 0) {
      mActionMode.finish();
    } else {
      mActionMode.invalidate();
    }
  }

  private void showConfirmDeleteDialog() {
    // The plural title and message are used when more than one row is selected.
    ConfirmDeleteFragmentDialog dialog = ConfirmDeleteFragmentDialog
        .newInstance(
            mMultiSelector.getSelectionSize() > 1 ? R.string.delete_multi_pay_account_confirmation_title : R.string.delete_pay_account_confirmation_title,
            mMultiSelector.getSelectionSize() > 1 ? R.string.delete_multi_pay_account_confirmation_message : R.string.delete_pay_account_confirmation_message);
    // Setting the target lets the dialog call onConfirmDelete back on this fragment.
    dialog.setTargetFragment(this, -1);
    dialog.show(getFragmentManager(), "deleteEPayAccountConfirmationDialog");
  }

  /**
   * Returns the first selected ePostPay.
   */
  private EPostPay getSelectedEPostPay() {
    List<Integer> selectedAccounts = mMultiSelector.getSelectedPositions();

    List<EPostPayItem> selectedItems = ePostPayListAdapter.getAccounts(selectedAccounts);

    // Needs at least one selected position. The first selected item must be an EPostPay for the
    // cast to succeed.
    return (EPostPay) selectedItems.get(0);
  }

  private void updateListView(PaymentContractCompositionDto[] response) {
    mRecyclerView.hideLoading();
    mSwipeRefreshLayout.setRefreshing(false);
  }

  private void deleteAccounts() {
    EpofLog.i(LOGGER, "start delete account task");

    // Items are resolved from the adapter before the mode finishes, because finishing clears the
    // selection.
    List<Integer> selectedAccounts = mMultiSelector.getSelectedPositions();
    List<EPostPayItem> selectedItems = ePostPayListAdapter
        .getAccounts(selectedAccounts);

    mPresenter.deleteAccounts(selectedItems);

    mActionMode.finish();
    mMultiSelector.clearSelections();
  }
}
