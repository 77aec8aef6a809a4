/*
 * Subclass of MultiplePaymentOrderFragment that fills in its arguments, shared collaborators,
 * saved state and view references through the AndroidAnnotations runtime, then leaves the
 * behaviour to the superclass. builder() stores values in an argument Bundle. onCreate runs init_,
 * which reads those arguments, fetches the presenter and managers, restores saved state and calls
 * afterInject. onViewCreated triggers onViewChanged, which looks up every view by id and then
 * calls initBaseView and afterViewInitialized. Menu items are routed to superclass actions,
 * dismissDialogByTag is moved onto the UI thread and onConfirmationCodeConfirmed onto a background
 * thread.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * A fragment containing a list view.
 */
public final class MultiplePaymentOrderFragment_ extends MultiplePaymentOrderFragment
	implements HasViews, OnViewChangedListener
{

	/**
	 * Bundle keys shared by FragmentBuilder_ and injectFragmentArguments_; onSaveInstanceState
	 * reuses the same strings as literals for its saved-state keys.
	 */
	public final static String PAYMENT_LIST_TYPE_ARG = "paymentListType";
	public final static String CALLED_FROM_ITEM_LIST_ARG = "calledFromItemList";
	public final static String CALLED_FROM_SCAN_LIST_ARG = "calledFromScanList";
	public final static String FAST_PAYMENT_ARG = "fastPayment";
	public final static String M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG = "mWrapperUserPaymentWithAdditionalDataDtos";
	public final static String M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTO_ARG = "mWrapperInvoiceWithAdditionalDataDto";

	/**
	 * Root view returned by the superclass's onCreateView; internalFindViewById searches only
	 * inside it, and onDestroyView clears it.
	 */
	private View contentView_;

	/**
	 * Holds the listener that init_ registers, so that onViewCreated notifies this fragment alone.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this fragment's notifier the current one so that the registration inside init_
		// lands in it; the previous notifier is put back after super.onCreate, which keeps the
		// swap limited to this call.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// init_ runs before super.onCreate, so arguments, collaborators and restored state are
		// already set when the superclass's onCreate runs.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView has run or after onDestroyView; the cast to T is
		// unchecked, so a wrong type only fails where the result is used.
		return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Keeps the root view so that later id lookups have something to search; the superclass
		// chooses and inflates the layout.
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops every view reference once the view is gone, while the fragment instance itself may
		// live on; onViewChanged assigns them again on the next onViewCreated.
		contentView_ = null;
		listView = null;
		listSwipeRefreshLayout = null;
		multipleListView = null;
		multipleListSwipeRefreshLayout = null;
		orderListView = null;
		orderListSwipeRefreshLayout = null;
		failedListView = null;
		successfulListView = null;
		transmittedListSwipeRefreshLayout = null;
		emptyPaymentView = null;
		emptyPaymentMultipleView = null;
		emptyPaymentOrderView = null;
		emptyFailedPaymentView = null;
		emptySuccessfulPaymentView = null;
		textView_failed_payments = null;
		textView_failed_payments_list_empty_view = null;
		textView_successful_payments = null;
		textView_successful_payments_list_empty_view = null;
		progressBarCircularIndeterminate = null;
	}

	private void init_(Bundle savedInstanceState) {
		// Registers into onViewChangedNotifier_, which onCreate has made the current notifier.
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		// Arguments are read before restoreSavedInstanceState_, so a saved value wins over the
		// argument with the same key, e.g. a fastPayment argument of true is replaced by a saved
		// false after recreation.
		injectFragmentArguments_();
		// The presenter and managers are obtained through getInstance_ with the host activity,
		// before saved state is restored.
		mPresenter = MultiplePaymentOrderFragmentPresenter_.getInstance_(getActivity());
		mDeviceInfo = EpofDeviceInfo_.getInstance_(getActivity());
		mDocumentManager = DocumentManager_.getInstance_(getActivity());
		mUserSessionManager = UserSessionManager_.getInstance_(getActivity());
		restoreSavedInstanceState_(savedInstanceState);
		// afterInject runs last, once arguments, collaborators and saved state are all in place.
		afterInject();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Calls onViewChanged with this fragment as HasViews, so every lookup goes through
		// internalFindViewById on contentView_.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * Starting point for creating the fragment with typed arguments instead of a hand-built
	 * Bundle.
	 */
	public static MultiplePaymentOrderFragment_.FragmentBuilder_ builder() {
		return new MultiplePaymentOrderFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// A lookup yields null when the id is absent from the inflated layout; a view of a
		// different type fails the cast with ClassCastException.
		listView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.listView_multiple_simple_payments));
		listSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listView_multiple_simple_payments_swipe_refresh_layout));
		multipleListView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.listView_multiple_multiple_payments));
		multipleListSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listView_multiple_multiple_payments_swipe_refresh_layout));
		orderListView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.listView_multiple_order_payments));
		orderListSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listView_multiple_order_payments_swipe_refresh_layout));
		failedListView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.listView_failed_payments));
		successfulListView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.listView_successful_payments));
		transmittedListSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.listView_transmitted_payments_swipe_refresh_layout));
		emptyPaymentView = hasViews.internalFindViewById(R.id.textView_payments_simple_list_empty_view);
		emptyPaymentMultipleView = hasViews.internalFindViewById(R.id.textView_payments_multiple_list_empty_view);
		emptyPaymentOrderView = hasViews.internalFindViewById(R.id.textView_payments_order_list_empty_view);
		emptyFailedPaymentView = hasViews.internalFindViewById(R.id.textView_failed_payments_list_empty_view);
		emptySuccessfulPaymentView = hasViews.internalFindViewById(R.id.textView_successful_payments_list_empty_view);
		textView_failed_payments = ((TextView) hasViews.internalFindViewById(R.id.textView_failed_payments));
		textView_successful_payments = ((TextView) hasViews.internalFindViewById(R.id.textView_successful_payments));
		progressBarCircularIndeterminate = ((ProgressBarCircularIndeterminate) hasViews.internalFindViewById(R.id.progressBarCircularInvoice));
		// The two empty-view TextView fields reuse the views already found for
		// emptyFailedPaymentView and emptySuccessfulPaymentView instead of looking them up again.
		textView_failed_payments_list_empty_view = ((TextView) emptyFailedPaymentView);
		textView_successful_payments_list_empty_view = ((TextView) emptySuccessfulPaymentView);
		// Called only after every view field above has been assigned, so both hooks can use them.
		initBaseView();
		afterViewInitialized();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		// Without arguments every field keeps its existing value; each key is checked on its own,
		// so a missing key leaves its field alone rather than resetting a boolean to false.
		if (args != null) {
			if (args.containsKey(PAYMENT_LIST_TYPE_ARG)) {
				paymentListType = ((PaymentListType) args.getSerializable(PAYMENT_LIST_TYPE_ARG));
			}
			if (args.containsKey(CALLED_FROM_ITEM_LIST_ARG)) {
				calledFromItemList = args.getBoolean(CALLED_FROM_ITEM_LIST_ARG);
			}
			if (args.containsKey(CALLED_FROM_SCAN_LIST_ARG)) {
				calledFromScanList = args.getBoolean(CALLED_FROM_SCAN_LIST_ARG);
			}
			if (args.containsKey(FAST_PAYMENT_ARG)) {
				fastPayment = args.getBoolean(FAST_PAYMENT_ARG);
			}
			if (args.containsKey(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG)) {
				mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) args.getSerializable(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG));
			}
			if (args.containsKey(M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTO_ARG)) {
				mWrapperInvoiceWithAdditionalDataDto = ((WrapperInvoiceWithAdditionalDataDto) args.getSerializable(M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTO_ARG));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids are matched one by one; any id not listed falls through to the superclass, whose
		// result is returned.
		int i = item.getItemId();
		if (i == R.id.action_close_payment_order) {
			close();
			return true;
		} else if (i == R.id.action_transmit_pending_payments_again) {
			transmitPendingPaymentsAgain();
			return true;
		} else if (i == R.id.action_done_payment_order) {
			done();
			return true;
		} else if (i == R.id.action_save_payment_order) {
			save();
			return true;
		} else if (i == R.id.action_filter_payments) {
			filter();
			return true;
		} else if (i == R.id.action_refresh_payments) {
			refresh();
			return true;
		} else if (i == R.id.action_document_history) {
			documentHistory();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Keys must match those read in restoreSavedInstanceState_;
		// userPaymentWithAdditionalDataDtos, mBankAccountList and invoiceWithAdditionalDataDtos
		// are saved even though they are not fragment arguments.
		savedInstanceState.putSerializable("paymentListType", paymentListType);
		savedInstanceState.putBoolean("calledFromItemList", calledFromItemList);
		savedInstanceState.putBoolean("calledFromScanList", calledFromScanList);
		savedInstanceState.putBoolean("fastPayment", fastPayment);
		savedInstanceState.putSerializable("mWrapperUserPaymentWithAdditionalDataDtos", mWrapperUserPaymentWithAdditionalDataDtos);
		savedInstanceState.putSerializable("userPaymentWithAdditionalDataDtos", userPaymentWithAdditionalDataDtos);
		savedInstanceState.putSerializable("mWrapperInvoiceWithAdditionalDataDto", mWrapperInvoiceWithAdditionalDataDto);
		savedInstanceState.putSerializable("mBankAccountList", mBankAccountList);
		savedInstanceState.putSerializable("invoiceWithAdditionalDataDtos", invoiceWithAdditionalDataDtos);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		// On a first creation there is no bundle, so the values read from the arguments stay.
		if (savedInstanceState == null) {
			return ;
		}
		paymentListType = ((PaymentListType) savedInstanceState.getSerializable("paymentListType"));
		// getBoolean gives false and getSerializable gives null for a key that is absent, so the
		// restored fields are always overwritten once a bundle exists.
		calledFromItemList = savedInstanceState.getBoolean("calledFromItemList");
		calledFromScanList = savedInstanceState.getBoolean("calledFromScanList");
		fastPayment = savedInstanceState.getBoolean("fastPayment");
		mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable("mWrapperUserPaymentWithAdditionalDataDtos"));
		userPaymentWithAdditionalDataDtos = ((UserPaymentWithAdditionalDataDto[]) savedInstanceState.getSerializable("userPaymentWithAdditionalDataDtos"));
		mWrapperInvoiceWithAdditionalDataDto = ((WrapperInvoiceWithAdditionalDataDto) savedInstanceState.getSerializable("mWrapperInvoiceWithAdditionalDataDto"));
		// Raw ArrayList cast; the element types are not checked here.
		mBankAccountList = ((ArrayList) savedInstanceState.getSerializable("mBankAccountList"));
		invoiceWithAdditionalDataDtos = ((InvoiceWithAdditionalDataDto[]) savedInstanceState.getSerializable("invoiceWithAdditionalDataDtos"));
	}

	@Override
	public void dismissDialogByTag(final String tag) {
		// Posts the superclass call to the main thread with zero delay, so this method can be
		// called from any thread.
		UiThreadExecutor.runTask("", new Runnable() {


			@Override
			public void run() {
				MultiplePaymentOrderFragment_.super.dismissDialogByTag(tag);
			}

		}
		, 0);
	}

	@Override
	public void onConfirmationCodeConfirmed() {
		// Runs the superclass handler on a background executor thread, and this method returns
		// without waiting for it.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


			@Override
			public void execute() {
				try {
					MultiplePaymentOrderFragment_.super.onConfirmationCodeConfirmed();
				} catch (Throwable e) {
					// Any Throwable, Errors included, is passed to the default uncaught-exception
					// handler instead of being lost inside the executor.
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}

		}
		);
	}

	/**
	 * Collects argument values in the args Bundle it inherits from FragmentBuilder and attaches
	 * them on build.
	 */
	public static class FragmentBuilder_
		extends FragmentBuilder<MultiplePaymentOrderFragment_.FragmentBuilder_, MultiplePaymentOrderFragment>
	{


		@Override
		public MultiplePaymentOrderFragment build() {
			MultiplePaymentOrderFragment_ fragment_ = new MultiplePaymentOrderFragment_();
			// The Bundle becomes the fragment's arguments, which injectFragmentArguments_ reads
			// during onCreate.
			fragment_.setArguments(args);
			return fragment_;
		}

		/**
		 * Each setter returns the builder for chaining, e.g.
		 * builder().paymentListType(type).fastPayment(true).build().
		 */
		public FragmentBuilder_ paymentListType(PaymentListType paymentListType) {
			args.putSerializable(PAYMENT_LIST_TYPE_ARG, paymentListType);
			return this;
		}

		public FragmentBuilder_ calledFromItemList(boolean calledFromItemList) {
			args.putBoolean(CALLED_FROM_ITEM_LIST_ARG, calledFromItemList);
			return this;
		}

		public FragmentBuilder_ calledFromScanList(boolean calledFromScanList) {
			args.putBoolean(CALLED_FROM_SCAN_LIST_ARG, calledFromScanList);
			return this;
		}

		public FragmentBuilder_ fastPayment(boolean fastPayment) {
			args.putBoolean(FAST_PAYMENT_ARG, fastPayment);
			return this;
		}

		/**
		 * Stored as a Serializable, so the wrapper is written under the key that
		 * injectFragmentArguments_ checks.
		 */
		public FragmentBuilder_ mWrapperUserPaymentWithAdditionalDataDtos(WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos) {
			args.putSerializable(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG, mWrapperUserPaymentWithAdditionalDataDtos);
			return this;
		}

		/**
		 * Stored as a Serializable under the invoice wrapper key; a later call with the same key
		 * replaces the earlier value.
		 */
		public FragmentBuilder_ mWrapperInvoiceWithAdditionalDataDto(WrapperInvoiceWithAdditionalDataDto mWrapperInvoiceWithAdditionalDataDto) {
			args.putSerializable(M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTO_ARG, mWrapperInvoiceWithAdditionalDataDto);
			return this;
		}

	}

}
