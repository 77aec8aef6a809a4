/*
 * Subclass of PaymentOrderFragment that supplies the setup the parent relies on. During onCreate
 * it reads resource strings and colors, copies the fragment arguments into the parent's fields,
 * gets the document and user session managers, restores saved state and then calls initValues.
 * Once the view exists, the notifier calls onViewChanged, which looks up each widget by id into a
 * parent field and then calls afterViewInitialized; onDestroyView clears those references again.
 * The nested builder packs arguments under the same keys injectFragmentArguments_ reads,
 * onSaveInstanceState and restoreSavedInstanceState_ share another set of literal keys, menu
 * clicks go to parent actions, and confirmation handling runs on a background thread.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDtoWrapper;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountOldDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;

import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Acts as both the view source (HasViews) and the listener for its own view changes, so
 * internalFindViewById and onViewChanged work as a pair on the same contentView_.
 */
public final class PaymentOrderFragment_ extends PaymentOrderFragment implements HasViews, OnViewChangedListener {

    /**
     * Argument keys: the builder writes under these keys and injectFragmentArguments_ reads them
     * back, so a key string must match on both sides or that argument is silently dropped.
     */
    public static final String M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_UNEDITED_ARG = "mUserPaymentWithAdditionalDataDtoUnedited";

    public static final String M_IS_READ_ONLY_ARG = "mIsReadOnly";

    public static final String PAYMENT_ONLY_PREPARED_ARG = "paymentOnlyPrepared";

    public static final String M_IS_CALLED_FROM_ITEM_LIST_ARG = "mIsCalledFromItemList";

    public static final String M_IS_CALLED_FROM_SCAN_LIST_ARG = "mIsCalledFromScanList";

    public static final String M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_ARG = "mUserPaymentWithAdditionalDataDto";

    public static final String M_IS_FAST_PAYMENT_ARG = "mIsFastPayment";

    public static final String M_IS_CALLED_FROM_SIMPLE_LIST_ARG = "mIsCalledFromSimpleList";

    public static final String PAYMENT_VIEW_MODE_ARG = "paymentViewMode";

