/*
 * Declares the view and presenter roles of the multiple-payment order screen. The view holds the
 * bank-account list, the payment-list type, the fragment tag and the screen's flags. It also
 * offers actions to execute payments, reload the order fragment and close the summary. The
 * presenter is set up with loader and fragment managers, loads bank accounts and reloads invoices.
 */
package ch.post.it.epof.android.client.ui.payments;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;

import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDtoWrapper;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseLayoutActivityView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.ArrayList;

public interface MultiplePaymentOrderActivityContract {

    public interface View extends MvpBaseLayoutActivityView {

        /**
         * The presenter clears and refills the returned list in place, so this must hand back the
         * same mutable list on each call.
         */
        ArrayList<UserBankAccountDtoWrapper> getBankAccountList();

        void executePayments();

        void setRetryPayment(boolean retryPayments);

        /**
         * Receives a clone of the array passed to setUserPaymentWithAdditionalDataDtos; array
         * clone is shallow, so both arrays share their elements.
         */
        void setResultClonedUserPaymentWithAdditionalDataDtos(UserPaymentWithAdditionalDataDto[] copy);

        void setUserPaymentWithAdditionalDataDtos(UserPaymentWithAdditionalDataDto[] result);

        void setWrapperUserPaymentWithAdditionalDataDtos(WrapperUserPaymentWithAdditionalDataDto wrapperUserPaymentWithAdditionalDataDtos);

        PaymentListType getPaymentListType();

        void updateInvoice(InvoiceWithAdditionalDataDto invoice);

        /**
         * Tag under which the presenter looks up the order fragment in the fragment manager.
         */
        String getFragmentTag();

        /**
         * The presenter passes null for the payments and PaymentListType.Simple when reloading
         * from fetched invoices.
         */
        void reloadMultiplePaymentOrderFragment(UserPaymentWithAdditionalDataDto[] wrapperUserPaymentWithAdditionalDataDtos,
                InvoiceWithAdditionalDataDto[] invoiceWithAdditionalDataDtos, PaymentListType paymentListType,
                boolean isCalledFromItemList, boolean isCalledFromScanList, boolean isFastPayment);

        void finishCloseSummaryAndCloseList();

        void finishCloseSummaryAndReloadList();

        boolean isCalledFromScanList();

        boolean isPaymentOnlyPrepared();

    }

    public interface Presenter extends MvpPresenter<View> {

        /**
         * Must be called before initLoader, which uses the stored loader manager.
         */
        void initPresenter(View view, LoaderManager loaderManager, FragmentManager fragmentManager);

        void initLoader();

        void reloadInvoices(InvoiceWithAdditionalDataDto[] invoiceArray);

    }
}
