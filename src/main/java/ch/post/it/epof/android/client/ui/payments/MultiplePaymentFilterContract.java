/*
 * Contract between the multiple payment filter screen and its presenter. The presenter receives
 * the view and a LoaderManager through initPresenter and then starts a loader on request. The view
 * hands back its InvoiceSearchFilter, its FilterStatusesAdapter and the list widget that shows the
 * statuses.
 */
package ch.post.it.epof.android.client.ui.payments;

import androidx.loader.app.LoaderManager;

import ch.post.it.epof.android.client.domain.model.InvoiceSearchFilter;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

public interface MultiplePaymentFilterContract {

    interface Presenter extends MvpPresenter<View> {
        /**
         * Hands the presenter its view and a LoaderManager, which startPaymentListLoader relies
         * on.
         */
        void initPresenter(View view, LoaderManager loaderManager);

        void startPaymentListLoader();
    }

    interface View extends MvpFragmentView {
        InvoiceSearchFilter getInvoiceSearchFilter();

        /**
         * Exposes the adapter so the presenter can fill it and read the user's ticked statuses
         * through getData.
         */
        FilterStatusesAdapter getFilterStatusesAdapter();

        EmptyRecyclerView getFilterStatusesListView();
    }
}
