/*
 * Connects PaymentStatusHistoryAddFragment to AndroidAnnotations: it reads the invoice id, last
 * status and document id, inflates the layout, finds the spinner and notes views and then calls
 * afterUIElementsInitialized. In onCreate the arguments are read first and saved state then
 * overrides them; onCreateView supplies the view, and onViewCreated notifies onViewChanged to look
 * up the views. Instances are made through builder(), which stores the three values in the
 * arguments bundle.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentStatusHistoryAddFragment_ extends PaymentStatusHistoryAddFragment implements HasViews, OnViewChangedListener {

    /**
     * Arguments and saved instance state share these keys, so a restore reads what either path
     * wrote.
     */
    public static final String M_DOCUMENT_ID_ARG = "mDocumentId";
    public static final String M_INVOICE_ID_ARG = "mInvoiceId";
    public static final String M_LAST_KNOWN_INVOICE_STATUS_ARG = "mLastKnownInvoiceStatus";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier while init_ runs, so that
        // registerOnViewChangedListener attaches this fragment to it, then puts the previous
        // notifier back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, when no content view is held.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the base class's view when it returns one; otherwise it inflates this fragment's
        // layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.payment_status_history_add_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops references to the destroyed view hierarchy; onViewChanged sets them again when a
        // new view is created.
        contentView_ = null;
        mSpinner = null;
        mNotes = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read first and saved state second, so after recreation the saved values
        // replace the original arguments.
        injectFragmentArguments_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged only once the view exists, so internalFindViewById can find the
        // spinner and notes.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSpinner = (Spinner) hasViews.internalFindViewById(R.id.payment_history_add_status_spinner);
        mNotes = (EditText) hasViews.internalFindViewById(R.id.payment_history_add_status_notes);
        // Runs after both views are assigned because the base method attaches the adapter and
        // listeners to them; each new view therefore gets a fresh DTO, and earlier choices are
        // discarded.
        afterUIElementsInitialized();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(M_INVOICE_ID_ARG)) {
                mInvoiceId = ((Long) args.getSerializable(M_INVOICE_ID_ARG));
            }
            if (args.containsKey(M_LAST_KNOWN_INVOICE_STATUS_ARG)) {
                mLastKnownInvoiceStatus = ((InvoiceStatus) args.getSerializable(M_LAST_KNOWN_INVOICE_STATUS_ARG));
            }
            if (args.containsKey(M_DOCUMENT_ID_ARG)) {
                mDocumentId = args.getString(M_DOCUMENT_ID_ARG);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(M_INVOICE_ID_ARG, mInvoiceId);
        outState.putSerializable(M_LAST_KNOWN_INVOICE_STATUS_ARG, mLastKnownInvoiceStatus);
        outState.putString(M_DOCUMENT_ID_ARG, mDocumentId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // On a first creation there is no saved state, and the argument values stay.
        if (savedInstanceState == null) {
            return;
        }
        // The keys are read without a presence check, so a key missing from the bundle yields
        // null.
        mInvoiceId = (Long) savedInstanceState.getSerializable(M_INVOICE_ID_ARG);
        mLastKnownInvoiceStatus = (InvoiceStatus) savedInstanceState.getSerializable(M_LAST_KNOWN_INVOICE_STATUS_ARG);
        mDocumentId = savedInstanceState.getString(M_DOCUMENT_ID_ARG);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PaymentStatusHistoryAddFragment> {
        @Override
        public PaymentStatusHistoryAddFragment build() {
            PaymentStatusHistoryAddFragment_ fragment_ = new PaymentStatusHistoryAddFragment_();
            // args holds the values set through the three setters below, and
            // injectFragmentArguments_ reads them back in onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mInvoiceId(Long mInvoiceId) {
            args.putSerializable(M_INVOICE_ID_ARG, mInvoiceId);
            return this;
        }

        public FragmentBuilder_ mLastKnownInvoiceStatus(InvoiceStatus mLastKnownInvoiceStatus) {
            args.putSerializable(M_LAST_KNOWN_INVOICE_STATUS_ARG, mLastKnownInvoiceStatus);
            return this;
        }

        public FragmentBuilder_ mDocumentId(String mDocumentId) {
            args.putString(M_DOCUMENT_ID_ARG, mDocumentId);
            return this;
        }
    }
}
