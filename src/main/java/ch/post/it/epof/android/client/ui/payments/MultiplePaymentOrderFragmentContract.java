/*
 * Declares the contract between the multiple-payment-order fragment and its presenter. Presenter
 * carries the calls the view makes to load, save and sync user payments and invoices. View exposes
 * the adapter, selector, progress bar, swipe-refresh layout, list, empty view, listener and list
 * type that a presenter can work on.
 */
package ch.post.it.epof.android.client.ui.payments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public interface MultiplePaymentOrderFragmentContract
{

    interface Presenter extends MvpPresenter<MultiplePaymentOrderFragmentContract.View>
    {
        /**
         * Initialize the presenter
         *
         * @param argumentContainer the view the presenter works with
         */
        void initPresenter(MultiplePaymentOrderFragmentContract.View argumentContainer);

        /**
         * All eight flags are booleans, so passing two of them in the wrong order still compiles.
         * Callers must follow this exact order.
         */
        void getUserPaymentWithInvoiceIds(Long[] mSelectedInvoiceIds, boolean showLoading, boolean isRefreshed, boolean isFirstAdapterPage, boolean isDeletion, boolean isFilterOrSorting, boolean getSync, boolean forceCallPayment);

        /**
         * The flag order here differs from getUserPaymentWithInvoiceIds, since isFilterOrEndless
         * comes before isRefreshed.
         */
        void getInvoicesWithDocumentIds(String[] mSelectedDocumentIds, boolean showLoading, boolean isFilterOrEndless, boolean isRefreshed, boolean isSorting, boolean isClick, boolean getSync);

        /**
         * This takes the payment array together with the loadDetails flag.
         */
        void saveUserPayment(UserPaymentWithAdditionalDataDto[] mClonedUserPaymentWithAdditionalDataDtos, boolean loadDetails);

        void invoiceSearchSync();

        void startUpUserStatus();

        /**
         * The payment is chosen by a single paymentId, and five boolean flags follow it in this
         * order.
         */
        void getUserPaymentAdditionalData(Long paymentId, boolean loadDocumentDetails, boolean getSync, boolean removeFromAdapterList, boolean updateContactAdapter, boolean isClick);

    }

    /**
     * Inside this interface the name View means the contract type, so android's View has to be
     * written out in full below.
     */
    interface View extends MvpFragmentView
    {
        /**
         * This setter pairs with getInvoiceWithAdditionalDataListAdapter, so a presenter can
         * install the adapter and read it back later.
         */
        void setInvoiceWithAdditionalDataListAdapter(InvoiceWithAdditionalDataListAdapter invoiceWithAdditionalDataListAdapter);

        MultiSelector getMultiFirstListSelector();

        InvoiceWithAdditionalDataListAdapter getInvoiceWithAdditionalDataListAdapter();

        ProgressBarCircularIndeterminate getProgressBarCircularIndeterminate();

        android.view.View getEmptyPaymentMultipleView();

        InvoiceWithAdditionalDataListAdapter.InvoiceWithAdditionalDataBodyListAdapterCallback getInvoiceWithAdditionalDataBodyListAdapterCallback();

        SwipeRefreshLayout getMultipleListSwipeRefreshLayout();

        MultiplePaymentOrderFragment.MultiplePaymentOrderFragmentListener getListener();

        EmptyRecyclerView getMultipleListView();

        PaymentListType getPaymentListType();

    }
}
