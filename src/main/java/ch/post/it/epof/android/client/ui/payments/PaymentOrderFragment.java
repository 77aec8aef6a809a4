/*
 * Shows one payment order, lets the user edit it and select a debit account, then saves it and
 * either stays, finishes, or starts a transmission process. The payment object lives in
 * mUserPaymentWithAdditionalDataDto: updateUserPaymentWithAdditionalDataForm renders it, and each
 * field tap opens a DocumentPayActivity step on that same object. Debit accounts come from a
 * loader into bankAccountList and the spinner adapter, and the selected account is copied into
 * both the edited and the unedited payment. Background task results come back as onEvent calls,
 * delivered only between onResume and onPause. Most listeners, label colours and menus depend on
 * mIsReadOnly, which makeReadOnly can switch on later.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.loaders.EPostPayLoader;
import ch.post.it.epof.android.client.loaders.EPostPayLoader_;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.dto.ContractType;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDtoWrapper;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountOldDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperPaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.CopyInvoiceTask;
import ch.post.it.epof.android.client.tasks.CopyInvoiceTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentAdditionalDataTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithInvoiceIdsTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithInvoiceIdsTask_;
import ch.post.it.epof.android.client.tasks.RevokeMdpPaymentTask_;
import ch.post.it.epof.android.client.tasks.SaveUserPaymentTask;
import ch.post.it.epof.android.client.tasks.SaveUserPaymentTask_;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.tasks.result.RevokeMdpPaymentTaskResult;
import ch.post.it.epof.android.client.ui.addaccount.EPayAccountAddActivity_;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.ProgressFragmentDialog_;
import ch.post.it.epof.android.client.ui.document.DocumentActivity_;
import ch.post.it.epof.android.client.ui.itemlist.ConfirmationCodeFragmentDialog;
import ch.post.it.epof.android.client.ui.payments.clx.ClxPaymentActivity_;
import ch.post.it.epof.android.client.ui.payments.mdp.MdpPaymentProcessActivity_;
import ch.post.it.epof.android.client.ui.payments.mdp.MdpPaymentProcessContainerFragment;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.DateUtils;
import ch.post.it.epof.android.client.ui.utils.PaymentUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The options menu named here is the starting menu. onCreateOptionsMenu may clear it or add to it,
 * depending on read-only state, single-edit state and paymentViewMode. The host activity must
 * implement both callback interfaces below, or attaching fails.
 */
