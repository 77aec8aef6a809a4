/*
 * Loads the payment status history for one invoice, or for a document when no invoice id is set,
 * shows it through PaymentStatusHistoryAdapter and tracks its newest entry. Loading starts in
 * afterViews and again after an added status succeeds; results come as event-bus events, received
 * only between onResume and onPause. The newest entry decides the status handed to the add screen
 * and returned to the calling activity by finishWithLastStatus, with lastStatus as the fallback
 * until a history has loaded. The bank update option passes the caller's payments, with their
 * invoice and document ids, to the hosting activity through Listener.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusHistoryDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.AddPaymentStatusHistoryTask;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.GetPaymentsStatusHistoryForDocumentTask;
import ch.post.it.epof.android.client.tasks.GetPaymentsStatusHistoryForDocumentTask_;
import ch.post.it.epof.android.client.tasks.GetPaymentsStatusHistoryTask;
import ch.post.it.epof.android.client.tasks.GetPaymentsStatusHistoryTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.multiselection.MultiSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the payment status history of an invoice (or of all invoices of a document), lets the user
 * add a status by hand or have the bank update it, and hands the latest status back to the caller.
 */
public class PaymentStatusHistoryListFragment extends BaseFragment {

    /**
     * When set, the history is loaded per invoice and documentDtoId is only forwarded to the add
     * screen.
     */
    protected Long invoiceDtoId;

    /**
     * The payments handed to the bank update; null or empty hides that option.
     */
    protected ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos;

    protected String documentDtoId;

    /**
     * Status supplied by the caller, used only until a loaded history has an entry with both
     * status and creation time.
     */
    protected InvoiceStatus lastStatus;

    protected RecyclerView mRecyclerView;

    private final MultiSelector mMultiSelector = new MultiSelector();

    private PaymentStatusHistoryAdapter mAdapter;

    /** The newest entry of the last loaded history, null until it is loaded. */
    private PaymentStatusHistoryDto mLatestEntry;

    private Listener mListener;

    public interface Listener {
        void onOpenPaymentStatusUpdate(ArrayList<UserPaymentWithAdditionalDataDto> dtos, ArrayList<Long> invoiceDtoIds, ArrayList<String> documentDtoIds);
    }

    @Override
    protected void onAttachToContext(Context context) {
        // The hosting activity must implement Listener, or this cast throws a ClassCastException
        // on attach.
        mListener = (Listener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached fragment holds no reference to the activity.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // While paused this fragment is not registered, so results arriving then do not update the
        // list or mLatestEntry.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EpofApplication.getEventBus().unregister(this);
    }

    /** Runs after the views are bound (called by the generated subclass). */
    void afterViews() {
        setHasOptionsMenu(true);
        getActionBar().setTitle(R.string.menu_show_paymenthistory);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter starts with an empty list; the first load fills it through setData.
        mAdapter = PaymentStatusHistoryAdapter_.getInstance_(getActivity());
        mAdapter.init(mMultiSelector, new ArrayList<PaymentStatusHistoryDto>(), null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        // Runs with each new view, so coming back from the add screen on the back stack reloads
        // the history.
        startTaskToUpdateList();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the whole menu first leaves only this fragment's items.
        menu.clear();
        inflater.inflate(R.menu.menu_payment_status_history, menu);
        // The bank update works on the payments the caller handed in.
        MenuItem update = menu.findItem(R.id.action_update_invoice_status);
        update.setVisible(userPaymentWithAdditionalDataDtos != null && !userPaymentWithAdditionalDataDtos.isEmpty());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up ends the activity with a result, as finishWithLastStatus does, instead of plain
            // navigation.
            finishWithLastStatus(lastStatus);
            return true;
        }
        if (itemId == R.id.action_add_payment_status) {
            // The add screen replaces this fragment in the same container and goes on the back
            // stack, so back returns here and the view is rebuilt and reloaded; it starts from the
            // newest known status.
            getFragmentManager().beginTransaction()
                    .replace(R.id.baseFragmentContainer, PaymentStatusHistoryAddFragment_.builder()
                            .mInvoiceId(invoiceDtoId).mDocumentId(documentDtoId)
                            .mLastKnownInvoiceStatus(getLatestStatus(lastStatus)).build())
                    .addToBackStack(null)
                    .commit();
            return true;
        }
        if (itemId == R.id.action_update_invoice_status) {
            // Two lists parallel to the payments: entry i of each belongs to payment i.
            ArrayList<Long> invoiceIds = new ArrayList<>();
            ArrayList<String> documentIds = new ArrayList<>();
            for (UserPaymentWithAdditionalDataDto dto : userPaymentWithAdditionalDataDtos) {
                invoiceIds.add(dto.getInvoiceId());
                documentIds.add(dto.getDocumentId());
            }
            // mListener is set on attach and nulled on detach, so this needs the fragment to be
            // attached.
            mListener.onOpenPaymentStatusUpdate(userPaymentWithAdditionalDataDtos, invoiceIds, documentIds);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the history: the invoice's when an invoice id is set, else the document's.
     */
    public void startTaskToUpdateList() {
        // An invoice id wins over a document id; with neither set, the document task receives
        // null.
        if (invoiceDtoId != null) {
            GetPaymentsStatusHistoryTask_.getInstance_(getActivity()).execute(invoiceDtoId);
        } else {
            GetPaymentsStatusHistoryForDocumentTask_.getInstance_(getActivity()).execute(documentDtoId);
        }
    }

    /**
     * Ends the activity with the newest status of the history (the given one while none is loaded)
     * and whether the invoice became read-only.
     */
    public void finishWithLastStatus(InvoiceStatus status) {
        // PAYMENT_READONLY is added only once a dated entry exists, so the receiver may find it
        // missing.
        Intent data = new Intent();
        data.putExtra(PaymentStatusHistoryActivity.PAYMENT_STATUS, getLatestStatus(status));
        if (mLatestEntry != null) {
            data.putExtra(PaymentStatusHistoryActivity.PAYMENT_READONLY, mLatestEntry.setInvoiceReadOnly());
        }
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    private InvoiceStatus getLatestStatus(InvoiceStatus fallback) {
        // Until a load finds a dated entry, the given fallback is returned unchanged.
        return mLatestEntry != null ? mLatestEntry.getStatusState() : fallback;
    }

    public void onEvent(GetPaymentsStatusHistoryTask.Result result) {
        showHistory(result);
    }

    public void onEvent(GetPaymentsStatusHistoryForDocumentTask.Result result) {
        showHistory(result);
    }

    public void onEvent(AddPaymentStatusHistoryTask.Result result) {
        if (result.isSucceeded()) {
            // A successful add only triggers a reload; the list and mLatestEntry change when that
            // load's result arrives.
            startTaskToUpdateList();
        } else {
            showAlertForException(result.getException());
        }
    }

    private void showHistory(AsyncTaskResult<List<PaymentStatusHistoryDto>> result) {
        if (!result.isSucceeded()) {
            showAlertForException(result.getException());
            return;
        }
        List<PaymentStatusHistoryDto> items = result.getResult();
        // Reset before scanning so an entry from an earlier load never survives a reload.
        mLatestEntry = null;
        for (PaymentStatusHistoryDto item : items) {
            // Entries lacking a status or a creation time are still shown but never chosen. The
            // !before test also accepts equal times, so of two entries created at the same moment
            // the later one in the list wins.
            if (item.getStatusState() != null && item.getStatusCreated() != null
                    && (mLatestEntry == null || !item.getStatusCreated().before(mLatestEntry.getStatusCreated()))) {
                mLatestEntry = item;
            }
        }
        mAdapter.setData(items);
    }
}