    /**
     * Holds the listeners registered while init_ runs; it is fired in onViewCreated for each new
     * view hierarchy.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Root view returned by onCreateView; null before onCreateView and again after onDestroyView,
     * so widget lookups made outside that span yield null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so the
        // registerOnViewChangedListener call inside init_ lands on it, and init_ runs before
        // super.onCreate so the parent's onCreate already sees injected arguments and restored
        // state.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the previous notifier back so registrations made after this fragment's creation do
        // not attach to it.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Searches only inside contentView_, so it returns null for every id when no view exists; the
     * cast to T is unchecked and a wrong target type fails where the caller assigns the result.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to build the view; only if it returns null is
        // fragment_payment_order inflated, with attachToRoot false because the returned view is
        // attached by the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_payment_order, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's onDestroyView runs first while the widget fields are still set; the fields
        // are then cleared so a fragment kept alive without a view holds no views of the destroyed
        // hierarchy, and onViewChanged fills them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        paymentStatusLayout = null;
        paymentStatusValue = null;
        paymentAmountLabel = null;
        paymentAmountTextView = null;
        debitAccountLabel = null;
        debitAccountSpinner = null;
        noDebitAccountButton = null;
        paymentDateTextView = null;
        dueDateLayout = null;
        dueDateTextView = null;
        paymentOrderFlipper = null;
        paymentChangeTo = null;
        paymentToAccountNoLabel = null;
        paymentToAccountNoContent = null;
        accountNoLineSeparator = null;
        paymentToLabel = null;
        paymentToContent = null;
        paymentChangeInFavorOf = null;
        paymentFillInFavorOf = null;
        paymentInFavorOfFlipper = null;
        paymentInFavorOfLabel = null;
        paymentInFavorOfContent = null;
        paymentNotesContainer = null;
        paymentNotesLayout = null;
        paymentNotes = null;
        paymentReasonLayout = null;
        paymentReasonLabel = null;
        paymentReason = null;
        deletePaymentInFavorOf = null;
        paymentReferenceNo = null;
        paymentReferenceNoLabel = null;
        paymentReferenceNoLayout = null;
        paymentPayableByLayout = null;
        paymentPayableByLabel = null;
        paymentPayableByContent = null;
        paymentQrAdditionnalInformationsLayout = null;
        qrReferenceNumberTextView = null;
        qrPaymentUnstructuredComunication = null;
    }

    /**
     * Order matters: arguments are injected before saved state is restored, so on re-creation
     * saved values win (for example mIsReadOnly true in the arguments but false in saved state
     * ends as false), and initValues runs last so it sees the final field values. Resources and
     * colors come from getActivity, so the fragment must be attached when this runs.
     */
    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        titleActivityPaymentTo = resources_.getString(R.string.title_activity_payment_to);
        titleActivityPaymentInFavorOf = resources_.getString(R.string.title_activity_payment_in_favor_of);
        paymentReasonWoInFavorOf = resources_.getString(R.string.payment_reason_wo_in_favor_of);
        paymentReasonWithInFavorOf = resources_.getString(R.string.payment_reason_with_in_favor_of);
        paymentErrorSwiftContent = resources_.getString(R.string.invalid_value);
        // ContextCompat.getColor resolves the color resource to an int using the activity context.
        redForErrorMessageColor = ContextCompat.getColor(getActivity(), R.color.red_for_error_message);
        defaultTextColor = ContextCompat.getColor(getActivity(), R.color.defaultTextColor);
        injectFragmentArguments_();
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mUserSessionManager = UserSessionManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        this.initValues();
        // Without this call the framework would not call onCreateOptionsMenu and
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated and triggers onViewChanged on this fragment, since
        // it registered itself with this notifier in init_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment with arguments; see FragmentBuilder_.
     */
    public static PaymentOrderFragment_.FragmentBuilder_ builder() {
        return new PaymentOrderFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the widget type the parent field expects, so a layout element of
        // another type throws ClassCastException here, and an id absent from the layout leaves the
        // field null. accountNoLineSeparator is kept as a plain View. afterViewInitialized is
        // called only after every field is assigned, so parent code there can use them all.
        paymentStatusLayout = (ViewGroup) hasViews.internalFindViewById(R.id.payment_status_layout);
        paymentStatusValue = (TextView) hasViews.internalFindViewById(R.id.payment_status_value);
        paymentAmountLabel = (TextView) hasViews.internalFindViewById(R.id.payment_amount_label);
        paymentAmountTextView = (TextView) hasViews.internalFindViewById(R.id.payment_amount);
        debitAccountLabel = (TextView) hasViews.internalFindViewById(R.id.debit_account_label);
        debitAccountSpinner = (Spinner) hasViews.internalFindViewById(R.id.debit_account);
        noDebitAccountButton = (Button) hasViews.internalFindViewById(R.id.no_debit_account_button);
        paymentDateTextView = (TextView) hasViews.internalFindViewById(R.id.payment_date);
        dueDateLayout = (LinearLayout) hasViews.internalFindViewById(R.id.due_date_layout);
        dueDateTextView = (TextView) hasViews.internalFindViewById(R.id.due_date);
        paymentOrderFlipper = (ViewFlipper) hasViews.internalFindViewById(R.id.payment_order_flipper);
        paymentChangeTo = (LinearLayout) hasViews.internalFindViewById(R.id.payment_change_to);
        paymentToAccountNoLabel = (TextView) hasViews.internalFindViewById(R.id.payment_to_account_no_label);
        paymentToAccountNoContent = (TextView) hasViews.internalFindViewById(R.id.payment_to_account_no);
        accountNoLineSeparator = hasViews.internalFindViewById(R.id.payment_to_account_no_line);
        paymentToLabel = (TextView) hasViews.internalFindViewById(R.id.payment_to_label);
        paymentToContent = (TextView) hasViews.internalFindViewById(R.id.payment_to);
        paymentChangeInFavorOf = (LinearLayout) hasViews.internalFindViewById(R.id.payment_change_in_favor_of);
        paymentFillInFavorOf = (Button) hasViews.internalFindViewById(R.id.payment_fill_in_favor_of);
        paymentInFavorOfFlipper = (ViewFlipper) hasViews.internalFindViewById(R.id.payment_in_favor_of_flipper);
        paymentInFavorOfLabel = (TextView) hasViews.internalFindViewById(R.id.payment_in_favor_of_label);
        paymentInFavorOfContent = (TextView) hasViews.internalFindViewById(R.id.payment_in_favor_of);
        paymentNotesContainer = (LinearLayout) hasViews.internalFindViewById(R.id.payment_notes_container);
        paymentNotesLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.payment_notes_layout);
        paymentNotes = (EditText) hasViews.internalFindViewById(R.id.payment_notes);
        paymentReasonLayout = (LinearLayout) hasViews.internalFindViewById(R.id.payment_reason_layout);
        paymentReasonLabel = (TextView) hasViews.internalFindViewById(R.id.payment_reason_label);
        paymentReason = (TextView) hasViews.internalFindViewById(R.id.payment_reason);
        deletePaymentInFavorOf = (ImageButton) hasViews.internalFindViewById(R.id.payment_in_favor_of_delete);
        paymentReferenceNo = (TextView) hasViews.internalFindViewById(R.id.payment_reference_no);
        paymentReferenceNoLabel = (TextView) hasViews.internalFindViewById(R.id.payment_reference_no_label);
        paymentReferenceNoLayout = (LinearLayout) hasViews.internalFindViewById(R.id.payment_reference_no_layout);
        paymentPayableByLayout = (LinearLayout) hasViews.internalFindViewById(R.id.payment_payable_by_layout);
        paymentPayableByLabel = (TextView) hasViews.internalFindViewById(R.id.payment_payable_by_label);
        paymentPayableByContent = (TextView) hasViews.internalFindViewById(R.id.payment_payable_by);
        paymentQrAdditionnalInformationsLayout = (LinearLayout) hasViews.internalFindViewById(R.id.payment_qr_additional_info_layout);
        qrReferenceNumberTextView = (TextView) hasViews.internalFindViewById(R.id.payment_qr_reference_no);
        qrPaymentUnstructuredComunication = (TextView) hasViews.internalFindViewById(R.id.payment_unstructured_communication);
        this.afterViewInitialized();
    }

    private void injectFragmentArguments_() {
        // getArguments is null when the fragment was created without arguments; then every field
        // keeps its default. The containsKey checks also leave fields untouched for keys the
        // builder never set, instead of resetting them to false or null.
        Bundle args = this.getArguments();
        if (args != null) {
            if (args.containsKey(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_ARG)) {
                mUserPaymentWithAdditionalDataDto = (UserPaymentWithAdditionalDataDto) args.getSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_ARG);
            }
            if (args.containsKey(PAYMENT_VIEW_MODE_ARG)) {
                paymentViewMode = (PaymentOrderFragment.PaymentViewMode) args.getSerializable(PAYMENT_VIEW_MODE_ARG);
            }
            if (args.containsKey(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_UNEDITED_ARG)) {
                mUserPaymentWithAdditionalDataDtoUnedited = (UserPaymentWithAdditionalDataDto) args.getSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_UNEDITED_ARG);
            }
            if (args.containsKey(PAYMENT_ONLY_PREPARED_ARG)) {
                paymentOnlyPrepared = args.getBoolean(PAYMENT_ONLY_PREPARED_ARG);
            }
            if (args.containsKey(M_IS_READ_ONLY_ARG)) {
                mIsReadOnly = args.getBoolean(M_IS_READ_ONLY_ARG);
            }
            if (args.containsKey(M_IS_CALLED_FROM_SIMPLE_LIST_ARG)) {
                mIsCalledFromSimpleList = args.getBoolean(M_IS_CALLED_FROM_SIMPLE_LIST_ARG);
            }
            if (args.containsKey(M_IS_CALLED_FROM_ITEM_LIST_ARG)) {
                mIsCalledFromItemList = args.getBoolean(M_IS_CALLED_FROM_ITEM_LIST_ARG);
            }
            if (args.containsKey(M_IS_CALLED_FROM_SCAN_LIST_ARG)) {
                mIsCalledFromScanList = args.getBoolean(M_IS_CALLED_FROM_SCAN_LIST_ARG);
            }
            if (args.containsKey(M_IS_FAST_PAYMENT_ARG)) {
                mIsFastPayment = args.getBoolean(M_IS_FAST_PAYMENT_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The lookup happens before the parent's onCreateOptionsMenu; Menu.findItem returns null
        // if the menu does not hold this id at that moment, in which case actionSendPaymentOrder
        // is null.
        this.actionSendPaymentOrder = menu.findItem(R.id.action_send_payment_order);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each recognised item calls one parent action and returns true to mark the click handled;
        // any other id falls through to the parent's handling.
        int i = item.getItemId();
        if (i == R.id.action_save_edit_payment_order) {
            saveSinglePaymentOfMultiple();
            return true;
        }

        if (i == R.id.action_revoke_payment_order) {
            revokePaymentOrder();
            return true;
        }

        if (i == R.id.copy_payment_order) {
            copyPaymentOrder();
            return true;
        }

        if (i == R.id.action_save_or_save_and_pay_payment_order) {
            saveOrSaveAndPayUserPayment();
            return true;
        }

        if (i == R.id.action_save_payment_order) {
            saveUserPayment();
            return true;
        }

        if (i == R.id.action_send_payment_order) {
            sendPaymentOrder();
            return true;
        }

        if (i == R.id.action_update_invoice_status) {
            updateStatus();
            return true;
        }

        if (i == R.id.show_invoice) {
            showInvoice();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys here are literal strings that must equal those read in
        // restoreSavedInstanceState_; a mismatch loses that field on re-creation without any
        // error. Boxed ids and DTOs go through putSerializable, so null values are kept as null.
        super.onSaveInstanceState(outState);
        outState.putSerializable("mUserPaymentWithAdditionalDataDto", mUserPaymentWithAdditionalDataDto);
        outState.putSerializable("paymentViewMode", paymentViewMode);
        outState.putSerializable("mUserPaymentWithAdditionalDataDtoUnedited", mUserPaymentWithAdditionalDataDtoUnedited);
        outState.putBoolean("paymentOnlyPrepared", paymentOnlyPrepared);
        outState.putBoolean("mIsReadOnly", mIsReadOnly);
        outState.putBoolean("mIsCalledFromSimpleList", mIsCalledFromSimpleList);
        outState.putBoolean("mIsCalledFromItemList", mIsCalledFromItemList);
        outState.putBoolean("mIsCalledFromScanList", mIsCalledFromScanList);
        outState.putBoolean("mIsFastPayment", mIsFastPayment);
        outState.putString("currentUserPaymentId", this.currentUserPaymentId);
        outState.putSerializable("currentMdpPaymentId", this.currentMdpPaymentId);
        outState.putBoolean("mUserClickSave", mUserClickSave);
        outState.putSerializable("mRevokedPaymentId", mRevokedPaymentId);
        outState.putSerializable("copyInvoice", copyInvoice);
        outState.putSerializable("bankAccountList", this.bankAccountList);
        outState.putSerializable("mUserBankAccountDto", mUserBankAccountDto);
        outState.putBoolean("isEditSingle", isEditSingle);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on first creation; returning here keeps the values set from the arguments.
        if (savedInstanceState == null) {
            return;
        }
        mUserPaymentWithAdditionalDataDto = (UserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable("mUserPaymentWithAdditionalDataDto");
        paymentViewMode = (PaymentOrderFragment.PaymentViewMode) savedInstanceState.getSerializable("paymentViewMode");
        mUserPaymentWithAdditionalDataDtoUnedited = (UserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable("mUserPaymentWithAdditionalDataDtoUnedited");
        // Bundle.getBoolean yields false when the key is missing, so a boolean absent from saved
        // state becomes false.
        paymentOnlyPrepared = savedInstanceState.getBoolean("paymentOnlyPrepared");
        mIsReadOnly = savedInstanceState.getBoolean("mIsReadOnly");
        mIsCalledFromSimpleList = savedInstanceState.getBoolean("mIsCalledFromSimpleList");
        mIsCalledFromItemList = savedInstanceState.getBoolean("mIsCalledFromItemList");
        mIsCalledFromScanList = savedInstanceState.getBoolean("mIsCalledFromScanList");
        mIsFastPayment = savedInstanceState.getBoolean("mIsFastPayment");
        this.currentUserPaymentId = savedInstanceState.getString("currentUserPaymentId");
        // Stored as a serialized Long, so this can be null when no id was set at save time.
        this.currentMdpPaymentId = (Long) savedInstanceState.getSerializable("currentMdpPaymentId");
        mUserClickSave = savedInstanceState.getBoolean("mUserClickSave");
        mRevokedPaymentId = (Long) savedInstanceState.getSerializable("mRevokedPaymentId");
        copyInvoice = (InvoiceWithAdditionalDataDto) savedInstanceState.getSerializable("copyInvoice");
        // This cast is unchecked. It is only valid because onSaveInstanceState stores an ArrayList
        // of UserBankAccountDtoWrapper under this key.
        this.bankAccountList = (ArrayList<UserBankAccountDtoWrapper>) savedInstanceState.getSerializable("bankAccountList");
        mUserBankAccountDto = (UserBankAccountOldDto) savedInstanceState.getSerializable("mUserBankAccountDto");
        isEditSingle = savedInstanceState.getBoolean("isEditSingle");
    }

    @Override
    public void onConfirmationCodeConfirmed() {
        // Moves the parent's confirmation handling off the calling thread onto BackgroundExecutor,
        // so that work must not touch views directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Qualified super calls the parent's implementation rather than this override,
                    // which would schedule the same task again without end.
                    PaymentOrderFragment_.super.onConfirmationCodeConfirmed();
                } catch (Throwable e) {
                    // Any failure is passed to the default uncaught exception handler so it is
                    // reported instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Each setter stores one value in the builder's args bundle and returns the builder for
     * chaining; values never set leave their key absent, which injectFragmentArguments_ then
     * skips.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<PaymentOrderFragment_.FragmentBuilder_, PaymentOrderFragment> {

        @Override
        public PaymentOrderFragment build() {
            // Creates this subclass rather than the plain parent, so the setup in this class is in
            // place, and hands it the collected arguments.
            PaymentOrderFragment_ fragment_ = new PaymentOrderFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public PaymentOrderFragment_.FragmentBuilder_ mUserPaymentWithAdditionalDataDto(UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto) {
            // Object arguments go through putSerializable and are read back with getSerializable
            // and a cast in injectFragmentArguments_.
            args.putSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_ARG, mUserPaymentWithAdditionalDataDto);
            return this;
        }

        public PaymentOrderFragment_.FragmentBuilder_ paymentViewMode(PaymentOrderFragment.PaymentViewMode paymentViewMode) {
            args.putSerializable(PAYMENT_VIEW_MODE_ARG, paymentViewMode);
            return this;
        }

        public PaymentOrderFragment_.FragmentBuilder_ mUserPaymentWithAdditionalDataDtoUnedited(UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDtoUnedited) {
            args.putSerializable(M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTO_UNEDITED_ARG, mUserPaymentWithAdditionalDataDtoUnedited);
            return this;
        }

        /**
         * Boolean arguments are stored with putBoolean; a flag left unset keeps the parent field's
         * default instead of being written as false.
         */
        public PaymentOrderFragment_.FragmentBuilder_ paymentOnlyPrepared(boolean paymentOnlyPrepared) {
            args.putBoolean(PAYMENT_ONLY_PREPARED_ARG, paymentOnlyPrepared);
            return this;
        }

        public PaymentOrderFragment_.FragmentBuilder_ mIsReadOnly(boolean mIsReadOnly) {
            args.putBoolean(M_IS_READ_ONLY_ARG, mIsReadOnly);
            return this;
        }

        public PaymentOrderFragment_.FragmentBuilder_ mIsCalledFromSimpleList(boolean mIsCalledFromSimpleList) {
            args.putBoolean(M_IS_CALLED_FROM_SIMPLE_LIST_ARG, mIsCalledFromSimpleList);
            return this;
        }

        public PaymentOrderFragment_.FragmentBuilder_ mIsCalledFromItemList(boolean mIsCalledFromItemList) {
            args.putBoolean(M_IS_CALLED_FROM_ITEM_LIST_ARG, mIsCalledFromItemList);
            return this;
        }

        public PaymentOrderFragment_.FragmentBuilder_ mIsCalledFromScanList(boolean mIsCalledFromScanList) {
            args.putBoolean(M_IS_CALLED_FROM_SCAN_LIST_ARG, mIsCalledFromScanList);
            return this;
        }

        public PaymentOrderFragment_.FragmentBuilder_ mIsFastPayment(boolean mIsFastPayment) {
            args.putBoolean(M_IS_FAST_PAYMENT_ARG, mIsFastPayment);
            return this;
        }
    }
}
