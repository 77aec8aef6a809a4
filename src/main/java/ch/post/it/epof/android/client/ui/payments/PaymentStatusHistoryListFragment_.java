/*
 * Subclass that inflates the fragment's layout, binds the RecyclerView and calls afterViews, and
 * copies the fragment arguments into the inherited fields before super.onCreate. The builder
 * writes four arguments under the key constants, and injectFragmentArguments_ reads them back
 * under the same keys, so a key changed on one side only would leave its field unset. View lookups
 * go through contentView_, which exists only from onCreateView to onDestroyView.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentStatusHistoryListFragment_ extends PaymentStatusHistoryListFragment implements HasViews, OnViewChangedListener {

    public static final String INVOICE_DTO_ID_ARG = "invoiceDtoId";
    public static final String USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG = "userPaymentWithAdditionalDataDtos";
    public static final String DOCUMENT_DTO_ID_ARG = "documentDtoId";
    public static final String LAST_STATUS_ARG = "lastStatus";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current while init_ runs so
        // registerOnViewChangedListener attaches to it, then the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the inherited fields are filled when
        // the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so a lookup outside the view's life
        // gives null rather than an old view.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view made by the base class takes precedence; otherwise the list layout is inflated
        // without attaching it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_payment_status_history_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Dropping both references lets the old views go while the fragment sits on the back
        // stack; onViewChanged binds mRecyclerView again for the next view.
        mRecyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has seen the view, and leads to onViewChanged, which binds
        // mRecyclerView and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Bound before afterViews, which sets the list's layout manager and adapter; a layout
        // without payment_status_history_list would leave it null.
        mRecyclerView = (RecyclerView) hasViews.internalFindViewById(R.id.payment_status_history_list);
        afterViews();
    }

    @SuppressWarnings("unchecked")
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Each field is written only when its key is present, so an absent argument leaves the
        // field as it was (null on a fresh instance).
        if (args != null) {
            if (args.containsKey(INVOICE_DTO_ID_ARG)) {
                // The id travels as a Serializable Long, so it stays boxed and may be null.
                invoiceDtoId = ((Long) args.getSerializable(INVOICE_DTO_ID_ARG));
            }
            if (args.containsKey(USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG)) {
                userPaymentWithAdditionalDataDtos = ((ArrayList<UserPaymentWithAdditionalDataDto>) args.getSerializable(USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG));
            }
            if (args.containsKey(DOCUMENT_DTO_ID_ARG)) {
                // documentDtoId uses getString, matching putString in the builder; the other three
                // go through Serializable.
                documentDtoId = args.getString(DOCUMENT_DTO_ID_ARG);
            }
            if (args.containsKey(LAST_STATUS_ARG)) {
                lastStatus = ((InvoiceStatus) args.getSerializable(LAST_STATUS_ARG));
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, PaymentStatusHistoryListFragment> {
        @Override
        public PaymentStatusHistoryListFragment build() {
            PaymentStatusHistoryListFragment_ fragment_ = new PaymentStatusHistoryListFragment_();
            // The builder's collected arguments become the fragment's arguments, read later in
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ invoiceDtoId(Long invoiceDtoId) {
            // A null id still writes the key, so the field is set to null rather than left alone.
            args.putSerializable(INVOICE_DTO_ID_ARG, invoiceDtoId);
            return this;
        }

        public FragmentBuilder_ userPaymentWithAdditionalDataDtos(ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos) {
            args.putSerializable(USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_ARG, userPaymentWithAdditionalDataDtos);
            return this;
        }

        public FragmentBuilder_ documentDtoId(String documentDtoId) {
            args.putString(DOCUMENT_DTO_ID_ARG, documentDtoId);
            return this;
        }

        public FragmentBuilder_ lastStatus(InvoiceStatus lastStatus) {
            args.putSerializable(LAST_STATUS_ARG, lastStatus);
            return this;
        }
    }
}
