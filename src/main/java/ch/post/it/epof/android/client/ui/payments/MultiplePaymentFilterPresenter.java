/*
 * Fetches the available payment statuses through a LoaderManager and writes them into the view's
 * invoice search filter and status adapter. initPresenter must run first, because
 * startPaymentListLoader uses the loader manager it stores. startPaymentListLoader restarts the
 * loader, and onCreateLoader shows the loading indicator and builds the loader from the view's
 * current filter. onLoadFinished then either stores the result or shows an alert, and hides the
 * indicator in both cases. Connectivity events refresh the options menu and, while the view is
 * visible, show a toast.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.os.Bundle;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.loaders.PaymentStatusLoader;
import ch.post.it.epof.android.client.loaders.PaymentStatusLoader_;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplePaymentFilterPresenter extends MvpBasePresenter<MultiplePaymentFilterContract.View>
        implements MultiplePaymentFilterContract.Presenter,
        LoaderManager.LoaderCallbacks<AsyncTaskResult<List<PaymentStatusDto>>> {

    /**
     * Id for the loader to get the payment status
     */
    private static final int PAYMENT_STATUS_LOADER_ID = 0;

    private static final Logger LOGGER = LoggerFactory.getLogger(MultiplePaymentFilterPresenter.class);

    /**
     * Null until initPresenter runs; startPaymentListLoader dereferences it, so it must not be
     * called before then.
     */
    private LoaderManager mLoaderManager;

    @Override
    public void initPresenter(MultiplePaymentFilterContract.View view, LoaderManager loaderManager) {
        super.initPresenter(view);
        mLoaderManager = loaderManager;
    }

    /**
     * Only delegates to the base presenter; the loader manager is not saved, so after recreation
     * it has to be passed again through initPresenter.
     */
    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
    }

    @Override
    public void restorePresenterState(Bundle savedInstanceState) {
        super.restorePresenterState(savedInstanceState);
    }


    @Override
    public void resume() {
        super.resume();
    }


    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void startPaymentListLoader() {
        // restartLoader discards any existing loader with this id, so every call runs
        // onCreateLoader again with the filter as it is now instead of redelivering an earlier
        // result.
        mLoaderManager.restartLoader(PAYMENT_STATUS_LOADER_ID, null, this);
    }

    @Override
    public Loader<AsyncTaskResult<List<PaymentStatusDto>>> onCreateLoader(int id, Bundle args) {
        // The indicator is shown for any id, but only onLoadFinished for the status loader id
        // hides it again.
        getView().getFilterStatusesListView().showLoading();
        switch (id) {
        case PAYMENT_STATUS_LOADER_ID:
            PaymentStatusLoader resultLoader = PaymentStatusLoader_.getInstance_(getView().getMvpActivity());
            // The loader is built from the view's filter as it is at creation time.
            resultLoader.init(getView().getInvoiceSearchFilter());
            return resultLoader;
        default:
            return null;
        }
    }

    @Override
    public void onLoadFinished(
            Loader<AsyncTaskResult<List<PaymentStatusDto>>> loader,
            AsyncTaskResult<List<PaymentStatusDto>> data) {
        switch (loader.getId()) {
        case PAYMENT_STATUS_LOADER_ID:

            // On success the same result list goes into both the filter and the adapter; on
            // failure neither changes and the alert reports the exception.
            if (data.isSucceeded()) {
                // Update filter
                getView().getInvoiceSearchFilter().setPaymentStatus(data.getResult());
                getView().getFilterStatusesAdapter().setData(data.getResult());
            } else {
                getView().showAlertForException(data.getException());
            }

            getView().getFilterStatusesListView().hideLoading();
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<List<PaymentStatusDto>>> loader) {
        switch (loader.getId()) {
        case PAYMENT_STATUS_LOADER_ID:
            // A reset while the view has no adapter is ignored; otherwise the adapter's entries
            // are cleared.
            if (getView().getFilterStatusesAdapter() != null) {
                getView().getFilterStatusesAdapter().clear();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The options menu is invalidated on every change, visible or not; only the toast depends on
     * visibility, and isOnline picks its message.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        getView().getMvpActivity().invalidateOptionsMenu();

        if (event.isOnline()) {
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(), R.string.info_network_established, Toast.LENGTH_LONG).show();
            }
        } else {
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(), R.string.info_network_unavailable, Toast.LENGTH_LONG).show();
            }
        }
    }

}
