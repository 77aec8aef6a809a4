/*
 * Shows a list of payments or invoices in one of four modes picked by paymentListType: Transmit,
 * Simple, Order or Multiple. The mode decides the layout inflated, the adapters built in
 * initBaseView, the options menu and the contextual action menu. The payment arrays and flags must
 * be set through the setters or wrapper fields before the views are created. Taps and contextual
 * actions are passed to MultiplePaymentOrderFragmentPresenter or to the hosting activity through
 * MultiplePaymentOrderFragmentListener. mMultiFirstListSelector is the shared selection state for
 * the click handlers, the action-mode callback and the id extraction, and mActionMode is non-null
 * only while the contextual bar is open.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDtoWrapper;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.ConfirmDeleteFragmentDialog;
import ch.post.it.epof.android.client.ui.base.ProgressFragmentDialog_;
import ch.post.it.epof.android.client.ui.base.multiselection.ModalMultiSelectorCallback;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.itemlist.ConfirmationCodeFragmentDialog;
import ch.post.it.epof.android.client.ui.layoutmanager.ScrollingLinearLayoutManager;
import ch.post.it.epof.android.client.ui.utils.PaymentUtils;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import org.androidannotations.api.view.HasViews;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplePaymentOrderFragment extends MvpBaseFragment<MultiplePaymentOrderFragmentContract.Presenter>
		implements MultiplePaymentOrderFragmentContract.View, UserPaymentWithAdditionalDataListAdapter.UserPaymentBodyListAdapterCallback,
		InvoiceWithAdditionalDataListAdapter.InvoiceWithAdditionalDataBodyListAdapterCallback,
		ConfirmationCodeFragmentDialog.ConfirmationCodeDialogListener, ConfirmDeleteFragmentDialog.ConfirmDeleteListener, HasViews {

	/**
	 * Callbacks to the hosting activity, which must implement this interface; onAttachToContext
	 * enforces that. They report a payment list type switch before saves, and a request for a
	 * status update.
	 */
	public interface MultiplePaymentOrderFragmentListener {
		void onInvoiceWithAdditionalDataDtoChanged(UserPaymentWithAdditionalDataDto[] userPaymentDtos, InvoiceWithAdditionalDataDto[] invoiceDtos,
				PaymentListType paymentListType, boolean calledFromItemList, boolean calledFromScanList, boolean fastPayment);

		void onPaymentListTypeChanged(PaymentListType paymentListType);

		void onPaymentStatusUpdate(ArrayList<InvoiceWithAdditionalDataDto> invoices, ArrayList<Long> invoiceIds, ArrayList<String> documentIds);
	}

	/**
	 * Request codes let onActivityResult tell results apart. Only the single-invoice and filter
	 * codes are handled there, so results for the status history code fall through with no action.
	 */
	protected static final int ACTIONS_ON_SINGLE_INVOICE_REQUEST_CODE = 21;
	private static final int STATUS_HISTORY_REQUEST_CODE = 22;
	private static final int UPDATE_FILTER_REQUEST_CODE = 23;

	/**
	 * Fragment-manager tags for progress dialogs. A dialog is shown under one of these tags and
	 * later found and dismissed by the same tag through dismissDialogByTag.
	 */
	protected static final String UPDATE_USERPAYMENT_PROGRESS = "UPDATE_USERPAYMENT_PROGRESS";
	protected static final String UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG = "UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG";

	EpofDeviceInfo mDeviceInfo;

	boolean calledFromItemList;

	boolean calledFromScanList;

	boolean fastPayment;

	/**
	 * Payments shown in the Transmit and Order modes. save() and the menu's validity check also
	 * read this array.
	 */
	protected UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos;

	InvoiceWithAdditionalDataDto[] invoiceWithAdditionalDataDtos;

	PaymentListType paymentListType;

	/**
	 * When this wrapper is non-null, afterInject copies its array into
	 * userPaymentWithAdditionalDataDtos. In Transmit mode initBaseView reassigns it to wrap the
	 * current array.
	 */
	protected WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos;

	protected WrapperInvoiceWithAdditionalDataDto mWrapperInvoiceWithAdditionalDataDto;

	EmptyRecyclerView orderListView;

	View emptyPaymentOrderView;

	SwipeRefreshLayout orderListSwipeRefreshLayout;

	private UserPaymentWithAdditionalDataListAdapter userPaymentListOrderAdapter;

	EmptyRecyclerView listView;

	EmptyRecyclerView multipleListView;

	EmptyRecyclerView successfulListView;

	EmptyRecyclerView failedListView;

	View emptyPaymentView;

	View emptyPaymentMultipleView;

	View emptySuccessfulPaymentView;

	View emptyFailedPaymentView;

	SwipeRefreshLayout listSwipeRefreshLayout;

	SwipeRefreshLayout multipleListSwipeRefreshLayout;

	SwipeRefreshLayout transmittedListSwipeRefreshLayout;

	TextView textView_successful_payments_list_empty_view;

	TextView textView_failed_payments_list_empty_view;

	TextView textView_successful_payments;

	TextView textView_failed_payments;

	ProgressBarCircularIndeterminate progressBarCircularIndeterminate;

	private InvoiceWithAdditionalDataListAdapter invoiceWithAdditionalDataListAdapter;
	private UserPaymentWithAdditionalDataListAdapter userPaymentSuccessfulListAdapter;
	private UserPaymentWithAdditionalDataListAdapter userPaymentFailedListAdapter;

	/**
	 * Starts empty, is handed to the Order adapter in initBaseView, and is replaced when
	 * refreshList delivers bank accounts.
	 */
	protected ArrayList<UserBankAccountDtoWrapper> mBankAccountList = new ArrayList<>();

	DocumentManager mDocumentManager;

	UserSessionManager mUserSessionManager;

	private MultiplePaymentOrderFragmentListener mListener;

	private static final Logger LOGGER = LoggerFactory.getLogger(MultiplePaymentOrderFragment.class);

	MultiplePaymentOrderFragmentPresenter mPresenter;

	/**
	 * The first selector drives the contextual action mode: mMultiActionCallback is built with it
	 * and every action reads positions from it. The second selector belongs to the Transmit
	 * successful list only, so successful rows never feed the contextual actions.
	 */
	MultiSelector mMultiFirstListSelector = new MultiSelector();
	MultiSelector mMultiSecondListSelector = new MultiSelector();

	private View contentView;
	/**
	 * Passed to ScrollingLinearLayoutManager for both Transmit lists.
	 */
	public static final int SCROLLING_DURATION_TIME = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The presenter is bound to this view before its saved state is restored, so restoring can
		// already reach the view.
		getPresenter().initPresenter(this);
		getPresenter().restorePresenterState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		getPresenter().savePresenterState(outState);
	}

	@Override
	protected void onAttachToContext(Context context) {
		super.onAttachToContext(context);

		try {
			// A host that does not implement the listener fails at attach time, with a message
			// that names the required interface.
			mListener = (MultiplePaymentOrderFragmentListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString() + " must implement " + MultiplePaymentOrderFragmentListener.class.getSimpleName());
		}

	}

	/**
	 * Fills the plain arrays from the wrapper fields when those wrappers are set. If a wrapper is
	 * null, the array keeps whatever the setter stored.
	 */
	void afterInject() {
		if (mWrapperUserPaymentWithAdditionalDataDtos != null) {
			userPaymentWithAdditionalDataDtos = mWrapperUserPaymentWithAdditionalDataDtos.getUserPaymentWithAdditionalDataDtos();
		}

		if (mWrapperInvoiceWithAdditionalDataDto != null) {
			invoiceWithAdditionalDataDtos = mWrapperInvoiceWithAdditionalDataDto.getInvoiceWithAdditionalDataDtos();
		}

	}

	/**
	 * Collects the ids of the invoices selected in the first list. With nothing selected it
	 * returns an empty list.
	 */
	private List<Long> getInvoiceIds() {
		List<Long> invoiceIds = new ArrayList<>();
		InvoiceWithAdditionalDataDto[] invoiceWithAdditionalDataDtos = extractSelectedInvoiceWithAdditionalDataDtos();
		for (InvoiceWithAdditionalDataDto invoiceWithAdditionalDataDto : invoiceWithAdditionalDataDtos) {
			invoiceIds.add(invoiceWithAdditionalDataDto.getId());
		}
		return invoiceIds;
	}

	/**
	 * Maps the first selector's positions to invoices through the invoice adapter, then copies
	 * them into an array of the same size. This needs the invoice adapter, which exists in Simple
	 * mode or after the presenter sets it in Multiple mode.
	 */
	private InvoiceWithAdditionalDataDto[] extractSelectedInvoiceWithAdditionalDataDtos() {
		List<Integer> selectedItemPostions = mMultiFirstListSelector.getSelectedPositions();
		List<InvoiceWithAdditionalDataDto> invoiceWithAdditionalDataDtoList = invoiceWithAdditionalDataListAdapter.getInvoiceWithAdditionalDataDtos(
				selectedItemPostions);
		InvoiceWithAdditionalDataDto[] invoiceWithAdditionalDataDtos =
				new InvoiceWithAdditionalDataDto[invoiceWithAdditionalDataDtoList.size()];
		for (int i = 0; i < invoiceWithAdditionalDataDtoList.size(); i++) {
			invoiceWithAdditionalDataDtos[i] = invoiceWithAdditionalDataDtoList.get(i);
		}
		return invoiceWithAdditionalDataDtos;
	}

	@Override
	public void onConfirmDelete() {
		deleteFailedUserPaymentFromList();
	}

	private void showConfirmDialog() {
		ConfirmDeleteFragmentDialog dialog = ConfirmDeleteFragmentDialog.newInstance(R.string.delete_invoice_failed_transaction_confirmation_title,
				R.string.delete_invoice_failed_transaction_confirmation_message);
		dialog.setTargetFragment(this, -1);
		dialog.show(getFragmentManager(), "deleteInvoiceTransactionConfirmationDialog");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A non-null view from the superclass is kept as it is. Otherwise the layout is picked
		// from paymentListType, so setPaymentListType must run first. If the type is null, no
		// layout is inflated and null is returned.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView == null) {
			if (paymentListType == PaymentListType.Transmit) {
				contentView = inflater.inflate(R.layout.fragment_multiple_payment_transmitted_order, container, false);
			} else if (paymentListType == PaymentListType.Simple) {
				contentView = inflater.inflate(R.layout.fragment_multiple_payment_simple_list, container, false);
			} else if (paymentListType == PaymentListType.Order) {
				contentView = inflater.inflate(R.layout.fragment_multiple_payment_order, container, false);
			} else if (paymentListType == PaymentListType.Multiple) {
				contentView = inflater.inflate(R.layout.fragment_multiple_payment_multiple_list, container, false);
			}
		}
		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Cleared before the super call so that internalFindViewById returns null once the view is
		// being torn down.
		contentView = null;
		super.onDestroyView();
	}

	void afterViewInitialized() {
		// Inform system to trigger onCreateMenuOption
		setHasOptionsMenu(true);
	}

	/**
	 * Builds the lists for the current mode. Transmit splits the payments into failed and
	 * successful lists. Simple and Order show header-grouped lists. Multiple only opens a progress
	 * dialog and asks the presenter to search, and the presenter installs its own adapter through
	 * the contract setters.
	 */
	void initBaseView() {
		if (paymentListType == PaymentListType.Transmit) {

			// Separate failed user payment with successful ones
			mWrapperUserPaymentWithAdditionalDataDtos = new WrapperUserPaymentWithAdditionalDataDto(userPaymentWithAdditionalDataDtos);

			List<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtosFailedList = new ArrayList<>();
			List<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtosSuccessfulList = new ArrayList<>();
			for (UserPaymentWithAdditionalDataDto userPaymentDto : userPaymentWithAdditionalDataDtos) {
				// A payment counts as failed when its transmit status is null, PartiallyPaid,
				// Rejected, Deleted or Undefined. Any other status, for example Sent, puts it in
				// the successful list.
				if (userPaymentDto.getTransmitPaymentStatus() == null || userPaymentDto.getTransmitPaymentStatus().equals(InvoiceStatus.PartiallyPaid)
						|| userPaymentDto.getTransmitPaymentStatus().equals(InvoiceStatus.Rejected) || userPaymentDto.getTransmitPaymentStatus()
						.equals(InvoiceStatus.Deleted) || userPaymentDto.getTransmitPaymentStatus().equals(InvoiceStatus.Undefined)) {
					userPaymentWithAdditionalDataDtosFailedList.add(userPaymentDto);
				} else {
					userPaymentWithAdditionalDataDtosSuccessfulList.add(userPaymentDto);
				}

			}

			// Failed List

			userPaymentFailedListAdapter = UserPaymentWithAdditionalDataListAdapter_.getInstance_(getActivity());
			// The failed list is tied to mMultiFirstListSelector, so contextual actions such as
			// transmit again or delete read positions from this adapter.
			userPaymentFailedListAdapter.init(this, userPaymentWithAdditionalDataDtosFailedList, mMultiFirstListSelector, false, true, paymentListType,
					null);

			failedListView.setAdapter(userPaymentFailedListAdapter);
			failedListView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity(), SCROLLING_DURATION_TIME));
			failedListView.addItemDecoration(new DividerDecoration(getActivity()));
			failedListView.setEmptyView(emptyFailedPaymentView);
			failedListView.setLoadingView(progressBarCircularIndeterminate);

			// Successful List

			userPaymentSuccessfulListAdapter = UserPaymentWithAdditionalDataListAdapter_.getInstance_(getActivity());
			userPaymentSuccessfulListAdapter
					.init(this, userPaymentWithAdditionalDataDtosSuccessfulList, mMultiSecondListSelector, true, true, paymentListType, null);

			successfulListView.setAdapter(userPaymentSuccessfulListAdapter);
			successfulListView.setLayoutManager(new ScrollingLinearLayoutManager(getActivity(), SCROLLING_DURATION_TIME));
			successfulListView.addItemDecoration(new DividerDecoration(getActivity()));
			successfulListView.setEmptyView(emptySuccessfulPaymentView);
			successfulListView.setLoadingView(progressBarCircularIndeterminate);

			transmittedListSwipeRefreshLayout.setRefreshing(false);
			// A swipe clears the indicator at once; no reload is started from here. The same holds
			// for the Simple and Order lists below.
			transmittedListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					transmittedListSwipeRefreshLayout.setRefreshing(false);
				}
			});

		} else if (paymentListType == PaymentListType.Simple) {
			// The invoices are regrouped with title headers, so adapter positions include header
			// rows and do not line up with the raw array.
			List<InvoiceWithAdditionalDataDto> objects = PaymentUtils.generatePaymentsListWithTitleAsHeaderFor(invoiceWithAdditionalDataDtos);
			invoiceWithAdditionalDataListAdapter = InvoiceWithAdditionalDataListAdapter_.getInstance_(getActivity());
			invoiceWithAdditionalDataListAdapter.init(this, objects, mMultiFirstListSelector, false, false);

			listView.setAdapter(invoiceWithAdditionalDataListAdapter);
			listView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			listView.addItemDecoration(new DividerDecoration(getActivity()));
			listView.setEmptyView(emptyPaymentView);
			listView.setLoadingView(progressBarCircularIndeterminate);

			// The listener removes itself first, so it runs only once, after the first layout of
			// the list.
			listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

					if (calledFromScanList) {
						EpofApplication.getEventBus().post(new InvoiceWithAdditionalDataSelectedEvent());
						mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
						// select every body item of the list
						for (int i = 0; i < invoiceWithAdditionalDataListAdapter.getData().size(); i++) {
							// Only rows whose view type is 2 are selected. For example, a list of
							// one header and two invoices ends with a selection count of 2.
							if (invoiceWithAdditionalDataListAdapter.getItemViewType(i) == 2) {
								mMultiFirstListSelector.setSelected(i, true);
							}
						}

						mActionMode.invalidate();
						// The action mode is started before this call because the title refresh
						// dereferences mActionMode.
						refreshSelectedItemCountInTitle();
					}
				}
			});

			listSwipeRefreshLayout.setRefreshing(false);
			listSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					listSwipeRefreshLayout.setRefreshing(false);
				}
			});

		} else if (paymentListType == PaymentListType.Order) {
			// This progress dialog stays open until refreshList dismisses it by the same tag.
			ProgressFragmentDialog_.builder().dialogContent(getString(R.string.updating)).build().show(getFragmentManager(), UPDATE_USERPAYMENT_PROGRESS);

			List<UserPaymentWithAdditionalDataDto> objects = PaymentUtils.generatePaymentsListWithTitleAsHeaderFor(userPaymentWithAdditionalDataDtos);

			userPaymentListOrderAdapter = UserPaymentWithAdditionalDataListAdapter_.getInstance_(getActivity());
			// The Order adapter gets the bank list as it is at this point; refreshList later
			// pushes updated data through setBankData.
			userPaymentListOrderAdapter.init(this, objects, mMultiFirstListSelector, true, false, paymentListType, mBankAccountList);

			orderListView.setAdapter(userPaymentListOrderAdapter);
			orderListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
			orderListView.addItemDecoration(new DividerDecoration(getActivity()));
			orderListView.setEmptyView(emptyPaymentOrderView);
			orderListView.setLoadingView(progressBarCircularIndeterminate);

			orderListSwipeRefreshLayout.setRefreshing(false);

			orderListSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					orderListSwipeRefreshLayout.setRefreshing(false);
				}
			});

		} else if (paymentListType == PaymentListType.Multiple) {
			ProgressFragmentDialog_.builder().dialogContent(getString(R.string.updating)).build()
					.show(getFragmentManager(), UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG);
			// The progress dialog shown just above is tagged so that the presenter side can
			// dismiss it after invoiceSearchSync finishes.
			mPresenter.invoiceSearchSync();
		}
		// The shared loading spinner is hidden after setup, whatever the mode.
		progressBarCircularIndeterminate.setVisibility(View.INVISIBLE);
	}

	private boolean itemsWithTitleEquals(UserPaymentWithAdditionalDataDto userPayment1, UserPaymentWithAdditionalDataDto userPayment2) {
		if (userPayment1.getInvoiceTitle() == null && userPayment2.getInvoiceTitle() == null) {
			return true;
		} else if (userPayment1.getInvoiceTitle() != null && userPayment2.getInvoiceTitle() != null) {
			return userPayment1.getInvoiceTitle().equalsIgnoreCase(userPayment2.getInvoiceTitle());
		} else {
			return false;
		}
	}

	/**
	 * Stores the new bank accounts, forwards them to the Order adapter if it exists, and closes
	 * the Order-mode progress dialog opened in initBaseView.
	 */
	public void refreshList(ArrayList<UserBankAccountDtoWrapper> bankList) {
		mBankAccountList = bankList;
		if (userPaymentListOrderAdapter != null) {
			this.userPaymentListOrderAdapter.setBankData(bankList);
		}
		dismissDialogByTag(UPDATE_USERPAYMENT_PROGRESS);
	}

	@Override
	public void dismissDialogByTag(String tag) {
		// A missing tag is ignored, so dismissing twice or dismissing a dialog never shown does
		// nothing.
		Fragment progress = getFragmentManager().findFragmentByTag(tag);
		if (progress != null) {
			((DialogFragment) progress).dismiss();
		}
	}

	@Override
	protected MultiplePaymentOrderFragmentContract.Presenter getPresenter() {
		return mPresenter;
	}

    /*
     * Lifecycle
     */

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		// The Transmit branch reads the failed adapter, so initBaseView must have run. For
		// example, one pending failed payment shows only the all-pending group, and none shows
		// only the no-pending group.
		if (paymentListType == PaymentListType.Transmit) {
			inflater.inflate(R.menu.menu_multiple_payment_transmitted_order, menu);
			// in case of pending failed transmits
			if (userPaymentFailedListAdapter.getItemCount() != 0) {
				menu.setGroupVisible(R.id.group_all_pending_payments, true);
				menu.setGroupVisible(R.id.group_single_pending_payment, false);
				menu.setGroupVisible(R.id.group_no_pending_payment, false);
			} else {
				menu.setGroupVisible(R.id.group_all_pending_payments, false);
				menu.setGroupVisible(R.id.group_single_pending_payment, false);
				menu.setGroupVisible(R.id.group_no_pending_payment, true);
			}

		} else if (paymentListType == PaymentListType.Order) {
			inflater.inflate(R.menu.menu_multiple_payment_order, menu);
		} else if (this.paymentListType == PaymentListType.Simple) {
			inflater.inflate(R.menu.menu_multiple_payment_simple_list, menu);
			// The document history group is hidden when the screen was opened from the item list.
			if (calledFromItemList) {
				menu.setGroupVisible(R.id.group_document_history, false);
			} else {
				menu.setGroupVisible(R.id.group_document_history, true);
			}
			menu.setGroupVisible(R.id.group_payments_transmit, false);
			menu.setGroupVisible(R.id.group_payments_prepare, false);
		} else if (paymentListType == PaymentListType.Multiple) {
			inflater.inflate(R.menu.menu_multiple_payment_multiple_list, menu);
			menu.setGroupVisible(R.id.group_filter_refresh, true);
			menu.setGroupVisible(R.id.group_payments_transmit, false);
			menu.setGroupVisible(R.id.group_payments_prepare, false);
		}

		// Disable save action, when needed
		MenuItem saveAction = menu.findItem(R.id.action_save_payment_order);
		MenuItem transmitAgainPaymentAction = menu.findItem(R.id.action_transmit_again_payment_order);
		MenuItem transmitAgainFailedPaymentAction = menu.findItem(R.id.action_transmit_pending_payments_again);

		// Validity is computed only when at least one of the three actions exists in the inflated
		// menu. The same result then enables or disables each of them together.
		boolean isEnabled = false;
		if (saveAction != null || transmitAgainPaymentAction != null || transmitAgainFailedPaymentAction != null) {
			isEnabled = PaymentUtils.arePaymentOrdersValid(userPaymentWithAdditionalDataDtos);
		}

		if (saveAction != null) {
			saveAction.setEnabled(isEnabled);
		}

		if (transmitAgainPaymentAction != null) {
			transmitAgainPaymentAction.setEnabled(isEnabled);
		}

		if (transmitAgainFailedPaymentAction != null) {
			transmitAgainFailedPaymentAction.setEnabled(isEnabled);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// In Multiple mode, refresh is visible only when the invoice adapter exists and holds at
		// least one invoice with status Sent.
		if (paymentListType == PaymentListType.Multiple) {
			MenuItem refreshMenu = menu.findItem(R.id.action_refresh_payments);
			if (refreshMenu != null) {
				refreshMenu.setVisible(invoiceWithAdditionalDataListAdapter != null && invoiceWithAdditionalDataListAdapter
						.hasAnyInvoicesWithStatus(InvoiceStatus.Sent));
			}
		}

		// super call should be the last line,
		// otherwise it will override preparation done in this method
		super.onPrepareOptionsMenu(menu);
	}

	/*
	 * Actions sur UserPayment
	 */

	@Override
	public void onInvoiceWithAdditionalDataBodyClick(InvoiceWithAdditionalDataListAdapter.InvoiceWithAdditionalDataBodyViewHolder viewHolder) {
		// A true result means the tap was taken as a selection change, so only the count is
		// updated. Otherwise the tap opens the invoice, and Order and Transmit modes do nothing
		// further here.
		boolean res = mMultiFirstListSelector.tapSelection(viewHolder);
		if (res) {
			refreshSelectedItemCountInTitle();
		} else if (paymentListType == PaymentListType.Multiple) {
			// Read-only invoices go to getUserPaymentAdditionalData by id. Editable ones go to
			// getUserPaymentWithInvoiceIds with a one-element id array. Multiple mode passes false
			// for the caller flags where Simple passes its own.
			if (viewHolder.getInvoiceWithAdditionalDataDto().isReadOnly()) {
				mPresenter.getUserPaymentAdditionalData(viewHolder.getInvoiceWithAdditionalDataDto().getId(), true, false, false, false, fastPayment);
			} else {
				mPresenter.getUserPaymentWithInvoiceIds(new Long[] {viewHolder.getInvoiceWithAdditionalDataDto().getId()}, false, false, false, false, false, false, fastPayment);
			}
		} else if (paymentListType == PaymentListType.Simple) {
			if (viewHolder.getInvoiceWithAdditionalDataDto().isReadOnly()) {
				mPresenter.getUserPaymentAdditionalData(viewHolder.getInvoiceWithAdditionalDataDto().getId(), true, true, calledFromItemList, calledFromScanList, fastPayment);
			} else {
				mPresenter.getUserPaymentWithInvoiceIds(new Long[] {viewHolder.getInvoiceWithAdditionalDataDto().getId()}, false, false, false, true, calledFromItemList, calledFromScanList, fastPayment);
			}
		}
	}

	@Override
	public void onUserPaymentBodyClick(UserPaymentWithAdditionalDataListAdapter.UserPaymentBodyViewHolder viewHolder) {

		// User payment rows never open on tap; a tap only changes the selection while selection is
		// active.
		boolean res = mMultiFirstListSelector.tapSelection(viewHolder);
		if (res) {
			refreshSelectedItemCountInTitle();
		}
	}

	@Override
	public void onInvoiceWithAdditionalDataBodyLongClick(InvoiceWithAdditionalDataListAdapter.InvoiceWithAdditionalDataBodyViewHolder viewHolder) {
		multiSelectorShow(viewHolder);
	}

	@Override
	public void onUserPaymentBodyLongClick(UserPaymentWithAdditionalDataListAdapter.UserPaymentBodyViewHolder viewHolder) {
		multiSelectorShow(viewHolder);
	}

	/**
	 * The event-bus post comes first, then the action mode is opened and the row is selected.
	 * invalidate triggers onPrepareActionMode before the title shows the count.
	 */
	private void multiSelectorShow(InvoiceWithAdditionalDataListAdapter.InvoiceWithAdditionalDataBodyViewHolder viewHolder) {
		EpofApplication.getEventBus().post(new InvoiceWithAdditionalDataSelectedEvent(viewHolder.getInvoiceWithAdditionalDataDto()));
		mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
		mMultiFirstListSelector.setSelected(viewHolder, true);
		mActionMode.invalidate();
		refreshSelectedItemCountInTitle();
	}

	private void multiSelectorShow(UserPaymentWithAdditionalDataListAdapter.UserPaymentBodyViewHolder viewHolder) {
		// The same sequence as the invoice version, but it posts a UserPaymentSelectedEvent
		// carrying the tapped payment.
		EpofApplication.getEventBus().post(new UserPaymentSelectedEvent(viewHolder.getUserPaymentDto()));
		mActionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(mMultiActionCallback);
		mMultiFirstListSelector.setSelected(viewHolder, true);
		mActionMode.invalidate();
		refreshSelectedItemCountInTitle();
	}

	/**
	 * Non-null only between a multiSelectorShow (or scan-list auto-selection) and
	 * onDestroyActionMode.
	 */
	ActionMode mActionMode;

	/**
	 * This field initializer runs after mMultiFirstListSelector's, which is declared earlier in
	 * the class, so the callback receives a non-null selector.
	 */
	private ActionMode.Callback mMultiActionCallback = new ModalMultiSelectorCallback(mMultiFirstListSelector) {

		@Override
		public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {

			// The contextual Transmit menu shows only the single-pending group, unlike the options
			// menu, which shows the all-pending or no-pending group.
			if (paymentListType == PaymentListType.Transmit) {
				getActivity().getMenuInflater().inflate(R.menu.menu_multiple_payment_transmitted_order, menu);
				menu.setGroupVisible(R.id.group_all_pending_payments, false);
				menu.setGroupVisible(R.id.group_single_pending_payment, true);
				menu.setGroupVisible(R.id.group_no_pending_payment, false);
			} else if (paymentListType == PaymentListType.Simple) {
				getActivity().getMenuInflater().inflate(R.menu.menu_multiple_payment_simple_list, menu);
				menu.setGroupVisible(R.id.group_document_history, false);
				menu.setGroupVisible(R.id.group_payments_transmit, true);
				// From the scan list, transmit is pinned to the action bar and the prepare group
				// is hidden.
				if (calledFromScanList) {
					MenuItem item = menu.findItem(R.id.action_transmit_payments);
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					menu.setGroupVisible(R.id.group_payments_prepare, false);
				} else {
					menu.setGroupVisible(R.id.group_payments_prepare, true);
				}

			} else if (paymentListType == PaymentListType.Multiple) {
				getActivity().getMenuInflater().inflate(R.menu.menu_multiple_payment_multiple_list, menu);
				menu.setGroupVisible(R.id.group_filter_refresh, false);
				menu.setGroupVisible(R.id.group_payments_transmit, true);
				menu.setGroupVisible(R.id.group_payments_prepare, true);
			}

			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
			// Called before any selection-based hiding, and before the super call at the end.
			setClearOnPrepare(false);
			// If any selected invoice is read-only, both the transmit and prepare groups are
			// hidden. For example, with three selected and one read-only, neither group shows.
			if (paymentListType == PaymentListType.Simple || paymentListType == PaymentListType.Multiple) {

				List<Integer> selectedItemPostions = mMultiFirstListSelector.getSelectedPositions();
				List<InvoiceWithAdditionalDataDto> invoiceWithAdditionalDataDtoList = invoiceWithAdditionalDataListAdapter
						.getInvoiceWithAdditionalDataDtos(selectedItemPostions);
				for (InvoiceWithAdditionalDataDto invoiceWithAdditionalDataDto : invoiceWithAdditionalDataDtoList) {
					if (invoiceWithAdditionalDataDto.isReadOnly()) {
						menu.setGroupVisible(R.id.group_payments_transmit, false);
						menu.setGroupVisible(R.id.group_payments_prepare, false);
					}
				}
			}
			return super.onPrepareActionMode(actionMode, menu);
		}

		@Override
		public void onDestroyActionMode(ActionMode actionMode) {
			mMultiFirstListSelector.clearSelections();
			mMultiFirstListSelector.setSelectable(false);
			mActionMode = null;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
			switch (menuItem.getItemId()) {
				case R.id.action_prepare_payments: {
					// Ids are read before mActionMode.finish(), because finishing runs
					// onDestroyActionMode, which clears the selection.
					List<Long> orderIds = getInvoiceIds();
					mPresenter
							.getUserPaymentWithInvoiceIds(orderIds.toArray(new Long[orderIds.size()]), true, true, true, paymentListType == PaymentListType.Simple,
									calledFromItemList, calledFromScanList, fastPayment);
					mActionMode.finish();
					break;
				}
				case R.id.action_transmit_payments: {
					List<Long> orderIds = getInvoiceIds();
					// Identical to prepare except that the second flag is false instead of true.
					// The fourth flag is true only in Simple mode.
					mPresenter
							.getUserPaymentWithInvoiceIds(orderIds.toArray(new Long[orderIds.size()]), true, false, true, paymentListType == PaymentListType.Simple,
									calledFromItemList, calledFromScanList, fastPayment);
					mActionMode.finish();
					break;
				}
				case R.id.action_transmit_again_payment_order: {
					// The listener learns the current list type before the selected failed
					// payments are saved again with the flag true.
					mListener.onPaymentListTypeChanged(paymentListType);
					List<Integer> selectedItemPositions = mMultiFirstListSelector.getSelectedPositions();
					List<UserPaymentWithAdditionalDataDto> userPaymentList = userPaymentFailedListAdapter.getUserPaymentDtos(selectedItemPositions);
					mPresenter.saveUserPayment(userPaymentList.toArray(new UserPaymentWithAdditionalDataDto[userPaymentList.size()]), true);
					mActionMode.finish();
					break;
				}
				// With confirm-before-delete set, the deletion waits for onConfirmDelete.
				// Otherwise it runs at once; either way deleteFailedUserPaymentFromList ends the
				// action mode.
				case R.id.action_delete_payment_order: {
					if (EpofSharedPreferences.getConfirmBeforeDelete()) {
						showConfirmDialog();
					} else {
						deleteFailedUserPaymentFromList();
					}
					break;
				}
			}

			// Returns false for every item, including ones it handled.
			return false;
		}

	};

	/**
	 * A count of zero closes the contextual bar. A count of three sets the title to "3" and
	 * refreshes the menu.
	 */
	private void refreshSelectedItemCountInTitle() {
		int selectedCount = mMultiFirstListSelector.getSelectionSize();
		if (selectedCount == 0) {
			mActionMode.finish();
		} else {
			mActionMode.setTitle(String.valueOf(selectedCount));
			mActionMode.invalidate();
		}
	}

	private void deleteFailedUserPaymentFromList() {
		// Positions are read before finish(), because finishing clears the selector.
		List<Integer> selectedItemPositions = mMultiFirstListSelector.getSelectedPositions();
		userPaymentFailedListAdapter.removeItems(selectedItemPositions);
		mActionMode.finish();
		// deselect to keep position reference in order to avoid index out of bounds exception
		mMultiFirstListSelector.clearSelections();
		// Rebuilding the options menu re-evaluates the failed count. Removing the last failed
		// payment switches to the no-pending group.
		getActivity().invalidateOptionsMenu();
	}

	/*
	 * Actions sur le paiement
	 */
	protected void close() {
		finishAndCloseSummaryAndList();
	}

	/**
	 * Returns RESULT_OK with a CLOSE_SUMMARY_AND_CLOSE_LIST extra to the calling activity and then
	 * finishes. close() and done() both end here.
	 */
	private void finishAndCloseSummaryAndList() {
		Intent data = new Intent();
		data.putExtra("CLOSE_SUMMARY_AND_CLOSE_LIST", true);
		getActivity().setResult(Activity.RESULT_OK, data);
		getActivity().finish();
	}

	/**
	 * Resends every payment in the failed list, not just the selected ones, after telling the
	 * listener the current list type.
	 */
	protected void transmitPendingPaymentsAgain() {
		mListener.onPaymentListTypeChanged(paymentListType);
		mPresenter.saveUserPayment(
				userPaymentFailedListAdapter.getData().toArray(new UserPaymentWithAdditionalDataDto[userPaymentFailedListAdapter.getData().size()]), true);
	}

	protected void done() {
		finishAndCloseSummaryAndList();
	}

	protected void save() {
		mListener.onPaymentListTypeChanged(paymentListType);
		// Saves the full payment array with the flag false, where the retransmit paths pass true.
		mPresenter.saveUserPayment(userPaymentWithAdditionalDataDtos, false);
	}

	protected void filter() {
		// Without a network only a toast is shown. Otherwise the filter screen's OK result
		// triggers a full search sync in onActivityResult.
		if (mDeviceInfo.isNetworkAvailable()) {
			MultiplePaymentFilterActivity_.intent(this).startForResult(UPDATE_FILTER_REQUEST_CODE);
		} else {
			showToastForNoConnection();
		}
	}

	protected void refresh() {
		// Nothing is sent to the listener when no sent invoice falls within the last year.
		// Otherwise it receives the invoices, their ids and an empty document id list.
		ArrayList<InvoiceWithAdditionalDataDto> invoicesOneYearBack = getAllInvoiceIdsOneYearBack();
		if (invoicesOneYearBack.size() > 0) {
			ArrayList<Long> invoiceIds = new ArrayList<>();
			for (InvoiceWithAdditionalDataDto invoice : invoicesOneYearBack) {
				invoiceIds.add(invoice.getId());
			}
			mListener.onPaymentStatusUpdate(invoicesOneYearBack, invoiceIds, new ArrayList<String>());
		}
	}

	/**
	 * Enable refresh for invoices which was sent and with execution date of less than one year old
	 *
	 * @return list of invoice domain
	 */
	private ArrayList<InvoiceWithAdditionalDataDto> getAllInvoiceIdsOneYearBack() {
		ArrayList<InvoiceWithAdditionalDataDto> invoices = new ArrayList<>();
		// Without an invoice adapter the result is empty. An invoice qualifies only if its status
		// is Sent and its execution date is strictly after now minus one year. For example, one
		// sent six months ago is kept, while one with a null date or sent thirteen months ago is
		// skipped.
		if (invoiceWithAdditionalDataListAdapter != null) {
			List<InvoiceWithAdditionalDataDto> list = invoiceWithAdditionalDataListAdapter.getData();
			for (InvoiceWithAdditionalDataDto invoice : list) {
				Calendar oneYearBack = Calendar.getInstance();
				oneYearBack.add(Calendar.YEAR, -1);
				if (invoice.getInvoiceStatus() == InvoiceStatus.Sent && invoice.getExecutionDate() != null && invoice.getExecutionDate()
						.after(oneYearBack.getTime())) {
					invoices.add(invoice);
				}
			}
		}

		return invoices;
	}

	/**
	 * Opens the tagged progress dialog and starts the presenter's invoice search, the same as the
	 * no-argument reload.
	 */
	public void refreshInvoiceList() {
		//Update invoice list
		ProgressFragmentDialog_.builder().dialogContent(getString(R.string.updating)).build().show(getFragmentManager(), UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG);
		mPresenter.invoiceSearchSync();
	}

    /*
     * Actions au clic sur les boutons
     */

	protected void documentHistory() {

		// An unverified address leads to the confirmation code dialog instead of the history.
		// Confirming it continues in onConfirmationCodeConfirmed.
		if (!(boolean) EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
			openConfirmationCodeFragmentDialog();
		} else {
			// current assumption is that every invoice dto of this screen shares the same documentDto
			if (invoiceWithAdditionalDataDtos.length > 0 && invoiceWithAdditionalDataDtos[0].getDocumentId() != null) {
				// Only the first invoice's document id is used. A failed document lookup is shown
				// as an alert, not thrown.
				String documentId = invoiceWithAdditionalDataDtos[0].getDocumentId();
				try {
					Document doc = mDocumentManager.getDocument(documentId);
					PaymentStatusHistoryActivity_.intent(this).documentDtoId(documentId).lastStatus(doc.getPaymentStatus()).startForResult(STATUS_HISTORY_REQUEST_CODE);
				} catch (EpofException e) {
					showAlertForException(e);
				}
			} else {
				EpofLog.e(LOGGER, "no invoiceDtos found");
			}
		}
	}

	private void openConfirmationCodeFragmentDialog() {
		ConfirmationCodeFragmentDialog dialog = ConfirmationCodeFragmentDialog.newInstance();
		// The dialog reports back through the ConfirmationCodeDialogListener methods of this
		// fragment.
		dialog.setTargetFragment(this, -3);
		dialog.show(getFragmentManager(), ConfirmationCodeFragmentDialog.class.getSimpleName());
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		if (contentView == null) {
			return null;
		}
		return (T) contentView.findViewById(id);
	}

	@Override
	public AppCompatActivity getMvpActivity() {
		return (AppCompatActivity) getActivity();
	}

	@Override
	public void onConfirmationCodeDeclined() {
	}

	/**
	 * Prepares address verification and restarts the user status through the presenter. Any
	 * exception is only logged at debug level.
	 */
	@Override
	public void onConfirmationCodeConfirmed() {
		try {
			mUserSessionManager.prepareToVerifyAddress(getActivity());
			mPresenter.startUpUserStatus();
		} catch (Exception e) {
			EpofLog.d(LOGGER, "Error on try to call logout", e);
		}
	}

	/**
	 * Non-static inner class, so each event posted on the event bus also holds a reference to this
	 * fragment.
	 */
	public class UserPaymentSelectedEvent {
		private UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto;

		public UserPaymentSelectedEvent(UserPaymentWithAdditionalDataDto userPaymentDto) {
			mUserPaymentWithAdditionalDataDto = userPaymentDto;
		}

		public UserPaymentWithAdditionalDataDto getUserPaymentDto() {
			return mUserPaymentWithAdditionalDataDto;
		}
	}

	public class InvoiceWithAdditionalDataSelectedEvent {
		private InvoiceWithAdditionalDataDto mInvoiceWithAdditionalDataDto;

		/**
		 * Posted with no invoice when the scan list auto-selects every row, so
		 * getInvoiceWithAdditionalDataDto returns null in that case.
		 */
		public InvoiceWithAdditionalDataSelectedEvent() {

		}

		public InvoiceWithAdditionalDataSelectedEvent(InvoiceWithAdditionalDataDto invoiceWithAdditionalDataDto) {
			mInvoiceWithAdditionalDataDto = invoiceWithAdditionalDataDto;
		}

		public InvoiceWithAdditionalDataDto getInvoiceWithAdditionalDataDto() {
			return mInvoiceWithAdditionalDataDto;
		}
	}

	public void setUserPaymentWithAdditionalDataDtos(UserPaymentWithAdditionalDataDto[] userPaymentDtos) {
		userPaymentWithAdditionalDataDtos = userPaymentDtos;
	}

	public void setInvoiceWithAdditionalDataDtos(InvoiceWithAdditionalDataDto[] invoices) {
		this.invoiceWithAdditionalDataDtos = invoices;
	}

	/**
	 * Replaces the array and rebuilds the header-grouped list in the existing adapter. The adapter
	 * must already be set.
	 */
	public void updateInvoiceWithAdditionalDataDtos(InvoiceWithAdditionalDataDto[] invoices) {
		this.invoiceWithAdditionalDataDtos = invoices;

		List<InvoiceWithAdditionalDataDto> objects = PaymentUtils.generatePaymentsListWithTitleAsHeaderFor(invoices);
		invoiceWithAdditionalDataListAdapter.setData(objects);
	}

	/**
	 * Must be called before onCreateView, since the layout, adapters and menus all branch on this
	 * value.
	 */
	public void setPaymentListType(PaymentListType inPaymentListType) {
		this.paymentListType = inPaymentListType;
	}

	public void setCalledFromItemList(boolean inCalledFromItemList) {
		this.calledFromItemList = inCalledFromItemList;
	}

	public void setCalledFromScanList(boolean inCalledFromScanList) {
		this.calledFromScanList = inCalledFromScanList;
	}

	public void setFastPayment(boolean inFastPayment) {
		this.fastPayment = inFastPayment;
	}

	/**
	 * Duplicate document ids collapse. For example, three invoices from two documents give two
	 * ids, in HashSet order rather than list order.
	 */
	private String[] getDocumentsId() {
		HashSet<String> documentIds = new HashSet<>();
		for (int i = 0; i < invoiceWithAdditionalDataDtos.length; i++) {
			documentIds.add(invoiceWithAdditionalDataDtos[i].getDocumentId());
		}
		return documentIds.toArray(new String[documentIds.size()]);
	}

	private void reloadInvoiceWithAdditionalDataDtos(String[] documentIds, boolean calledFromItemList, boolean calledFromScanList, boolean fastPayment) {
		// An empty id array starts no reload.
		if (documentIds.length > 0) {
			mPresenter.getInvoicesWithDocumentIds(documentIds, false, false, false, calledFromItemList, calledFromScanList, fastPayment);
		}
	}

	private void reloadInvoiceWithAdditionalDataDtos() {
		ProgressFragmentDialog_.builder().dialogContent(getString(R.string.updating)).build().show(getFragmentManager(), UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG);
		mPresenter.invoiceSearchSync();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a single-invoice screen returns OK, KILL_MULTI_EXTRA finishes the activity. RELOAD
		// reloads by document ids in Simple mode and by a full search sync otherwise.
		if (requestCode == MultiplePaymentOrderFragment.ACTIONS_ON_SINGLE_INVOICE_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				if (data != null && data.hasExtra("KILL_MULTI_EXTRA")) {
					getActivity().finish();
				} else if (data != null && data.hasExtra("RELOAD")) {
					if (PaymentListType.Simple.equals(paymentListType)) {
						reloadInvoiceWithAdditionalDataDtos(getDocumentsId(), calledFromItemList, calledFromScanList, fastPayment);
					} else {
						reloadInvoiceWithAdditionalDataDtos();
					}
				}
			}
		} else if (requestCode == UPDATE_FILTER_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				reloadInvoiceWithAdditionalDataDtos();
			}
		}
	}

	@Override
	public PaymentListType getPaymentListType() {
		return paymentListType;
	}

	@Override
	public InvoiceWithAdditionalDataListAdapter getInvoiceWithAdditionalDataListAdapter() {
		return invoiceWithAdditionalDataListAdapter;
	}

	@Override
	public void setInvoiceWithAdditionalDataListAdapter(InvoiceWithAdditionalDataListAdapter invoiceWithAdditionalDataListAdapter) {
		this.invoiceWithAdditionalDataListAdapter = invoiceWithAdditionalDataListAdapter;
	}

	/**
	 * Multiple-mode views are not wired in this fragment. These contract getters expose them so
	 * the presenter can attach its own adapter and handlers.
	 */
	@Override
	public EmptyRecyclerView getMultipleListView() {
		return multipleListView;
	}

	@Override
	public MultiSelector getMultiFirstListSelector() {
		return mMultiFirstListSelector;
	}

	@Override
	public View getEmptyPaymentMultipleView() {
		return emptyPaymentMultipleView;
	}

	@Override
	public ProgressBarCircularIndeterminate getProgressBarCircularIndeterminate() {
		return progressBarCircularIndeterminate;
	}

	@Override
	public SwipeRefreshLayout getMultipleListSwipeRefreshLayout() {
		return multipleListSwipeRefreshLayout;
	}

	@Override
	public MultiplePaymentOrderFragmentListener getListener() {
		return mListener;
	}

	@Override
	public InvoiceWithAdditionalDataListAdapter.InvoiceWithAdditionalDataBodyListAdapterCallback getInvoiceWithAdditionalDataBodyListAdapterCallback() {
		// Returns this fragment as the invoice row callback, so adapters built by the presenter
		// route clicks to the handlers above.
		return this;
	}

}