@EFragment(R.layout.fragment_payment_order)
@OptionsMenu(R.menu.menu_payment_order_complete)
public class PaymentOrderFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<AsyncTaskResult<List<PaymentContractCompositionDto>>>,
        ConfirmationCodeFragmentDialog.ConfirmationCodeDialogListener {

    /**
     * Extra key set to true on the result intent each time this fragment finishes its activity
     * after a change, so the caller knows to reload.
     */
    public static final String RELOAD = "RELOAD";
    public static final String KILL_MULTI_EXTRA = "KILL_MULTI_EXTRA";

    private static final Logger LOGGER = LoggerFactory.getLogger(PaymentOrderFragment.class);

    /**
     * Identifies the debit account loader. onLoadFinished and onLoaderReset act only on this id,
     * and a successful load destroys the loader under it.
     */
    private static final int EPOST_PAY_LOADER_ID = 698900;
    /**
     * Request code for the MDP transmission screen. Only the success, error and cancelled result
     * codes lead to reload-and-finish.
     */
    private static final int MDP_PAYMENT_PROCESS_REQUEST_CODE = 31;
    /**
     * Request code for the CLX transmission screen. onActivityResult reloads and finishes on any
     * result code.
     */
    private static final int CLX_PAYMENT_PROCESS_REQUEST_CODE = 32;
    /**
     * Handled like the CLX code in onActivityResult. No start for it appears in this class.
     */
    private static final int PAYMENT_PROCESS_REQUEST_CODE = 33;
    /**
     * Request code for the status history screen. Its result can carry a new status and a
     * read-only flag.
     */
    private static final int STATUS_HISTORY_REQUEST_CODE = 34;
    /**
     * Request code for the activity opened with a copied payment. Returning from it always reloads
     * and finishes.
     */
    private static final int ACTIONS_ON_COPY_SINGLE_INVOICE_REQUEST_CODE = 35;
    /**
     * Request code for adding a debit account. Its result restarts the account loader.
     */
    private static final int ADD_ACCOUNT_REQUEST_CODE = 36;
    /**
     * Request code for every DocumentPayActivity edit step. These are started from getActivity(),
     * and onActivityResult here has no branch for this code.
     */
    private static final int DOCUMENT_PAY_REQUEST_CODE = 62;

    /**
     * Tag of the progress dialog shown while an invoice is copied. onEvent(CopyInvoiceTask.Result)
     * dismisses it by this tag.
     */
    private static final String COPY_INVOICE_PROGRESS_DIALOG = "COPY_INVOICE_PROGRESS_DIALOG";
    /**
     * Message dialog tags checked in onEvent(MessageDialogResponse). The successful one finishes
     * with a reload; the error one clears the pending-payment preference.
     */
    public static final String SUBMIT_SUCCESSFUL_MESSAGE_DIALOG = "SUBMIT_SUCCESSFUL_MESSAGE_DIALOG";
    public static final String SUBMIT_ERROR_MESSAGE_DIALOG = "SUBMIT_ERROR_MESSAGE_DIALOG";
    /**
     * Tag of the progress dialog shown while the user status is refreshed after a confirmation
     * code. The start-up result handler dismisses it.
     */
    private static final String UPDATE_PROGRESS_DIALOG = "UPDATE_PROGRESS_DIALOG";

    protected String currentUserPaymentId;
    /**
     * Id of the payment handed to the MDP screen. It is copied from the payment just before that
     * screen starts.
     */
    protected Long currentMdpPaymentId;
    protected MenuItem actionSendPaymentOrder;
    /**
     * Payment id sent for revocation. A revoke result counts as success only when its returned
     * payment id equals this value.
     */
    protected Long mRevokedPaymentId;
    /**
     * Together with a non-null end-edit callback, this replaces the menu with the single-edit
     * menu. saveSinglePaymentOfMultiple clears it.
     */
    protected boolean isEditSingle;

    /**
     * When true, a successful save shows a toast and finishes with a reload instead of offering
     * transmission.
     */
    protected boolean paymentOnlyPrepared = false;
    /**
     * Set only by saveUserPayment. It makes a successful save stay on screen and hand the saved
     * payment to the host activity, and it is reset on success and on failure.
     */
    protected boolean mUserClickSave = false;
    /**
     * Read by nearly every setup step to decide whether to attach edit listeners and colour
     * invalid labels red. makeReadOnly sets it at run time.
     */
    protected boolean mIsReadOnly;
    /**
     * These four caller flags are passed on, unchanged, to the task that loads the payments of a
     * copied invoice.
     */
    protected boolean mIsCalledFromSimpleList;
    protected boolean mIsCalledFromItemList;
    protected boolean mIsCalledFromScanList;
    protected boolean mIsFastPayment;

    /**
     * Invoice created by the copy task. Its id is the only value read from it, to fetch the
     * matching user payments.
     */
    InvoiceWithAdditionalDataDto copyInvoice;

    /**
     * Chooses the menu when neither read-only nor single-edit applies. The multiple-action mode
     * also makes the status row open the status history.
     */
    protected PaymentViewMode paymentViewMode;

    /**
     * Payment being shown and edited. Edit steps receive this object, the notes watcher writes
     * into it, and a save result or reload replaces it.
     */
    protected UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDto;
    /**
     * Second payment object that receives only the debit account fields, through
     * updateUneditedAccountData. The host can read it via getInvoiceUneditedInView.
     */
    protected UserPaymentWithAdditionalDataDto mUserPaymentWithAdditionalDataDtoUnedited;

    /**
     * Label colours: the red one is used only when a value is invalid and the form is editable,
     * and makeReadOnly resets every label to the default.
     */
    protected int defaultTextColor;
    protected int redForErrorMessageColor;
    /**
     * Reason label texts, chosen in updateAccountsInfo by whether the payment type has an
     * in-favour-of party (ES2 or BESR).
     */
    protected String paymentReasonWithInFavorOf;
    protected String paymentReasonWoInFavorOf;
    /**
     * Error text shown under the notes field when its content fails BankUtils.isValidSwiftContent.
     */
    protected String paymentErrorSwiftContent;
    /**
     * Amount error text, filled in initValues with the maximum amount from BankUtils.
     */
    protected String paymentErrorAmount;
    protected String titleActivityPaymentTo;
    protected String titleActivityPaymentInFavorOf;

    /**
     * Tappable row that opens the in-favour-of edit step. updateAccountsInfo shows it only for ES2
     * and BESR payments.
     */
    @ViewById(R.id.payment_changeInFavorOfLayout)
    protected LinearLayout paymentChangeInFavorOf;

    @ViewById(R.id.payment_changeTo)
    protected LinearLayout paymentChangeTo;

    /**
     * Shown and hidden together with paymentChangeInFavorOf.
     */
    @ViewById(R.id.payment_fillInFavorOf)
    protected Button paymentFillInFavorOf;

    @ViewById(R.id.payment_date)
    protected TextView paymentDateTextView;

    @ViewById(R.id.payment_ref_no)
    protected TextView paymentReferenceNo;

    @ViewById(R.id.payment_reasonLayout)
    protected LinearLayout paymentReasonLayout;

    @ViewById(R.id.payment_reason)
    protected TextView paymentReason;
    @ViewById(R.id.payment_reasonLabel)
    protected TextView paymentReasonLabel;

    @ViewById(R.id.payment_amount)
    protected TextView paymentAmountTextView;
    @ViewById(R.id.payment_amountLabel)
    protected TextView paymentAmountLabel;

    @ViewById(R.id.payment_notesLayout)
    protected TextInputLayout paymentNotesLayout;
    @ViewById(R.id.payment_notes)
    protected EditText paymentNotes;

    /**
     * Set to child 1 in updateAccountsInfo on every render.
     */
    @ViewById(R.id.payment_inFavorOfFlipper)
    protected ViewFlipper paymentInFavorOfFlipper;

    @ViewById(R.id.payment_toAccountNoLine)
    protected View accountNoLineSeparator;

    @ViewById(R.id.payment_toAccountNo)
    protected TextView paymentToAccountNoContent;
    @ViewById(R.id.payment_toAccountNoLabel)
    protected TextView paymentToAccountNoLabel;

    @ViewById(R.id.payment_to)
    protected TextView paymentToContent;
    @ViewById(R.id.payment_toLabel)
    protected TextView paymentToLabel;

    @ViewById(R.id.payment_name)
    protected TextView paymentInFavorOfContent;
    @ViewById(R.id.payment_nameLabel)
    protected TextView paymentInFavorOfLabel;

    @ViewById(R.id.payment_dueDateLayout)
    protected LinearLayout dueDateLayout;
    @ViewById(R.id.payment_dueDate)
    protected TextView dueDateTextView;

    @ViewById(R.id.payment_payableByAddressLayout)
    protected LinearLayout paymentPayableByLayout;
    @ViewById(R.id.payment_payableByAddress)
    protected TextView paymentPayableByContent;
    @ViewById(R.id.payment_payableByLabel)
    protected TextView paymentPayableByLabel;


    @ViewById(R.id.payment_referenceNoLayout)
    protected LinearLayout paymentReferenceNoLayout;
    @ViewById(R.id.payment_referenceNoLabel)
    protected TextView paymentReferenceNoLabel;

    @ViewById(R.id.payment_qrAdditionnalInformationsLayout)
    protected LinearLayout paymentQrAdditionnalInformationsLayout;
    @ViewById(R.id.payment_qrReferenceNumberContent)
    protected TextView qrReferenceNumberTextView;
    @ViewById(R.id.payment_qrCommunication)
    protected TextView qrPaymentUnstructuredComunication;


    @ViewById(R.id.payment_statusLayout)
    protected ViewGroup paymentStatusLayout;
    @ViewById(R.id.payment_statusValue)
    protected TextView paymentStatusValue;


    /**
     * Lists the loaded debit accounts. In editable mode a selection copies that account into the
     * payment; in read-only mode it is disabled.
     */
    @ViewById(R.id.spinner_debit_account)
    protected Spinner debitAccountSpinner;
    /**
     * Adapter holding its own list, created in afterViewInitialized. It is refilled from
     * bankAccountList with clear and addAll whenever accounts change.
     */
    private ArrayAdapter<UserBankAccountDtoWrapper> debitAccountAdapter;
    /**
     * Accounts from the loader, sorted before display. In read-only mode, when none matches the
     * payment, selectDebitAccount replaces its contents with one entry built from the payment.
     */
    protected ArrayList<UserBankAccountDtoWrapper> bankAccountList = new ArrayList<>();

    @ViewById(R.id.tv_debitlabel)
    protected TextView debitAccountLabel;

    /**
     * Shown instead of the spinner when an editable payment has no debit account. It opens the
     * add-account screen.
     */
    @ViewById(R.id.bt_create_new_account)
    protected Button noDebitAccountButton;

    @ViewById(R.id.payment_notes_container)
    protected LinearLayout paymentNotesContainer;

    /**
     * Shows child 1 while the account loader runs and child 0 once any load finishes.
     */
    @ViewById(R.id.payment_order_flipper)
    protected ViewFlipper paymentOrderFlipper;

    /**
     * Clears the in-favour-of address. It is hidden when that address is empty or the form is
     * read-only.
     */
    @ViewById(R.id.delete_payment_inFavorOf)
    protected ImageButton deletePaymentInFavorOf;

    /**
     * Account last applied through updateUneditedAccountData. It feeds the payable-by text and the
     * QR-support checks, and stays null until an account is applied.
     */
    protected UserBankAccountOldDto mUserBankAccountDto;

    /**
     * Used by showInvoice to look up the payment's document by id.
     */
    @Bean
    DocumentManager mDocumentManager;

    /**
     * Asked to prepare address verification once a confirmation code is confirmed.
     */
    @Bean
    UserSessionManager mUserSessionManager;

    // Container Activity must implement this interface
    private OnPaymentOrderFragmentListener mCallback;
    /**
     * Host callback run when the single-edit save item is chosen.
     */
    private OnEndEditSinglePaymentOfMultiple mCallbackEndEditSinglePayment;

    /**
     * Host contract for ending the edit of one payment inside a group.
     */
    public interface OnEndEditSinglePaymentOfMultiple {
        void onEndEdit();
    }

    /**
     * Host contract for handing a payment over for update, or opening the status-update flow.
     */
    public interface OnPaymentOrderFragmentListener {
        void onUpdateSingleInvoice(UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto);

        /**
         * Called by updateStatus with one payment, its invoice id when present, and an empty list
         * of user payment ids.
         */
        void onOpenPaymentStatusUpdate(ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDto,
                                       ArrayList<Long> invoiceIds, ArrayList<String> userPaymentIds);

    }

    /**
     * View modes read by onCreateOptionsMenu and the status-row setup. MULTIPLE_INVOICE_MODE
     * inflates no extra menu here.
     */
    public enum PaymentViewMode {
        SINGLE_PAYMENT_MODE,
        SINGLE_PAYMENT_MULTIPLE_ACTION_MODE,
        MULTIPLE_INVOICE_MODE;
    }

    /**
     * Runs after bean injection and before views exist, so the string must not depend on any view.
     */
    @AfterInject
    protected void initValues() {
        // The maximum payable amount is formatted into the amount error resource string.
        paymentErrorAmount = getString(R.string.payment_error_amount, BankUtils.getMaxPayAmount());
    }

    /**
     * Casts the host to both callback types. A host lacking one fails right at attach with a
     * ClassCastException naming the missing interface, not later on first use.
     */
    @Override
    protected void onAttachToContext(final Context context) {
        super.onAttachToContext(context);
        try {
            mCallback = (OnPaymentOrderFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + OnPaymentOrderFragmentListener.class.getSimpleName());
        }

        try {
            mCallbackEndEditSinglePayment = (OnEndEditSinglePaymentOfMultiple) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + OnEndEditSinglePaymentOfMultiple.class.getSimpleName());
        }
    }

    /**
     * Event subscriptions last only while resumed. Task results posted while paused are not
     * delivered to the onEvent methods here.
     */
    @Override
    public void onResume() {
        super.onResume();
        EpofApplication.getEventBus().register(this);
    }

    /**
     * Unregisters before super.onPause, so no event arrives while the fragment is pausing.
     */
    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }


    /**
     * Precedence: read-only first, then single-edit with a callback, then paymentViewMode. The
     * first two clear what is already in the menu before inflating, while the mode branches add to
     * it.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        if (mIsReadOnly) {
            menu.clear();
            inflater.inflate(R.menu.menu_payment_order_readonly, menu);
        } else {
            if (isEditSingle && mCallbackEndEditSinglePayment != null) {
                menu.clear();
                inflater.inflate(R.menu.menu_payment_order_edit_single, menu);
            } else {
                // MULTIPLE_INVOICE_MODE reaches default and inflates nothing.
                switch (this.paymentViewMode) {
                    case SINGLE_PAYMENT_MULTIPLE_ACTION_MODE:
                        inflater.inflate(R.menu.menu_payment_order_complete, menu);
                        break;
                    case SINGLE_PAYMENT_MODE:
                        inflater.inflate(R.menu.menu_payment_order_only_save, menu);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Each item is looked up because which menu was inflated varies, so every lookup may return
     * null. Enabling follows PaymentUtils.isPaymentOrderValid on the current payment.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        boolean enabled;
        MenuItem sendPaymentOrderItem = menu.findItem(R.id.action_send_payment_order);
        if (sendPaymentOrderItem != null) {
            enabled = PaymentUtils.isPaymentOrderValid(mUserPaymentWithAdditionalDataDto);
            sendPaymentOrderItem.setEnabled(enabled);
            // The send item is shown only when e-payment features are on and at least one debit
            // account has loaded. It is enabled only when the order is valid.
            sendPaymentOrderItem.setVisible(EpofApplication.isEnableEPaymentFeatures() && !bankAccountList.isEmpty());
        }

        MenuItem savePaymentOrder = menu.findItem(R.id.action_save_payment_order);
        MenuItem savePaymentOrderAndPay = menu.findItem(R.id.action_save_or_save_and_pay_payment_order);
        // Validity is checked only if a save item exists. With both items absent, enabled stays
        // false and nothing is changed.
        enabled = savePaymentOrder != null || savePaymentOrderAndPay != null;
        if (enabled) {
            enabled = PaymentUtils.isPaymentOrderValid(mUserPaymentWithAdditionalDataDto);
        }

        // enable or disable save
        if (savePaymentOrder != null) {
            savePaymentOrder.setEnabled(enabled);
        }

        // enable or disable save and pay
        if (savePaymentOrderAndPay != null) {
            savePaymentOrderAndPay.setEnabled(enabled);
        }

        MenuItem updateStatusItem = menu.findItem(R.id.action_update_invoice_status);
        if (updateStatusItem != null) {
            // The update-status item follows the payment's isUpdatable flag, so the payment must
            // be set by now.
            updateStatusItem.setVisible(mUserPaymentWithAdditionalDataDto.isUpdatable());
        }

        // Read-only relies on the read-only menu containing both the revoke and copy items, since
        // they are used without null checks.
        if (mIsReadOnly) {
            MenuItem revokeMenuItem = menu.findItem(R.id.action_revoke_payment_order);
            revokeMenuItem.setVisible(revokePaymentIsEnable());
            MenuItem copyMenuItem = menu.findItem(R.id.copy_payment_order);
            copyMenuItem.setEnabled(EpofApplication.isEnableEPaymentFeatures() && mUserPaymentWithAdditionalDataDto.isCopyable());
        }

        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Revocation is offered only with features on and a revokeable payment whose debit IBAN, after
     * formatIBAN, equals a loaded account whose contract type is numeric and equals the Mdp key.
     * The isNumeric test keeps parseInt away from non-numeric types; an account with type "x" is
     * skipped.
     */
    private boolean revokePaymentIsEnable() {
        if (EpofApplication.isEnableEPaymentFeatures()
                && mUserPaymentWithAdditionalDataDto != null
                && mUserPaymentWithAdditionalDataDto.isRevokeable()) {
            for (int i = 0; i < bankAccountList.size(); i++) {
                final UserBankAccountOldDto dto = bankAccountList.get(i).getDto();
                String paymentIban = BankUtils.formatIBAN(mUserPaymentWithAdditionalDataDto.getBenefactorIBAN());
                if (BankUtils.formatIBAN(dto.getIban()).equals(paymentIban) &&
                        StringUtils.isNumeric(dto.getContractType()) &&
                        Integer.parseInt(dto.getContractType()) == ContractType.Mdp.getKey()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ends the single-edit session through the host and clears the flag. No save task runs here.
     */
    @OptionsItem(R.id.action_save_payment_order)
    protected void saveSinglePaymentOfMultiple() {
        mCallbackEndEditSinglePayment.onEndEdit();
        isEditSingle = false;
    }

    /**
     * The id is stored before the task starts so that onEvent(RevokeMdpPaymentTaskResult) can
     * check that the answer is about this payment.
     */
    @OptionsItem(R.id.action_revoke_payment_order)
    protected void revokePaymentOrder() {
        mRevokedPaymentId = mUserPaymentWithAdditionalDataDto.getId();
        RevokeMdpPaymentTask_.getInstance_(getActivity()).execute(mUserPaymentWithAdditionalDataDto.getId());
    }

    /**
     * The progress dialog stays up until onEvent(CopyInvoiceTask.Result) dismisses it by tag, on
     * success or failure.
     */
    @OptionsItem(R.id.copy_payment_order)
    protected void copyPaymentOrder() {
        // showing a progress to user while the payment order is copied
        ProgressFragmentDialog_.builder()
                .dialogContent(getString(R.string.copying_payment_order))
                .build()
                .show(getFragmentManager(), COPY_INVOICE_PROGRESS_DIALOG);
        CopyInvoiceTask_.getInstance_(getActivity()).execute(mUserPaymentWithAdditionalDataDto.getInvoiceId());
    }

    /**
     * Routes returning screens by request code. Branches that finish the activity first set
     * RESULT_OK with RELOAD, so the caller refreshes its list.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other MDP result code leaves this screen open and unchanged.
        if (requestCode == MDP_PAYMENT_PROCESS_REQUEST_CODE) {
            // result codes of the payment process which require a reload
            if (resultCode == MdpPaymentProcessContainerFragment.MDP_PAYMENT_SUCCESS
                    || resultCode == MdpPaymentProcessContainerFragment.MDP_PAYMENT_ERROR
                    || resultCode == MdpPaymentProcessContainerFragment.MDP_PAYMENT_CANCELLED) {
                final Intent intent = new Intent();
                intent.putExtra(RELOAD, true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else if (requestCode == STATUS_HISTORY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The status is applied only when the extra is present. Invoice status and payment
                // status both receive the same value, then the status text is redrawn.
                if (data.getExtras()
                        .containsKey("PAYMENT_STATUS")) {
                    final InvoiceStatus paymentStatus = (InvoiceStatus) data.getExtras()
                            .getSerializable("PAYMENT_STATUS");
                    mUserPaymentWithAdditionalDataDto.setInvoiceStatus(paymentStatus);
                    mUserPaymentWithAdditionalDataDto.setPaymentStatus(paymentStatus);
                    paymentStatusValue.setText(mUserPaymentWithAdditionalDataDto.getInvoiceStatusDescription(getActivity()));

                    // When the result says whether the payment is now read-only, that is used.
                    // Otherwise the payment's own isChangeAble decides.
                    if (data.getExtras().containsKey("PAYMENT_READONLY")) {
                        final boolean readonly = data
                                .getBooleanExtra("PAYMENT_READONLY", false);
                        EpofLog.d(LOGGER, "readonly information is present, readonly=" + readonly);
                        if (readonly) {
                            // The rebuilt menu reads mIsReadOnly, which makeReadOnly sets, and so
                            // switches to the read-only menu.
                            getActivity().invalidateOptionsMenu();
                            makeReadOnly();
                        }
                    } else {
                        EpofLog.d(LOGGER, "applying a workaround: readonly information is not updated");
                        if (!mUserPaymentWithAdditionalDataDto.isChangeAble()) {
                            getActivity().invalidateOptionsMenu();
                            makeReadOnly();
                        }
                    }
                }
            }
        } else if (requestCode == CLX_PAYMENT_PROCESS_REQUEST_CODE
                || requestCode == PAYMENT_PROCESS_REQUEST_CODE
                || requestCode == ACTIONS_ON_COPY_SINGLE_INVOICE_REQUEST_CODE) {
            // CLX, the unhandled 33 code and the copied-payment screen all end in
            // reload-and-finish, whatever the result code.
            final Intent intent = new Intent();
            intent.putExtra(RELOAD, true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();

        } else if (requestCode == ADD_ACCOUNT_REQUEST_CODE) {
            // A restarted loader fetches the accounts again, including any new one. The button is
            // hidden now, and onLoadFinished shows it again if the list is still empty.
            getLoaderManager().restartLoader(EPOST_PAY_LOADER_ID, null, this);
            noDebitAccountButton.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the single payment with the task flag false. Without mUserClickSave the success
     * handler moves on to the transmission dialog, unless paymentOnlyPrepared is set.
     */
    protected void saveOrSaveAndPayUserPayment() {
        SaveUserPaymentTask_.getInstance_(getActivity())
                .execute(new SaveUserPaymentTask.Parameter(new UserPaymentWithAdditionalDataDto[]{mUserPaymentWithAdditionalDataDto},
                        false));
    }

    /**
     * The flag is set before the task starts, so that onEvent(SaveUserPaymentTask.Result) keeps
     * the screen open and passes the saved payment to the host.
     */
    protected void saveUserPayment() {
        mUserClickSave = true;
        SaveUserPaymentTask_.getInstance_(getActivity())
                .execute(new SaveUserPaymentTask.Parameter(new UserPaymentWithAdditionalDataDto[]{mUserPaymentWithAdditionalDataDto},
                        false));
    }

    /**
     * Same save as saveOrSaveAndPayUserPayment. Transmission is offered after the save result
     * arrives.
     */
    @OptionsItem(R.id.action_send_payment_order)
    public void sendPaymentOrder() {
        SaveUserPaymentTask_.getInstance_(getActivity())
                .execute(new SaveUserPaymentTask.Parameter(new UserPaymentWithAdditionalDataDto[]{mUserPaymentWithAdditionalDataDto},
                        false));
    }

    @OptionsItem(R.id.action_update_invoice_status)
    protected void updateStatus() {
        // The invoice id is added only when present, so the list may be empty.
        ArrayList<Long> invoiceIds = new ArrayList<>();
        if (mUserPaymentWithAdditionalDataDto.getInvoiceId() != null) {
            invoiceIds.add(mUserPaymentWithAdditionalDataDto.getInvoiceId());
        }
        ArrayList<UserPaymentWithAdditionalDataDto> tmpUserPaymentWithAdditionalDataDtos = new ArrayList<>();
        tmpUserPaymentWithAdditionalDataDtos.add(mUserPaymentWithAdditionalDataDto);
        mCallback.onOpenPaymentStatusUpdate(tmpUserPaymentWithAdditionalDataDtos, invoiceIds, new ArrayList<String>());
    }

    /**
     * Opens the payment's document in simple view without an options menu. A lookup failure is
     * only logged, and nothing opens.
     */
    protected void showInvoice() {
        try {
            final Document document = mDocumentManager.getDocument(mUserPaymentWithAdditionalDataDto.getDocumentId());
            DocumentActivity_.intent(PaymentOrderFragment.this).mIsSimpleViewMode(true).mFragmentHasOptionMenu(false)
                    .mDocument(document).start();
        } catch (final EpofException e) {
            EpofLog.w(LOGGER, "error when opening document information", e);
        }
    }

    /**
     * Handles every save result. On success the returned payment replaces the current one, then
     * one of three paths runs: finish or stay after a plain save, a QR-unsupported alert, or the
     * transmit dialog. On failure the user-save flag is reset and an alert is shown.
     */
    public void onEvent(final SaveUserPaymentTask.Result result) {
        if (result.isSucceeded()) {
            // Index 0 is used because every save in this class sends a one-element array.
            mUserPaymentWithAdditionalDataDto = result.getResult()[0];
            if (paymentOnlyPrepared || mUserClickSave) {
                Toast.makeText(getActivity(), R.string.payment_save_success_msg, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.putExtra(RELOAD, true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                // The activity result is set in both cases. Only a save that did not come from
                // saveUserPayment finishes; a user save stays and the host must be a
                // PaymentOrderActivity.
                if (!mUserClickSave) {
                    getActivity().finish();
                } else {
                    mUserClickSave = false;
                    ((PaymentOrderActivity) getActivity()).savedInvoiceCalled(result.getResult()[0]);
                }
            } else {
                // A QR payment cannot be sent from an account without QR invoice support, so only
                // the alert appears and no transmission is offered.
                if (mUserPaymentWithAdditionalDataDto.getPaymentType().isQR() && !mUserBankAccountDto.isQrInvoiceSupported()) {
                    showAlert(getString(R.string.payment_qr_invoice_not_supported_title),
                            getString(R.string.payment_qr_invoice_not_supported_message));
                } else {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle(getString(R.string.payment_title_transmit_payment_order));
                    alertDialog.setMessage(getString(R.string.payment_message_transmit_payment_order));
                    // Transmitting needs a letter-verified address. Without it, the confirmation
                    // code dialog opens in place of the payment process.
                    alertDialog.setPositiveButton(R.string.transmit, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
                                // The spinner's current item decides the process: an Mdp contract
                                // type goes to the MDP screen, any other goes to the CLX screen.
                                // Both get the clearing number from the payment's debit IBAN.
                                final UserBankAccountDtoWrapper debitAccount = (UserBankAccountDtoWrapper) debitAccountSpinner
                                        .getSelectedItem();
                                if (debitAccount != null) {
                                    // The bank name is written into the payment before either
                                    // screen starts, because the CLX branch passes it on.
                                    mUserPaymentWithAdditionalDataDto.setBenefactorBankName(debitAccount.getDto().getBankName());

                                    if (ContractType.Mdp.getKey() == Integer.parseInt(debitAccount.getDto().getContractType())) {
                                        // The MDP screen gets only the payment id and clearing
                                        // number, not the payment object.
                                        currentMdpPaymentId = mUserPaymentWithAdditionalDataDto.getId();
                                        final Integer clearingNr = BankUtils
                                                .clearingNumberFromIban(mUserPaymentWithAdditionalDataDto.getBenefactorIBAN());
                                        MdpPaymentProcessActivity_.intent(PaymentOrderFragment.this)
                                                .mCurrentMdpPaymentId(currentMdpPaymentId).mClearingNumber(clearingNr)
                                                .startForResult(MDP_PAYMENT_PROCESS_REQUEST_CODE);
                                    } else {
                                        // The CLX screen receives the payment wrapped as a
                                        // one-element array.
                                        ClxPaymentActivity_.intent(PaymentOrderFragment.this)
                                                .mWrapperUserPaymentWithAdditionalDataDtos(
                                                        new WrapperUserPaymentWithAdditionalDataDto(new
                                                                UserPaymentWithAdditionalDataDto[]{mUserPaymentWithAdditionalDataDto}))
                                                .mBankClearingNr(BankUtils
                                                        .clearingNumberFromIban(mUserPaymentWithAdditionalDataDto.getBenefactorIBAN()))
                                                .mBankName(mUserPaymentWithAdditionalDataDto.getBenefactorBankName())
                                                .startForResult(CLX_PAYMENT_PROCESS_REQUEST_CODE);
                                    }

                                } else {
                                    // With nothing selected in the spinner, transmission cannot
                                    // start and the user is told to pick a debit account.
                                    showAlert(getString(R.string.payment_debit_account_title),
                                            getString(R.string.payment_debit_account_message));
                                }
                            } else {
                                openConfirmationCodeFragmentDialog();
                            }
                        }
                    });
                    // Postpone keeps the payment already saved by this round and closes the screen
                    // with a reload.
                    alertDialog.setNegativeButton(R.string.update_postpone_button,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int which) {
                                    final Intent intent = new Intent();
                                    intent.putExtra(RELOAD, true);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    getActivity().finish();
                                }
                            });
                    alertDialog.show();
                }
            }
        } else {
            // show alert message
            mUserClickSave = false;
            // A failed save changes nothing on screen except this alert. mUserClickSave was reset
            // first, so the next save starts from a clean state.
            showAlert(getString(R.string.info_failure), getString(R.string.payment_save_failed));
        }
    }


    /**
     * Setting this fragment as the target lets the dialog call back onConfirmationCodeConfirmed or
     * onConfirmationCodeDeclined here.
     */
    private void openConfirmationCodeFragmentDialog() {
        ConfirmationCodeFragmentDialog confirmationCodeFragmentDialog = ConfirmationCodeFragmentDialog.newInstance();
        confirmationCodeFragmentDialog.setTargetFragment(this, -3);
        confirmationCodeFragmentDialog.show(getFragmentManager(), ConfirmationCodeFragmentDialog.class.getSimpleName());
    }

    /**
     * Check to see if the user payment is a red invoice.
     *
     * @return true, if red invoice
     */
    private boolean isRedInvoice() {
        // Returns false only for a non-null payment of type ESR, BESR or a QR type. A null
        // payment, or types such as ES1, ES2 or NotSet, return true and get the reason row.
        if (mUserPaymentWithAdditionalDataDto != null
        && (mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.ESR
                || mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.BESR
                || mUserPaymentWithAdditionalDataDto.getPaymentType().isQR())
        ) {
            return false;
        }
        return true;
    }

    /**
     * Check to see if the user payment is a QR invoice.
     *
     * @return true, if QR invoice
     */
    private boolean isQrInvoice() {
        // False for a null payment, otherwise the payment type's isQR result.
        return mUserPaymentWithAdditionalDataDto != null && mUserPaymentWithAdditionalDataDto.getPaymentType().isQR();
    }

    /**
     * Renders the whole form from the given payment and stores both objects first. It is called
     * from afterViewInitialized and after a reload. It needs debitAccountAdapter to exist, and at
     * the end it refreshes the menu so the item states follow the new values.
     */
    public void updateUserPaymentWithAdditionalDataForm(
            final UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto,
            final UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDtoUnedited) {

        mUserPaymentWithAdditionalDataDto = userPaymentWithAdditionalDataDto;
        mUserPaymentWithAdditionalDataDtoUnedited = userPaymentWithAdditionalDataDtoUnedited;

        paymentStatusLayout.setVisibility(View.VISIBLE);

        //Display InvoiceStatus History
        if (mIsReadOnly || PaymentViewMode.SINGLE_PAYMENT_MULTIPLE_ACTION_MODE.equals(this.paymentViewMode)) {
            // The status history opens from the status row only when read-only or in
            // multiple-action mode. That screen's result returns to onActivityResult under
            // STATUS_HISTORY_REQUEST_CODE.
            paymentStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ArrayList<UserPaymentWithAdditionalDataDto> paymentsInModal = new ArrayList<UserPaymentWithAdditionalDataDto>();
                    paymentsInModal.add(mUserPaymentWithAdditionalDataDto);
                    PaymentStatusHistoryActivity_.intent(PaymentOrderFragment.this)
                            .lastStatus(mUserPaymentWithAdditionalDataDto.getPaymentStatus())
                            .documentDtoId(mUserPaymentWithAdditionalDataDto.getDocumentId())
                            .invoiceDtoId(mUserPaymentWithAdditionalDataDto.getInvoiceId())
                            .userPaymentWithAdditionalDataDtos(paymentsInModal)
                            .startForResult(STATUS_HISTORY_REQUEST_CODE);
                }
            });
        }

        paymentStatusValue.setText(mUserPaymentWithAdditionalDataDto.getInvoiceStatusDescription(getActivity()));

        // bankAccountList is empty until the loader delivers, so on the first render the spinner
        // stays empty and the debit fields are untouched. Later renders reuse the loaded list.
        debitAccountAdapter.clear();
        if (!this.bankAccountList.isEmpty()) {
            debitAccountAdapter.addAll(this.bankAccountList);
            // A match or fallback account is copied into the payment. Passing false to
            // updateUneditedAccountData suppresses the QR-support alert during rendering.
            int position = this.selectDebitAccount(this.bankAccountList);
            if (position >= 0) {
                final UserBankAccountOldDto debitDto = debitAccountAdapter.getItem(position).getDto();
                mUserPaymentWithAdditionalDataDto.setBenefactorIBAN(debitDto.getIban());
                mUserPaymentWithAdditionalDataDto.setBenefactorName(debitDto.getOwnerName());
                mUserPaymentWithAdditionalDataDto.setBenefactorBankName(debitDto.getBankName());
                updateUneditedAccountData(debitDto, false);
            }
        }

        final String currency;
        // The display falls back to CHF for an empty currency, but the currency field itself stays
        // empty and the amount label still turns red in editable mode.
        if (StringUtils.isEmpty(mUserPaymentWithAdditionalDataDto.getCurrency())) {
            currency = "CHF";
        } else {
            currency = mUserPaymentWithAdditionalDataDto.getCurrency();
        }

        // A missing amount is written back into the payment as 0.0, so later code and validation
        // see a number.
        if (mUserPaymentWithAdditionalDataDto.getAmount() == null) {
            mUserPaymentWithAdditionalDataDto.setAmount(0d);
        }

        // Two fixed decimals with the default locale's separator and no grouping. With a dot
        // separator, 12.5 shows as "12.50 CHF" and 1500 as "1500.00 CHF".
        final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        String amount = decimalFormat.format(mUserPaymentWithAdditionalDataDto.getAmount()) + " " + currency;
        paymentAmountTextView.setText(amount);
        // Red only in editable mode, when the amount fails BankUtils.isValidPaymentAmount or the
        // currency is empty. Both other branches use the default colour.
        if ((!BankUtils.isValidPaymentAmount(mUserPaymentWithAdditionalDataDto.getAmount())
                || StringUtils.isEmpty(mUserPaymentWithAdditionalDataDto.getCurrency())) && !mIsReadOnly) {
            paymentAmountLabel.setTextColor(redForErrorMessageColor);
        } else if (mIsReadOnly) {
            paymentAmountLabel.setTextColor(defaultTextColor);
        } else {
            paymentAmountLabel.setTextColor(defaultTextColor);
        }
        if (!mIsReadOnly) {
            // Tapping the amount opens the Amount step on the same payment object.
            paymentAmountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                            .mHidePrevNextButtons(true)
                            .mSelectedStep("Amount")
                            .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                }
            });
        } else {
            paymentAmountTextView.setOnClickListener(null);
        }

        // Account blocks come before the dates, because updateAccountsInfo also sets the reason
        // label text used below.
        updateAccountsInfo();

        updatePaymentDate();

        updateDueDate();


        // On the first render the notes watcher is not yet attached. On later renders this setText
        // runs the watcher, which writes valid text back into the payment.
        paymentNotes.setText(mUserPaymentWithAdditionalDataDto.getAccountingInformation());

        // Red invoices show the reason row. The reason text is written only when not blank, and
        // the label is validated even when the text is blank.
        if (isRedInvoice()) {
            paymentReasonLayout.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(mUserPaymentWithAdditionalDataDto.getRemittanceUnstructured())) {
                paymentReason.setText(mUserPaymentWithAdditionalDataDto.getRemittanceUnstructured());
            }
            validatePaymentReason(mUserPaymentWithAdditionalDataDto.getRemittanceUnstructured());
            if (!mIsReadOnly) {
                paymentReasonLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                                .mHidePrevNextButtons(true)
                                .mSelectedStep("Reason")
                                .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                    }
                });
            } else {
                paymentReasonLayout.setOnClickListener(null);
            }
        } else {
            paymentReasonLayout.setVisibility(View.GONE);
            paymentReason.setText("");
        }
        // Non-red invoices show flipper child 1. updateAccountsInfo also sets the same child on
        // every render.
        if (!isRedInvoice()) {
            paymentInFavorOfFlipper.setDisplayedChild(1);
        }

        // QR invoices hide the plain reference row and show the QR block: the reference plus a
        // multi-line text built from the unstructured remittance and the payment information, with
        // empty values left out.
        if (isQrInvoice()) {
            paymentReferenceNoLayout.setVisibility(View.GONE);
            paymentQrAdditionnalInformationsLayout.setVisibility(View.VISIBLE);
            qrReferenceNumberTextView.setText(mUserPaymentWithAdditionalDataDto.getRemittanceReferenceNr());
            qrPaymentUnstructuredComunication.setText(StringUtils.composeMultilineStringUsingNotEmptyValues(
                    mUserPaymentWithAdditionalDataDto.getRemittanceUnstructured(),
                    mUserPaymentWithAdditionalDataDto.getPaymentInformation()));
            if (!mIsReadOnly) {
                paymentQrAdditionnalInformationsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                                .mHidePrevNextButtons(true)
                                .mSelectedStep("QrAdditionalInformations")
                                .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                    }
                });
            } else {
                paymentQrAdditionnalInformationsLayout.setOnClickListener(null);
            }
        } else {
            // ESR and BESR show the formatted reference. The label turns red only when editable
            // and the number fails BankUtils.isValidInvoiceReferenceNumber.
            if (!isRedInvoice()) {
                paymentReferenceNoLayout.setVisibility(View.VISIBLE);
                paymentQrAdditionnalInformationsLayout.setVisibility(View.GONE);
                if (BankUtils.isValidInvoiceReferenceNumber(mUserPaymentWithAdditionalDataDto.getRemittanceReferenceNr())
                        || mIsReadOnly) {
                    paymentReferenceNoLabel.setTextColor(defaultTextColor);
                } else {
                    paymentReferenceNoLabel.setTextColor(redForErrorMessageColor);
                }
                paymentReferenceNo.setText(BankUtils.formatReferenceNo(mUserPaymentWithAdditionalDataDto.getRemittanceReferenceNr()));
                if (!mIsReadOnly) {
                    paymentReferenceNoLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                                    .mHidePrevNextButtons(true)
                                    .mSelectedStep("Reference")
                                    .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                        }
                    });
                } else {
                    paymentReferenceNoLayout.setOnClickListener(null);
                }
            } else {
                // Red invoices show neither reference block, and the old reference text is
                // cleared.
                paymentReferenceNo.setText("");
                paymentReferenceNoLayout.setVisibility(View.GONE);
                paymentQrAdditionnalInformationsLayout.setVisibility(View.GONE);
            }
        }

        // enable / disable the "send payment order" button
        validateFormAndUpdateMenu();
    }

    /**
     * The reason label is red only when editable and the reason fails
     * BankUtils.isValidPaymentReason.
     */
    private void validatePaymentReason(String reason) {
        if (!BankUtils.isValidPaymentReason(reason) && !mIsReadOnly) {
            paymentReasonLabel.setTextColor(redForErrorMessageColor);
        } else {
            paymentReasonLabel.setTextColor(defaultTextColor);
        }
    }

    /**
     * Runs once views are bound. The payment must already be set, because its type is logged at
     * once. Order matters: the adapter is created before the first render clears it, and the
     * loader starts only after that render.
     */
    @AfterViews
    void afterViewInitialized() {
        EpofLog.d(LOGGER, "INVOICE-TYPE : " + mUserPaymentWithAdditionalDataDto.getPaymentType()
                + " and STATUS"
                + mUserPaymentWithAdditionalDataDto.getInvoiceStatus());

        setHasOptionsMenu(true);

        // The adapter gets its own empty list, separate from bankAccountList, which is copied in
        // with addAll.
        debitAccountAdapter = new ArrayAdapter<UserBankAccountDtoWrapper>(getActivity(),  R.layout.simple_spinner_payment_order_item, new ArrayList<UserBankAccountDtoWrapper>());
        debitAccountSpinner.setAdapter(debitAccountAdapter);

        if (!mIsReadOnly) {
            // A chosen account is copied into the payment's debit fields and into the unedited
            // payment. Passing true lets updateUneditedAccountData warn when a QR payment meets an
            // account without QR support.
            debitAccountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final UserBankAccountDtoWrapper selectedAccount = (UserBankAccountDtoWrapper) debitAccountSpinner.getItemAtPosition(position);
                    mUserPaymentWithAdditionalDataDto.setBenefactorIBAN(selectedAccount.getDto().getIban());
                    mUserPaymentWithAdditionalDataDto.setBenefactorName(selectedAccount.getDto().getOwnerName());
                    mUserPaymentWithAdditionalDataDto.setBenefactorBankName(selectedAccount.getDto().getBankName());
                    updateUneditedAccountData(selectedAccount.getDto(), true);

                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {
                    EpofLog.d(LOGGER, "nothing selected on the account spinner");
                }
            });
        } else {
            // Read-only payments cannot change the debit account.
            debitAccountSpinner.setOnItemSelectedListener(null);
            debitAccountSpinner.setEnabled(false);
        }

        // First render, with the injected payment used as both the edited and the unedited object.
        updateUserPaymentWithAdditionalDataForm(mUserPaymentWithAdditionalDataDto, mUserPaymentWithAdditionalDataDtoUnedited);

        // The loader's onCreateLoader switches the flipper to the loading child. Accounts arrive
        // later in onLoadFinished.
        getLoaderManager().restartLoader(EPOST_PAY_LOADER_ID, null, this);

        // set up payment date
        if (!mIsReadOnly) {
            // Tapping the date opens the ExecutionDate step.
            paymentDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open the execution date step
                    DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                            .mHidePrevNextButtons(true)
                            .mSelectedStep("ExecutionDate")
                            .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                }
            });
        } else {
            paymentDateTextView.setOnClickListener(null);
        }

        if (!mIsReadOnly) {
            // Tapping the payee block opens the PaymentTo step.
            paymentChangeTo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(
                        final View v) {
                    DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                            .mHidePrevNextButtons(true)
                            .mSelectedStep("PaymentTo")
                            .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                }
            });
        } else {
            paymentChangeTo.setOnClickListener(null);
        }
        if (!mIsReadOnly) {
            // Tapping the in-favour-of row opens the PaymentInFavorOf step.
            paymentChangeInFavorOf.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(
                        final View v) {
                    DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                            .mHidePrevNextButtons(true)
                            .mSelectedStep("PaymentInFavorOf")
                            .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                }
            });
        } else {
            paymentChangeInFavorOf.setOnClickListener(null);
        }
        // A tap on the fill-in text opens the in-favour-of step as paymentChangeInFavorOf does; the two
        // are shown together, and while read-only neither reacts.
        paymentFillInFavorOf.setOnClickListener(v -> paymentChangeInFavorOf.performClick());
        // doesn't need implementation --> no action at the moment
        paymentPayableByLayout.setOnClickListener(null);

        // Sets the same Amount listener as the form render, so the amount stays tappable in
        // editable mode.
        if (!mIsReadOnly) {
            paymentAmountTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                            .mHidePrevNextButtons(true)
                            .mSelectedStep("Amount")
                            .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                }
            });
        } else {
            paymentAmountTextView.setOnClickListener(null);
        }

        // Valid notes clear the error, refresh the menu and are written into the payment. Invalid
        // notes show the error and leave the payment with its last valid text.
        if (!mIsReadOnly) {
            // Add a text change listener to validate the payment notes
            paymentNotes.addTextChangedListener(new AfterTextChangedWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    if (BankUtils.isValidSwiftContent(s.toString())) {
                        paymentNotesLayout.setErrorEnabled(false);
                        paymentNotesLayout.setError(null);
                        // enable / disable the
                        // validate button
                        validateFormAndUpdateMenu();
                        // update the user payment model
                        mUserPaymentWithAdditionalDataDto.setAccountingInformation(s.toString());
                    } else {
                        paymentNotesLayout.setErrorEnabled(true);
                        paymentNotesLayout.setError(paymentErrorSwiftContent);
                    }

                }
            });
        } else {
            paymentNotesLayout.setErrorEnabled(false);
            paymentNotesLayout.setError(null);
            paymentNotes.setEnabled(false);
            paymentNotes.setClickable(false);
        }

        if (!mIsReadOnly) {
            // Deleting clears the type's in-favour-of fields and then redraws both account blocks,
            // the button visibility and the menu.
            deletePaymentInFavorOf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove the "inFavorOf" data from the payment
                    EpofLog.d(LOGGER, "Clear PaymentInFavorOf");
                    removeInFavorOfDataAndChangeType();
                    updateAccountsInfo();
                }
            });
        } else {
            deletePaymentInFavorOf.setVisibility(View.GONE);
        }
    }

    /**
     * ES2 loses its beneficiary fields and BESR its additional-beneficiary fields; NotSet, ES1 and
     * ESR are left as they are. Other types, the QR ones among them, throw. From the delete button
     * that case does not arise, because their in-favour-of address is empty and the button stays
     * hidden. ES2's payee block is built from agent fields and is not affected.
     */
    private void removeInFavorOfDataAndChangeType() {
        switch (mUserPaymentWithAdditionalDataDto.getPaymentType()) {
            case NotSet:
            case ES1:
            case ESR:
                break;
            case ES2:
                mUserPaymentWithAdditionalDataDto.setBeneficiaryName("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryStreetName("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryBuildingNumber("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryTownName("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryPostCode("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryIBAN("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryAddressAdditionalInfo("");
                break;
            case BESR:
                mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalName("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalStreetName("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalBuildingNumber("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalTownName("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalPostCode("");
                mUserPaymentWithAdditionalDataDto.setBeneficiaryAdditionalAddressAdditionalInfo("");
                break;
            default:
                throw new IllegalArgumentException("user payment dto has not a payment type setted");
        }
    }

    /**
     * Keeps the payment's date when it is set and passes BankUtils.isValidExecutionDate, or always
     * in read-only. Otherwise the date from DateUtils.getNextSwissBusinessDay for today is shown
     * and written into the payment. The format comes from a string resource.
     */
    public void updatePaymentDate() {
        final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.payment_date_format));

        if ((mUserPaymentWithAdditionalDataDto.getExecutionDate() != null
                && BankUtils.isValidExecutionDate(mUserPaymentWithAdditionalDataDto.getExecutionDate()))
                || mIsReadOnly) {
            paymentDateTextView.setText(sdf.format(mUserPaymentWithAdditionalDataDto.getExecutionDate()));
        } else {
            final Date nextBusinessDate = DateUtils.getNextSwissBusinessDay(new GregorianCalendar()).getTime();
            paymentDateTextView.setText(sdf.format(nextBusinessDate));
            mUserPaymentWithAdditionalDataDto.setExecutionDate(nextBusinessDate);
        }
    }

    /**
     * The due date is shown only for QR payments with a payable-until date. Otherwise the row is
     * hidden, and this method never makes it visible again.
     */
    public void updateDueDate() {
        final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.payment_date_format));

        if (mUserPaymentWithAdditionalDataDto.getPaymentType().isQR() && mUserPaymentWithAdditionalDataDto.getPayableUntil() != null) {
            dueDateTextView.setText(sdf.format(mUserPaymentWithAdditionalDataDto.getPayableUntil()));
        } else {
            dueDateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds both account blocks, the account-number tap, the visibility of the in-favour-of and
     * payable-by rows and the reason label, then refreshes the menu.
     */
    private void updateAccountsInfo() {
        updateAccountInfoForPaymentTo();
        updateAccountInfoForPaymentInFavorOf();
        if (!mIsReadOnly) {
            paymentToAccountNoContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentPayActivity_.intent(getActivity()).mUserPaymentWithAdditionalDataDto(mUserPaymentWithAdditionalDataDto)
                            .mHidePrevNextButtons(true).mSelectedStep("Account")
                            .startForResult(DOCUMENT_PAY_REQUEST_CODE);
                }
            });
        } else {
            paymentToAccountNoContent.setOnClickListener(null);
        }

        // In-favour-of rows appear only for ES2 and BESR payments.
        if (!hasPaymentInFavorOf()) {
            paymentChangeInFavorOf.setVisibility(View.GONE);
            paymentFillInFavorOf.setVisibility(View.GONE);
        } else {
            paymentChangeInFavorOf.setVisibility(View.VISIBLE);
            paymentFillInFavorOf.setVisibility(View.VISIBLE);
        }

        // The payable-by row appears only for the three QR types.
        if (!hasPaymentPayableBy()) {
            paymentPayableByLayout.setVisibility(View.GONE);
        } else {
            paymentPayableByLayout.setVisibility(View.VISIBLE);
        }

        paymentInFavorOfFlipper.setDisplayedChild(1);
        // The reason label text depends on whether an in-favour-of party exists.
        final String reasonLabel = hasPaymentInFavorOf() ? paymentReasonWithInFavorOf : paymentReasonWoInFavorOf;
        paymentReasonLabel.setText(reasonLabel);

        validateFormAndUpdateMenu();
    }

    /**
     * Picks the in-favour-of fields by payment type: additional-beneficiary fields for BESR,
     * beneficiary fields plus IBAN for ES2, and empty strings for the rest. Any type not listed
     * throws IllegalArgumentException.
     */
    private void updateAccountInfoForPaymentInFavorOf() {
        String beneficiaryName, beneficiaryStreetName, beneficiaryBuildingNumber, beneficiaryTownName, beneficiaryPostCode,
                beneficiaryAddressAdditionalInfo, beneficiaryIBAN;

        // Display the payment in favor of information
        // Display it based on the payment type
        switch (mUserPaymentWithAdditionalDataDto.getPaymentType()) {
            case BESR:
                beneficiaryName = mUserPaymentWithAdditionalDataDto.getBeneficiaryAdditionalName();
                beneficiaryStreetName = mUserPaymentWithAdditionalDataDto.getBeneficiaryAdditionalStreetName();
                beneficiaryBuildingNumber = mUserPaymentWithAdditionalDataDto.getBeneficiaryAdditionalBuildingNumber();
                beneficiaryTownName = mUserPaymentWithAdditionalDataDto.getBeneficiaryAdditionalTownName();
                beneficiaryPostCode = mUserPaymentWithAdditionalDataDto.getBeneficiaryAdditionalPostCode();
                beneficiaryIBAN = "";
                beneficiaryAddressAdditionalInfo = mUserPaymentWithAdditionalDataDto.getBeneficiaryAdditionalAddressAdditionalInfo();
                break;
            case ES1:
            case ESR:
            case NotSet:
            case QRR:
            case QRScor:
            case QRNon:
                beneficiaryName = "";
                beneficiaryStreetName = "";
                beneficiaryBuildingNumber = "";
                beneficiaryTownName = "";
                beneficiaryPostCode = "";
                beneficiaryIBAN = "";
                beneficiaryAddressAdditionalInfo = "";
                break;
            case ES2:
                beneficiaryName = mUserPaymentWithAdditionalDataDto.getBeneficiaryName();
                beneficiaryStreetName = mUserPaymentWithAdditionalDataDto.getBeneficiaryStreetName();
                beneficiaryBuildingNumber = mUserPaymentWithAdditionalDataDto.getBeneficiaryBuildingNumber();
                beneficiaryTownName = mUserPaymentWithAdditionalDataDto.getBeneficiaryTownName();
                beneficiaryPostCode = mUserPaymentWithAdditionalDataDto.getBeneficiaryPostCode();
                beneficiaryIBAN = mUserPaymentWithAdditionalDataDto.getBeneficiaryIBAN();
                beneficiaryAddressAdditionalInfo = mUserPaymentWithAdditionalDataDto.getBeneficiaryAddressAdditionalInfo();
                break;
            default:
                throw new IllegalArgumentException("user payment dto has not a payment type setted");
        }

        // Validity comes from PaymentUtils.paymentInFavorOfIsValid on the whole payment, so the
        // label colour does not depend on the strings picked above.
        if (!PaymentUtils.paymentInFavorOfIsValid(mUserPaymentWithAdditionalDataDto) && !mIsReadOnly) {
            paymentInFavorOfLabel.setTextColor(redForErrorMessageColor);
        } else {
            paymentInFavorOfLabel.setTextColor(defaultTextColor);
        }

        paymentPayableByLabel.setTextColor(defaultTextColor);

        // Builds one line each for IBAN, name and extra info, a street line "street number", then
        // "postcode town", skipping blank parts. For example, name N, street S, number 12,
        // postcode 3000 and town T give "N", "S 12", "3000 T".
        final StringBuilder paymentInFavorOfStringBuilder = new StringBuilder();
        // Stays true only if every part is blank. It decides whether the delete button shows.
        boolean addressIsEmpty = true;

        if (!StringUtils.isBlank(beneficiaryIBAN)) {
            paymentInFavorOfStringBuilder.append(beneficiaryIBAN);
            paymentInFavorOfStringBuilder.append("\n");
            addressIsEmpty = false;
        }
        if (!StringUtils.isBlank(beneficiaryName)) {
            paymentInFavorOfStringBuilder.append(beneficiaryName);
            paymentInFavorOfStringBuilder.append("\n");
            addressIsEmpty = false;
        }
        if (!StringUtils.isBlank(beneficiaryAddressAdditionalInfo)) {
            paymentInFavorOfStringBuilder.append(beneficiaryAddressAdditionalInfo);
            paymentInFavorOfStringBuilder.append("\n");
            addressIsEmpty = false;
        }
        // indicator, if the street line has content
        boolean streetLineHasContent = false;
        if (!StringUtils.isBlank(beneficiaryStreetName)) {
            paymentInFavorOfStringBuilder.append(beneficiaryStreetName);
            paymentInFavorOfStringBuilder.append(" ");
            streetLineHasContent = true;
        }
        if (!StringUtils.isBlank(beneficiaryBuildingNumber)) {
            paymentInFavorOfStringBuilder.append(beneficiaryBuildingNumber);
            streetLineHasContent = true;
        }
        // only use a new line if the street line has content
        if (streetLineHasContent) {
            paymentInFavorOfStringBuilder.append("\n");
            addressIsEmpty = false;
        }
        if (!StringUtils.isBlank(beneficiaryPostCode)) {
            paymentInFavorOfStringBuilder.append(beneficiaryPostCode);
            paymentInFavorOfStringBuilder.append(" ");
            addressIsEmpty = false;
        }
        if (!StringUtils.isBlank(beneficiaryTownName)) {
            paymentInFavorOfStringBuilder.append(beneficiaryTownName);
            addressIsEmpty = false;
        }

        // hide the delete button when there is no inFavorOf address
        if (addressIsEmpty) {
            deletePaymentInFavorOf.setVisibility(View.GONE);
        } else {
            deletePaymentInFavorOf.setVisibility(View.VISIBLE);
        }

        paymentInFavorOfContent.setText(paymentInFavorOfStringBuilder.toString());

        // The payable-by text comes from the selected debit account, so it refreshes each time
        // updateUneditedAccountData runs. The zip and city are joined by string concatenation,
        // with a null zip or city left out.
        paymentPayableByContent.setText((mUserBankAccountDto != null) ?
                StringUtils.composeMultilineStringUsingNotEmptyValues(
                        mUserBankAccountDto.getOwnerName(), mUserBankAccountDto.getOwnerStreet(),
                       ((mUserBankAccountDto.getOwnerZip() == null ? "" : mUserBankAccountDto.getOwnerZip()) + " "
                               + (mUserBankAccountDto.getOwnerCity() == null ? "" : mUserBankAccountDto.getOwnerCity())).trim()
                ) : "");


    }

    /**
     * Picks the payee fields: ES2 uses agent fields and the country code, and the other listed
     * types use beneficiary fields and the country name. Any type not listed throws. For non-ES2
     * types a blank IBAN falls back to the other-account number.
     */
    private void updateAccountInfoForPaymentTo() {
        String beneficiaryName, beneficiaryStreetName, beneficiaryBuildingNumber,
                beneficiaryTownName, beneficiaryPostCode, beneficiaryAddressAdditionalInfo,
                beneficiaryIBAN, countryName;
        switch (mUserPaymentWithAdditionalDataDto.getPaymentType()) {
            case QRR:
            case QRScor:
            case QRNon:
            case BESR:
            case ES1:
            case ESR:
            case NotSet:
                beneficiaryName = mUserPaymentWithAdditionalDataDto.getBeneficiaryName();
                beneficiaryStreetName = mUserPaymentWithAdditionalDataDto.getBeneficiaryStreetName();
                beneficiaryBuildingNumber = mUserPaymentWithAdditionalDataDto.getBeneficiaryBuildingNumber();
                beneficiaryAddressAdditionalInfo = mUserPaymentWithAdditionalDataDto.getBeneficiaryAddressAdditionalInfo();
                beneficiaryTownName = mUserPaymentWithAdditionalDataDto.getBeneficiaryTownName();
                beneficiaryPostCode = mUserPaymentWithAdditionalDataDto.getBeneficiaryPostCode();
                if (!StringUtils.isBlank(mUserPaymentWithAdditionalDataDto.getBeneficiaryIBAN())) {
                    beneficiaryIBAN = mUserPaymentWithAdditionalDataDto.getBeneficiaryIBAN();
                } else {
                    beneficiaryIBAN = mUserPaymentWithAdditionalDataDto.getBeneficiaryOtherAccount();
                }
                countryName = mUserPaymentWithAdditionalDataDto.getBeneficiaryCountryName();
                break;
            case ES2:
                beneficiaryName = mUserPaymentWithAdditionalDataDto.getBeneficiaryAgentName();
                beneficiaryStreetName = mUserPaymentWithAdditionalDataDto.getBeneficiaryAgentStreetName();
                beneficiaryBuildingNumber = mUserPaymentWithAdditionalDataDto.getBeneficiaryAgentBuildingNumber();
                beneficiaryAddressAdditionalInfo = mUserPaymentWithAdditionalDataDto.getBeneficiaryAgentAddressAdditionalInfo();
                beneficiaryTownName = mUserPaymentWithAdditionalDataDto.getBeneficiaryAgentTownName();
                beneficiaryPostCode = mUserPaymentWithAdditionalDataDto.getBeneficiaryAgentPostCode();
                beneficiaryIBAN = mUserPaymentWithAdditionalDataDto.getBeneficiaryAgentOtherAccount();
                countryName = mUserPaymentWithAdditionalDataDto.getBeneficiaryCountryCode();
                break;
            default:
                throw new IllegalArgumentException("user payment dto has not a payment type setted");
        }

        paymentToAccountNoContent.setVisibility(View.VISIBLE);
        paymentToAccountNoContent.setText(beneficiaryIBAN);
        // Editable QR payments accept either a postal account number or a valid CH/LI IBAN. Other
        // types need a postal account number. So a QR payment with a valid CH IBAN keeps the
        // default colour, while an ESR payment with that IBAN turns red.
        final boolean isPayPostAccount = BankUtils.isValidPostAccountNumber(beneficiaryIBAN);
        if (((!isPayPostAccount && isQrInvoice()) ? !BankUtils.isValidChLiIban(beneficiaryIBAN) : !isPayPostAccount) && !mIsReadOnly) {
            paymentToAccountNoLabel.setTextColor(redForErrorMessageColor);
        } else {
            paymentToAccountNoLabel.setTextColor(defaultTextColor);
        }

        // The payee label follows PaymentUtils.paymentToIsValid, apart from the account number
        // check above.
        if (!PaymentUtils.paymentToIsValid(mUserPaymentWithAdditionalDataDto) && !mIsReadOnly) {
            paymentToLabel.setTextColor(redForErrorMessageColor);
        } else {
            paymentToLabel.setTextColor(defaultTextColor);
        }

        // Same line layout as the in-favour-of block, without the IBAN line. A non-blank country
        // is added on its own final line.
        final StringBuilder paymentToString = new StringBuilder();
        if (!StringUtils.isBlank(beneficiaryName)) {
            paymentToString.append(beneficiaryName);
            paymentToString.append("\n");
        }
        if (!StringUtils.isBlank(beneficiaryAddressAdditionalInfo)) {
            paymentToString.append(beneficiaryAddressAdditionalInfo);
            paymentToString.append("\n");
        }
        boolean streetLineHasContent = false;
        if (!StringUtils.isBlank(beneficiaryStreetName)) {
            paymentToString.append(beneficiaryStreetName);
            paymentToString.append(" ");
            streetLineHasContent = true;
        }
        if (!StringUtils.isBlank(beneficiaryBuildingNumber)) {
            paymentToString.append(beneficiaryBuildingNumber);
            streetLineHasContent = true;
        }
        // only use a new line if the street line has content
        if (streetLineHasContent) {
            paymentToString.append("\n");
        }
        if (!StringUtils.isBlank(beneficiaryPostCode)) {
            paymentToString.append(beneficiaryPostCode);
            paymentToString.append(" ");
        }
        if (!StringUtils.isBlank(beneficiaryTownName)) {
            paymentToString.append(beneficiaryTownName);
        }
        if (!StringUtils.isBlank(countryName)) {
            paymentToString.append("\n");
            paymentToString.append(countryName);
        }
        paymentToContent.setText(paymentToString.toString());

    }

    /**
     * Only requests a menu rebuild. The actual validation runs in onPrepareOptionsMenu.
     */
    private void validateFormAndUpdateMenu() {
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Check if the payment has inFavorOf contents
     * 
     * @return true, if payment has inFavorOf
     */
    private boolean hasPaymentInFavorOf() {
        // ES2 and BESR are the only types with an in-favour-of party. This drives row visibility
        // and the reason label.
        return mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.ES2 || mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.BESR;
    }

    /**
     * Only the three QR types have a payable-by party.
     */
    private boolean hasPaymentPayableBy() {
        return mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.QRR
                || mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.QRScor
                || mUserPaymentWithAdditionalDataDto.getPaymentType() == PaymentType.QRNon;
    }

    /**
     * Switches to the loading child before creating the loader. init is called on the new loader
     * before it is returned.
     */
    @Override
    public Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> onCreateLoader(final int id, final Bundle args) {
        paymentOrderFlipper.setDisplayedChild(1);
        final EPostPayLoader epostPaLoader = EPostPayLoader_.getInstance_(getActivity());
        epostPaLoader.init();
        return epostPaLoader;
    }

    @Override
    public void onLoadFinished(final Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> loader,
                               final AsyncTaskResult<List<PaymentContractCompositionDto>> data) {
        // The flipper returns to content in every case. On success the loader is destroyed, so it
        // does not deliver the same result again. On failure it is kept and only an alert is
        // shown.
        if (loader.getId() == EPOST_PAY_LOADER_ID) {
            if (data.isSucceeded()) {
                bankAccountList.clear();
                debitAccountAdapter.clear();
                // Flattens every contract's accounts into bankAccountList and copies the contract
                // type onto each account. The revoke and MDP checks read that type per account.
                for (PaymentContractCompositionDto paymentContractCompositionDto : data.getResult()) {
                    for (UserBankAccountOldDto userBankAccountDto : paymentContractCompositionDto.getAccounts()) {
                        userBankAccountDto.setContractType(paymentContractCompositionDto.getContractType());
                        bankAccountList.add(new UserBankAccountDtoWrapper(userBankAccountDto));
                    }
                }
                // Editable with no accounts: the label turns red, the spinner hides and the
                // add-account button appears. Read-only: selectDebitAccount puts in one entry
                // built from the payment, so the debit account still shows.
                if (bankAccountList.isEmpty()) {
                    if (!mIsReadOnly) {
                        debitAccountLabel.setTextColor(redForErrorMessageColor);
                        noDebitAccountButton.setVisibility(View.VISIBLE);
                        debitAccountSpinner.setVisibility(View.GONE);
                        noDebitAccountButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The add-account screen gets the contracts already loaded. Its
                                // return restarts this loader.
                                EPayAccountAddActivity_.intent(PaymentOrderFragment.this)
                                        .mWrapCurrentEpayAccounts(new WrapperPaymentContractCompositionDto(data.getResult()))
                                        .startForResult(ADD_ACCOUNT_REQUEST_CODE);
                            }
                        });
                    } else {
                        debitAccountLabel.setTextColor(defaultTextColor);
                        noDebitAccountButton.setVisibility(View.GONE);
                        this.selectDebitAccount(bankAccountList);
                    }
                } else {
                    noDebitAccountButton.setVisibility(View.GONE);
                    debitAccountSpinner.setVisibility(View.VISIBLE);
                    debitAccountLabel.setTextColor(defaultTextColor);

                    // Sorting comes before the adapter fill, so spinner positions match
                    // bankAccountList indexes, and selectDebitAccount depends on that.
                    Collections.sort(bankAccountList);
                    debitAccountAdapter.addAll(bankAccountList);
                    // select debit account
                    this.selectDebitAccount(bankAccountList);
                }
                getLoaderManager().destroyLoader(EPOST_PAY_LOADER_ID);
                getActivity().invalidateOptionsMenu();
            } else {
                showAlertForException(data.getException());
            }
        }
        paymentOrderFlipper.setDisplayedChild(0);
    }

    /**
     * Sets up the debitAccount accordingly to the UserPaymentWithAdditionalDataDto debitAccountSpinner
     * to select the debitAccount which was used to pay the user payment
     * 
     * @param bankAccountList the list which should be used to select the current debit account
     * @return position which is selected
     */
    private int selectDebitAccount(final List<UserBankAccountDtoWrapper> bankAccountList) {

        // Read-only: selects the account whose formatted IBAN equals the payment's debit IBAN.
        // With no match, the list and adapter are replaced by one entry holding the payment's bank
        // name and IBAN, with nulls turned into empty strings, and 0 is returned. The list is
        // cleared only after the loop has finished reading it.
        if (mIsReadOnly) {
            final String paymentCredit = BankUtils.formatIBAN(mUserPaymentWithAdditionalDataDto.getBenefactorIBAN());
            for (int pos = 0; pos < bankAccountList.size(); pos++) {
                if (BankUtils.formatIBAN(bankAccountList.get(pos).getDto().getIban()).equals(paymentCredit)) {
                    debitAccountSpinner.setSelection(pos);
                    return pos;
                }
            }
            final UserBankAccountOldDto userBankAccountDto = new UserBankAccountOldDto();
            userBankAccountDto.setDescription(mUserPaymentWithAdditionalDataDto.getBenefactorBankName() == null ? "" : mUserPaymentWithAdditionalDataDto.getBenefactorBankName());
            userBankAccountDto.setIban(mUserPaymentWithAdditionalDataDto.getBenefactorIBAN() == null ? "" : mUserPaymentWithAdditionalDataDto.getBenefactorIBAN());
            final UserBankAccountDtoWrapper selectedAccount = new UserBankAccountDtoWrapper(userBankAccountDto);
            this.bankAccountList.clear();
            this.bankAccountList.add(selectedAccount);
            debitAccountAdapter.clear();
            debitAccountAdapter.addAll(this.bankAccountList);
            return 0;
        } else {
            // Editable order: the account matching the payment's debit IBAN, else the first
            // default account, else position 0, else -1 for an empty list. For example, with three
            // accounts where none matches and the second is the default, 1 is returned.
            for (int pos = 0; pos < bankAccountList.size(); pos++) {
                // select the debit account which matches the benefactor account of the
                // payment
                final String paymentCredit = BankUtils.formatIBAN(mUserPaymentWithAdditionalDataDto.getBenefactorIBAN());
                if (BankUtils.formatIBAN(bankAccountList.get(pos).getDto().getIban()).equals(paymentCredit)) {
                    debitAccountSpinner.setSelection(pos);
                    return pos;
                }
            }

            // select the defaultDebitAccount as deposit if the payment debit account does
            // not work
            for (int pos = 0; pos < bankAccountList.size(); pos++) {
                if (bankAccountList.get(pos).getDto().isDefault()) {
                    debitAccountSpinner.setSelection(pos);
                    return pos;
                }
            }
            if (bankAccountList.size() > 0) {
                debitAccountSpinner.setSelection(0);
                return 0;
            }
            return -1;
        }
    }

    /**
     * The account is stored first, because updateAccountInfoForPaymentInFavorOf reads it for the
     * payable-by text. The isVisible check keeps the QR warning from appearing while the fragment
     * is not shown.
     */
    private void updateUneditedAccountData(final UserBankAccountOldDto dto, final boolean checkForQrPayment) {
        mUserBankAccountDto = dto;
        mUserPaymentWithAdditionalDataDtoUnedited.setBenefactorIBAN(dto.getIban());
        mUserPaymentWithAdditionalDataDtoUnedited.setBenefactorName(dto.getOwnerName());
        mUserPaymentWithAdditionalDataDtoUnedited.setBenefactorBankName(dto.getBankName());
        updateAccountInfoForPaymentInFavorOf();
        if (checkForQrPayment) {
            if (mUserPaymentWithAdditionalDataDto.getPaymentType().isQR() && !mUserBankAccountDto.isQrInvoiceSupported() && isVisible()) {
                showAlert(getString(R.string.payment_qr_invoice_not_supported_title),
                        getString(R.string.payment_qr_invoice_not_supported_message));
            }
        }
    }

    @Override
    public void onLoaderReset(final Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> loader) {
        // Only the adapter is emptied; bankAccountList keeps its accounts.
        if (loader.getId() == EPOST_PAY_LOADER_ID) {
            debitAccountAdapter.clear();
        }
    }

    /**
     * The progress dialog is dismissed whatever the outcome. A returned status updates the
     * letter-verified preference, which the next transmit tap reads.
     */
    public void onEvent(final StartUpServicesTask.StartUpUserStatusTaskResult result) {

        dismissDialogByTag(UPDATE_PROGRESS_DIALOG);
        if (result.isSucceeded()) {
            if (result.getResult() != null) {
                EpofSharedPreferences.setLetterVerifiedAddress(result.getResult().getIsLetterVerified());
            }
        }
    }

    public void onEvent(MessageFragmentDialog.MessageDialogResponse event) {
        // Tags other than the two submit tags are ignored.
        switch (event.getMsgTag()) {
            case SUBMIT_SUCCESSFUL_MESSAGE_DIALOG:
                final Intent intent = new Intent();
                intent.putExtra(RELOAD, true);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            case SUBMIT_ERROR_MESSAGE_DIALOG:
                EpofSharedPreferences.setPendingPayment(false);
                break;
        }
    }

    /**
     * Second step of copying: the copied payments open in a new PaymentOrderActivity in
     * multiple-action mode, marked as a copy, with the caller flags carried over. A failure does
     * nothing.
     */
    public void onEvent(final GetUserPaymentWithInvoiceIdsTask.Result result) {
        if (result.isSucceeded()) {
            PaymentOrderActivity_.intent(this)
                    .mWrapperUserPaymentWithAdditionalDataDtos(
                            new WrapperUserPaymentWithAdditionalDataDto(result.getResult()))
                    .paymentViewMode(PaymentViewMode.SINGLE_PAYMENT_MULTIPLE_ACTION_MODE)
                    .goDirectlyToFirstPayment(false)
                    .copyOfPayment(true)
                    .calledFromSimpleList(result.isCalledFromSimpleList())
                    .calledFromItemList(result.isCalledFromItemList())
                    .calledFromScanList(result.isCalledFromScanList())
                    .fastPayment(result.isFastPayment())
                    .startForResult(ACTIONS_ON_COPY_SINGLE_INVOICE_REQUEST_CODE);
        }
    }

    /**
     * The reloaded payment is passed as both the edited and the unedited object, so both fields
     * then point to the same instance.
     */
    public void onEvent(final GetUserPaymentAdditionalDataTask.Result result) {
        if (result.isSucceeded()) {
            final UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto = result.getResult();
            updateUserPaymentWithAdditionalDataForm(userPaymentWithAdditionalDataDto, userPaymentWithAdditionalDataDto);
        }
    }

    /**
     * Whatever holds this tag must be a DialogFragment, because the cast is not checked. A missing
     * tag is ignored.
     */
    @Override
    public void dismissDialogByTag(String dialogTag) {
        final Fragment prev = getFragmentManager().findFragmentByTag(dialogTag);
        if (prev != null) {
            final DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Detaches the edit listeners, disables the spinner and notes, hides delete, and resets every
     * label to the default colour. It does not redraw values or rebuild the menu; callers call
     * invalidateOptionsMenu themselves.
     */
    public void makeReadOnly() {
        mIsReadOnly = true;
        paymentToAccountNoContent.setOnClickListener(null);
        paymentAmountTextView.setOnClickListener(null);
        paymentReasonLayout.setOnClickListener(null);
        paymentReferenceNoLayout.setOnClickListener(null);
        paymentQrAdditionnalInformationsLayout.setOnClickListener(null);
        debitAccountSpinner.setOnItemSelectedListener(null);
        debitAccountSpinner.setEnabled(false);
        paymentDateTextView.setOnClickListener(null);
        paymentChangeTo.setOnClickListener(null);
        paymentChangeInFavorOf.setOnClickListener(null);
        paymentAmountTextView.setOnClickListener(null);
        paymentNotes.setEnabled(false);
        paymentNotes.setClickable(false);
        deletePaymentInFavorOf.setVisibility(View.GONE);

        paymentToAccountNoLabel.setTextColor(defaultTextColor);
        paymentInFavorOfLabel.setTextColor(defaultTextColor);
        paymentPayableByLabel.setTextColor(defaultTextColor);
        paymentToLabel.setTextColor(defaultTextColor);
        paymentAmountLabel.setTextColor(defaultTextColor);
        paymentReferenceNoLabel.setTextColor(defaultTextColor);
        paymentReasonLabel.setTextColor(defaultTextColor);
    }

    /**
     * Success needs a completed result and a payment id equal to mRevokedPaymentId. Any other
     * case, a task failure included, shows the failure texts. The same test runs again on OK, so
     * only a confirmed revocation reloads the payment.
     */
    public void onEvent(final RevokeMdpPaymentTaskResult result) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        if (result.isSucceeded()) {
            if (!result.getResult().isCompleted() || mRevokedPaymentId == null
                    || result.getResult().getData().getPaymentId().longValue() != mRevokedPaymentId.longValue()) {
                EpofLog.e(LOGGER, "Revoke Migros payment process failed...", result.getException());
                alertDialog.setTitle(getString(R.string.revoke_payment_alert_failed_title));
                alertDialog.setMessage(getString(R.string.revoke_payment_alert_failed_msg));
            } else {
                alertDialog.setTitle(getString(R.string.revoke_payment_alert_success_title));
                alertDialog.setMessage(getString(R.string.revoke_payment_alert_success_msg));
            }
        } else {
            EpofLog.e(LOGGER, "Revoke Migros payment process failed...", result.getException());
            alertDialog.setTitle(getString(R.string.revoke_payment_alert_failed_title));
            alertDialog.setMessage(getString(R.string.revoke_payment_alert_failed_msg));
        }
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (result.isSucceeded() && result.getResult().isCompleted() && mRevokedPaymentId != null
                        && result.getResult().getData().getPaymentId().longValue() == mRevokedPaymentId.longValue()) {
                    reloadPayment();
                }
            }
        });
        alertDialog.show();
    }

    /**
     * The progress dialog closes on any outcome. On success the user payments for the new invoice
     * id are requested; onEvent(GetUserPaymentWithInvoiceIdsTask.Result) then opens them.
     */
    public void onEvent(final CopyInvoiceTask.Result result) {
        dismissDialogByTag(COPY_INVOICE_PROGRESS_DIALOG);
        if (result.isSucceeded()) {
            copyInvoice = result.getResult();
            GetUserPaymentWithInvoiceIdsTask_.getInstance_(getActivity()).execute(new GetUserPaymentWithInvoiceIdsTask.Parameter(new Long[]{copyInvoice.getId()},
                    false, false, false, mIsCalledFromSimpleList, mIsCalledFromItemList, mIsCalledFromScanList, mIsFastPayment));
        }
    }

    /**
     * Returns the object the form edits, so changes made by the caller show on the next render.
     */
    public UserPaymentWithAdditionalDataDto getInvoiceInView() {
        return mUserPaymentWithAdditionalDataDto;
    }

    /**
     * Returns the unedited payment. After a reload it is the same instance as the edited one.
     */
    public UserPaymentWithAdditionalDataDto getInvoiceUneditedInView() {
        return mUserPaymentWithAdditionalDataDtoUnedited;
    }

    /**
     * Requires the host to be a PaymentOrderActivity, for the caller flags. The result comes back
     * through onEvent(GetUserPaymentAdditionalDataTask.Result), which redraws the form.
     */
    public void reloadPayment() {
        GetUserPaymentAdditionalDataTask_.getInstance_(getActivity())
                .execute(new GetUserPaymentAdditionalDataTask.Parameter(mUserPaymentWithAdditionalDataDto.getInvoiceId(),
                        true, ((PaymentOrderActivity) getActivity()).isCalledFromSimpleList(),
                        ((PaymentOrderActivity) getActivity()).isCalledFromItemList(),
                        ((PaymentOrderActivity) getActivity()).isCalledFromScanList(),
                        ((PaymentOrderActivity) getActivity()).isFastPayment()));
    }

    /**
     * Takes effect the next time the options menu is built.
     */
    public void setIsEditSingle(boolean isEditSingle) {
        this.isEditSingle = isEditSingle;
    }

    /**
     * Prepares address verification, shows the progress dialog under UPDATE_PROGRESS_DIALOG and
     * runs the user-status start-up service on the shared start-up executor. The status result
     * later dismisses the dialog and stores the letter-verified flag. Any exception here is only
     * logged.
     */
    @Override
    public void onConfirmationCodeConfirmed() {
        try {
            mUserSessionManager.prepareToVerifyAddress(getActivity());
            showProgressDialog(getString(R.string.updating), UPDATE_PROGRESS_DIALOG);
            StartUpServicesTask_.getInstance_(getContext()).executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR,
                    new StartUpServicesTask.StartUpServicesParameters[]{new StartUpServicesTask.StartUpUserStatusServiceParameters()});
        } catch (Exception e) {
            EpofLog.d(LOGGER, "Error on try to call logout", e);
        }

    }

    /**
     * Declining leaves the payment saved but not transmitted, and the screen as it is.
     */
    @Override
    public void onConfirmationCodeDeclined() {
    }
}
