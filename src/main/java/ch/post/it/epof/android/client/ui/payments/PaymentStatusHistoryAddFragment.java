/*
 * Builds one PaymentStatusHistoryDto from a status spinner and a remark field, prefilled with the
 * invoice and document ids, the User author and the current time. Each change invalidates the
 * options menu, and onPrepareOptionsMenu then enables the end action only once a status is set.
 * Choosing end hands the DTO to AddPaymentStatusHistoryTask_ and leaves the screen.
 * afterUIElementsInitialized must run after mSpinner, mNotes and the id fields are assigned and
 * before the menu is prepared, because onPrepareOptionsMenu reads the DTO it creates.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Spinner;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentStatusAuthor;
import ch.post.it.epof.android.client.rest.dto.PaymentStatusHistoryDto;
import ch.post.it.epof.android.client.tasks.AddPaymentStatusHistoryTask_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * Class that allows the user to add a new PaymentStatus to an invoice.
 */
public class PaymentStatusHistoryAddFragment extends BaseFragment {

    private static final Logger LOGGER = LoggerFactory.getLogger(PaymentStatusHistoryAddFragment.class);

    /**
     * Created fresh in afterUIElementsInitialized and filled in by the spinner and notes
     * listeners; this same object is passed to the task on end.
     */
    protected PaymentStatusHistoryDto mPaymentStatusHistoryDto;

    // this is the invoice id, if we're creating a payment status for an invoice.
    protected Long mInvoiceId;

    // the last known payment status; it is used to determine the statuses we can set here.
    protected InvoiceStatus mLastKnownInvoiceStatus;

    /**
     * Copied into the DTO; unlike mInvoiceId, it has no effect on the offered statuses.
     */
    protected String mDocumentId;

    protected Spinner mSpinner;

    protected EditText mNotes;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Up navigation leaves the screen without submitting anything.
            getFragmentManager().popBackStackImmediate();
            return true;
        }
        if (itemId == R.id.action_end) {
            // The task receives the DTO as it stands at this moment, and popBackStack then
            // schedules leaving the screen without waiting for the task.
            AddPaymentStatusHistoryTask_
                    .getInstance_(getActivity())
                    .execute(mPaymentStatusHistoryDto);

            getFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        final MenuItem actionEnd = menu.findItem(R.id.action_end);
        if (actionEnd != null) {
            // Disabled until a status is chosen, so the menu cannot submit a DTO without a status.
            actionEnd.setEnabled(mPaymentStatusHistoryDto.getStatusState() != null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // must ensure to clear old menuitems so we're not accumulating menuitems.
        menu.clear();

        menuInflater.inflate(R.menu.menu_payment_status_history_add, menu);
    }

    protected void afterUIElementsInitialized() {
        // Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this
        // fragment.
        setHasOptionsMenu(true);

        getActionBar().setTitle(R.string.payment_status_history_add);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        mPaymentStatusHistoryDto = new PaymentStatusHistoryDto();
        mPaymentStatusHistoryDto.setInvoiceId(mInvoiceId);
        mPaymentStatusHistoryDto.setDocumentId(mDocumentId);
        mPaymentStatusHistoryDto.setStatusAuthor(PaymentStatusAuthor.User);
        mPaymentStatusHistoryDto.setStatusCreated(new Date());

        // Computed once and shared by the spinner adapter and the selection listener, so a spinner
        // position maps directly to its status.
        final List<InvoiceStatus> availableStates = getStatusListFromLastStatus(mLastKnownInvoiceStatus);

        mSpinner.setAdapter(new StatusSpinnerAdapter(getActivity(), availableStates));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                InvoiceStatus s = availableStates.get(position);
                EpofLog.i(LOGGER, "Selected " + s);

                mPaymentStatusHistoryDto.setStatusState(s);
                // Re-runs onPrepareOptionsMenu so that the end action's enabled state follows the
                // selection.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                mPaymentStatusHistoryDto.setStatusState(null);
                getActivity().invalidateOptionsMenu();
            }
        });

        mNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit stores the whole current text as the remark, so the DTO holds the
                // latest notes.
                if (null != s) {
                    mPaymentStatusHistoryDto.setRemark(s.toString());
                    getActivity().invalidateOptionsMenu();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only whether the last status is null matters, not its value; null gives an empty list, so
     * the spinner offers nothing to select. Example: with a last status and an invoice id the
     * result is [Paid, DoNotPay]; with no invoice id, PartiallyPaid is added as a third entry.
     */
    private List<InvoiceStatus> getStatusListFromLastStatus(InvoiceStatus lastInvoiceStatus) {
        final List<InvoiceStatus> res = new ArrayList<>();

        if (null == lastInvoiceStatus) {
            return res;
        }

        // add, in any case
        res.add(InvoiceStatus.Paid);
        res.add(InvoiceStatus.DoNotPay);

        // partially paid only when no invoice id is set
        if (null == mInvoiceId) {
            res.add(InvoiceStatus.PartiallyPaid);
        }

        return res;
    }

    public class StatusSpinnerAdapter extends ArrayAdapter<InvoiceStatus> {
        public StatusSpinnerAdapter(Context context, List<InvoiceStatus> states) {
            // Passes 0 as the layout resource because getView and getDropDownView inflate their
            // own rows; both show each status through its description string resource.
            super(context, 0, states);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A given convertView is reused, and a new dropdown-style row is inflated only when it
            // is null.
            CheckedTextView view = (CheckedTextView) convertView;
            if (view == null) {
                view = (CheckedTextView) LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            InvoiceStatus status = getItem(position);
            if (status != null) {
                view.setText(getItem(position).getDescriptionResId());
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            CheckedTextView view = (CheckedTextView) convertView;
            if (view == null) {
                view = (CheckedTextView) LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }

            InvoiceStatus status = getItem(position);
            view.setText(status.getDescriptionResId());
            return view;
        }
    }
}
