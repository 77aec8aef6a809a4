/*
 * Shows a list of payments or invoices in one fragment and runs the payments through child
 * screens. afterInject unwraps the injected extras into arrays, createFragment passes them on to
 * the fragment, and a presenter handles loading and saving state. executePayments splits the
 * payments into two queues by the contract type of the matching bank account. The MDP queue runs
 * one payment at a time, and the CLX queue is grouped by clearing number and runs one bank at a
 * time. onActivityResult records each outcome as a status on the payments, then starts the next
 * item or reloads the fragment as a Transmit list. The list type decides the title, the toolbar
 * icon and what the back and home actions do.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDtoWrapper;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseLayoutActivity;
import ch.post.it.epof.android.client.ui.payments.clx.ClxPaymentActivity;
import ch.post.it.epof.android.client.ui.payments.clx.ClxPaymentActivity_;
import ch.post.it.epof.android.client.ui.payments.clx.ClxPaymentStatusUpdateActivity_;
import ch.post.it.epof.android.client.ui.payments.mdp.MdpPaymentProcessActivity_;
import ch.post.it.epof.android.client.ui.payments.mdp.MdpPaymentProcessContainerFragment;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Extra;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the presenter's view and as the list fragment's listener. Changes from both sides go
 * through reloadMultiplePaymentOrderFragment, which keeps the activity's fields and the fragment's
 * values in step.
 */
public class MultiplePaymentOrderActivity
        extends MvpBaseLayoutActivity<MultiplePaymentOrderActivityContract.Presenter>
        implements MultiplePaymentOrderActivityContract.View,
                MultiplePaymentOrderFragment.MultiplePaymentOrderFragmentListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(MultiplePaymentOrderActivity.class);

    /**
     * Request codes that tell onActivityResult which child screen returned. They share one switch
     * with MultiplePaymentOrderFragment.ACTIONS_ON_SINGLE_INVOICE_REQUEST_CODE, so all of them
     * must stay distinct.
     */
    private static final int MDP_PAYMENT_PROCESS_REQUEST_CODE = 71;
    private static final int CLX_PAYMENT_PROCESS_REQUEST_CODE = 72;
    private static final int MULTI_UPDATE_PAYMENT_STATUS_REQUEST_CODE = 73;

    /**
     * Wrapper extra as received. afterInject copies its array into
     * mUserPaymentWithAdditionalDataDtos, and every later step reads and updates that array
     * instead.
     */
    @Extra
    protected WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos;
    /**
     * Working array of payments. executePayments reads it, result handling writes transmit
     * statuses into its elements, and the presenter can replace it through
     * setUserPaymentWithAdditionalDataDtos. It stays null when the wrapper extra is absent.
     */
    protected UserPaymentWithAdditionalDataDto[] mUserPaymentWithAdditionalDataDtos;

    /**
     * Array copy of the working array, made when a queue finishes in Transmit mode. Array clone
     * copies only the slots, so its elements are the same objects as in the working array.
     */
    protected UserPaymentWithAdditionalDataDto[] mClonedUserPaymentWithAdditionalDataDtos;
    /**
     * Payment array supplied by the presenter through
     * setResultClonedUserPaymentWithAdditionalDataDtos. In Transmit mode statuses are also written
     * here, and when the list is rebuilt its entries replace working entries that have the same
     * invoice id.
     */
    protected UserPaymentWithAdditionalDataDto[] mResultClonedUserPaymentWithAdditionalDataDtos;

    @Extra
    WrapperInvoiceWithAdditionalDataDto mWrapperInvoiceWithAdditionalDataDtos;
    /**
     * Invoice array unwrapped in afterInject. updateInvoice replaces entries in it in place. When
     * it is null, the single-invoice result is handed to the fragment instead of being reloaded
     * here.
     */
    InvoiceWithAdditionalDataDto[] mInvoiceWithAdditionalDataDtos;

    /**
     * Decides the title, the back behaviour and whether statuses are mirrored into the result
     * array. It changes at runtime through setPaymentListType.
     */
    @Extra
    PaymentListType mPaymentListType;

    @Extra
    boolean mPaymentOnlyPrepared;

    @Extra
    protected boolean mCalledFromItemList;

    @Extra
    boolean mCalledFromScanList;

    protected boolean mCalledFromSimpleList;

    @Extra
    boolean mFastPayment;

    // Not passed via intent, set through setRetryPayment
    boolean mRetryPayment;

    /**
     * Queues that executePayments fills with clones of matched payments. The head of
     * mdpPaymentList is the payment whose MDP screen was started last, and onActivityResult relies
     * on that.
     */
    ArrayList<UserPaymentWithAdditionalDataDto> mdpPaymentList;
    ArrayList<UserPaymentWithAdditionalDataDto> clxPaymentList;

    /**
     * getBankAccountList returns this list itself, not a copy, so entries added through it are
     * what executePayments matches payment IBANs against. It is empty until then.
     */
    ArrayList<UserBankAccountDtoWrapper> bankAccountList = new ArrayList<>();

    // List of payments to be processed for CLX per bank
    protected HashMap<Integer, List<UserPaymentWithAdditionalDataDto>> mClxUserPaymentDtosSplittedForBank
            = new HashMap<>();

    // List of clearing numbers representing bank accounts for CLX payments
    protected ArrayList<Integer> mClxPaymentBankClearingNrs = new ArrayList<>();

    protected MultiplePaymentOrderActivityPresenter mPresenter;

    /**
     * The queues are created here so that executePayments and onActivityResult can clear and index
     * them without null checks.
     */
    public MultiplePaymentOrderActivity() {
        this.mdpPaymentList = new ArrayList<>();
        this.clxPaymentList = new ArrayList<>();
    }

    /**
     * Unwraps the injected wrapper extras into the arrays the rest of the class uses. A missing
     * wrapper leaves its array null, and createFragment then wraps that null for the fragment.
     */
    void afterInject() {
        if (mWrapperUserPaymentWithAdditionalDataDtos != null) {
            mUserPaymentWithAdditionalDataDtos = mWrapperUserPaymentWithAdditionalDataDtos
                    .getUserPaymentWithAdditionalDataDtos();
        }

        if (mWrapperInvoiceWithAdditionalDataDtos != null) {
            mInvoiceWithAdditionalDataDtos = mWrapperInvoiceWithAdditionalDataDtos
                    .getInvoiceWithAdditionalDataDtos();
        }
    }

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // Applies the title and toolbar icon for the starting list type once the base view exists;
        // onCreate applies them again.
        updateTitleAndHomeBtnWithType(mPaymentListType);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getFragmentTag() {
        // Every findFragmentByTag lookup in this class uses this tag and casts the result to
        // MultiplePaymentOrderFragment, so the content fragment must be registered under it.
        return MultiplePaymentOrderFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The arrays are wrapped again for the fragment, so it gets the unwrapped state, including
        // a null array when an extra was missing.
        return MultiplePaymentOrderFragment_.builder()
                .paymentListType(mPaymentListType)
                .calledFromItemList(mCalledFromItemList)
                .calledFromScanList(mCalledFromScanList)
                .fastPayment(mFastPayment)
                .mWrapperUserPaymentWithAdditionalDataDtos(
                        new WrapperUserPaymentWithAdditionalDataDto(
                                mUserPaymentWithAdditionalDataDtos))
                .mWrapperInvoiceWithAdditionalDataDto(new WrapperInvoiceWithAdditionalDataDto(
                        mInvoiceWithAdditionalDataDtos))
                .build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is initialised with the view and managers before it restores state from
        // the bundle. The bundle is null on a first start.
        getPresenter().initPresenter(this, getSupportLoaderManager(), getSupportFragmentManager());
        getPresenter().restorePresenterState(savedInstanceState);

        updateTitleAndHomeBtnWithType(mPaymentListType);

        // Only Order and Transmit lists start the presenter's loader; Simple and Multiple lists
        // start none here.
        if (mPaymentListType == PaymentListType.Order
                || mPaymentListType == PaymentListType.Transmit) {
            mPresenter.initLoader();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Counterpart of restorePresenterState in onCreate.
        getPresenter().savePresenterState(outState);
    }

    @Override
    protected MultiplePaymentOrderActivityContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void finishCloseSummaryAndReloadList() {
        // Returns RESULT_OK with a boolean extra for the caller to read. This one asks the caller
        // to close the summary and reload the list; the next method asks it to close both.
        Intent intent = new Intent();
        intent.putExtra("CLOSE_SUMMARY_AND_RELOAD_LIST", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finishCloseSummaryAndCloseList() {
        Intent intent = new Intent();
        intent.putExtra("CLOSE_SUMMARY_AND_CLOSE_LIST", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void setRetryPayment(boolean retryPayment) {
        mRetryPayment = retryPayment;
    }

    @Override
    public void setResultClonedUserPaymentWithAdditionalDataDtos(
            UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos) {
        mResultClonedUserPaymentWithAdditionalDataDtos = userPaymentWithAdditionalDataDtos;
    }

    @Override
    public void setUserPaymentWithAdditionalDataDtos(
            UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos) {
        mUserPaymentWithAdditionalDataDtos = userPaymentWithAdditionalDataDtos;
    }

    @Override
    public void setWrapperUserPaymentWithAdditionalDataDtos(
            WrapperUserPaymentWithAdditionalDataDto wrapperUserPaymentWithAdditionalData) {
        mWrapperUserPaymentWithAdditionalDataDtos = wrapperUserPaymentWithAdditionalData;
    }

    @Override
    public PaymentListType getPaymentListType() {
        return mPaymentListType;
    }

    @Override
    public boolean isPaymentOnlyPrepared() {
        return mPaymentOnlyPrepared;
    }

    @Override
    public boolean isCalledFromScanList() {
        return mCalledFromScanList;
    }

    @Override
    public ArrayList<UserBankAccountDtoWrapper> getBankAccountList() {
        return bankAccountList;
    }

    /**
     * Each payment is compared with every bank account by IBAN. It is cloned once for each
     * matching account and skipped when no account matches. Before cloning, the original gets the
     * account's bank name, so the clones carry that name too.
     */
    @Override
    public void executePayments() {
        // Both queues are cleared so that a second run does not repeat the payments of an earlier
        // one.
        mdpPaymentList.clear();
        clxPaymentList.clear();

        for (UserPaymentWithAdditionalDataDto userPaymentWithAdditionalData
                : mUserPaymentWithAdditionalDataDtos) {
            for (UserBankAccountDtoWrapper userBankAccountDtoWrapper : bankAccountList) {
                if (userBankAccountDtoWrapper.getDto().getIban()
                        .equals(userPaymentWithAdditionalData.getBenefactorIBAN())) {

                    userPaymentWithAdditionalData
                            .setBenefactorBankName(userBankAccountDtoWrapper.getDto().getBankName());

                    // Contract type "1" sends the clone to the MDP queue and any other value to
                    // the CLX queue. Because "1".equals accepts null, a null contract type counts
                    // as CLX.
                    if ("1".equals(userBankAccountDtoWrapper.getDto().getContractType())) {
                        try {
                            UserPaymentWithAdditionalDataDto clonedInvoice =
                                    (UserPaymentWithAdditionalDataDto) userPaymentWithAdditionalData
                                            .clone();
                            mdpPaymentList.add(clonedInvoice);
                        } catch (CloneNotSupportedException ex) {
                            // A failed clone is logged, and the payment is left out of both
                            // queues.
                            EpofLog.e(LOGGER, "exception while cloning invoice data", ex);
                        }
                    } else {
                        try {
                            UserPaymentWithAdditionalDataDto clonedInvoice =
                                    (UserPaymentWithAdditionalDataDto) userPaymentWithAdditionalData
                                            .clone();
                            clxPaymentList.add(clonedInvoice);
                        } catch (CloneNotSupportedException ex) {
                            EpofLog.e(LOGGER, "exception while cloning invoice data", ex);
                        }
                    }
                }
            }
        }

        // No payment matched any account, so the list is reloaded as Transmit and no child screen
        // is started.
        if (mdpPaymentList.size() == 0 && clxPaymentList.size() == 0) {
            reloadMultiplePaymentOrderFragment(mUserPaymentWithAdditionalDataDtos, null,
                    PaymentListType.Transmit, false, false, EpofSharedPreferences.getFastPayment());
        } else {
            ((MultiplePaymentOrderFragment) getSupportFragmentManager()
                    .findFragmentByTag(getFragmentTag()))
                    .setPaymentListType(PaymentListType.Transmit);

            // The fragment was switched to Transmit before any child screen starts. Only the head
            // of the MDP queue is started here; onActivityResult starts the rest one by one. When
            // both queues hold items, this call starts both the MDP and the CLX screen.
            if (mdpPaymentList.size() > 0) {
                MdpPaymentProcessActivity_.intent(this)
                        .mClearingNumber(BankUtils.clearingNumberFromIban(
                                mdpPaymentList.get(0).getBenefactorIBAN()))
                        .mCurrentMdpPaymentId(mdpPaymentList.get(0).getId())
                        .startForResult(MDP_PAYMENT_PROCESS_REQUEST_CODE);
            }

            if (clxPaymentList.size() > 0) {
                // Grouping example: CLX clones whose IBANs give the keys 700, 9000 and 700 end up
                // as {700: [first, third], 9000: [second]}, so two bank runs follow.
                mClxUserPaymentDtosSplittedForBank.clear();

                // Generate a list of payment items per bank to execute bank by bank
                for (UserPaymentWithAdditionalDataDto paymentDto : clxPaymentList) {
                    Integer key = BankUtils.clearingNumberFromIban(paymentDto.getBenefactorIBAN());
                    List<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos =
                            mClxUserPaymentDtosSplittedForBank.get(key);

                    if (userPaymentWithAdditionalDataDtos == null) {
                        userPaymentWithAdditionalDataDtos = new ArrayList<UserPaymentWithAdditionalDataDto>();
                        mClxUserPaymentDtosSplittedForBank.put(key, userPaymentWithAdditionalDataDtos);
                    }

                    userPaymentWithAdditionalDataDtos.add(paymentDto);
                }

                // Helper list for retrieving the current CLX payment bank
                mClxPaymentBankClearingNrs = new ArrayList<>(mClxUserPaymentDtosSplittedForBank.keySet());

                // The key list follows HashMap iteration order, not the order of the payments. Its
                // head is the bank whose screen is open, and onActivityResult removes that head
                // when the screen returns.
                List<UserPaymentWithAdditionalDataDto> paymentList =
                        mClxUserPaymentDtosSplittedForBank.get(mClxPaymentBankClearingNrs.get(0));

                // All payments of one bank go into one wrapper. The bank name is taken from the
                // first of them, which executePayments set from the matching account.
                ClxPaymentActivity_.intent(this)
                        .mWrapperUserPaymentWithAdditionalDataDtos(
                                new WrapperUserPaymentWithAdditionalDataDto(paymentList.toArray(
                                        new UserPaymentWithAdditionalDataDto[paymentList.size()])))
                        .mBankClearingNr(mClxPaymentBankClearingNrs.get(0))
                        .mBankName(paymentList.get(0).getBenefactorBankName())
                        .startForResult(CLX_PAYMENT_PROCESS_REQUEST_CODE);
            }
        }
    }

    @Override
    public void reloadMultiplePaymentOrderFragment(UserPaymentWithAdditionalDataDto[]
            userPaymentWithAdditionalDataDtos,
            InvoiceWithAdditionalDataDto[] invoiceWithAdditionalDataDtos,
            PaymentListType paymentListType,
            boolean calledFromItemList,
            boolean calledFromScanList,
            boolean fastPayment) {

        // The activity's fields are updated first, so the title, the home button and the back
        // handling follow the new type.
        setPaymentListType(paymentListType);
        setCalledFromItemList(calledFromItemList);
        setCalledFromScanList(calledFromScanList);
        setFastPayment(fastPayment);
        updateTitleAndHomeBtnWithType(paymentListType);

        MultiplePaymentOrderFragment fragment =
                (MultiplePaymentOrderFragment) getSupportFragmentManager()
                        .findFragmentByTag(getFragmentTag());

        fragment.setUserPaymentWithAdditionalDataDtos(userPaymentWithAdditionalDataDtos);
        fragment.setInvoiceWithAdditionalDataDtos(invoiceWithAdditionalDataDtos);
        fragment.setPaymentListType(paymentListType);
        fragment.setCalledFromItemList(calledFromItemList);
        fragment.setCalledFromScanList(calledFromScanList);
        fragment.setFastPayment(fastPayment);

        // The fragment state is updated first. The detach/attach pair then rebuilds its view so
        // the new values are read, which is why the setters must run before the transaction.
        // Two transactions: the fragment library folds a detach and attach of one transaction
        // into nothing, and the view would not be rebuilt.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.detach(fragment);
        ft.commitNow();
        getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    @Override
    public void updateInvoice(InvoiceWithAdditionalDataDto invoiceWithAdditionalData) {
        // position is declared outside the loop, so after the loop it holds the matching index, or
        // the array length when no id matched.
        int position = 0;
        for (; position < mInvoiceWithAdditionalDataDtos.length; position++) {
            if (mInvoiceWithAdditionalDataDtos[position].getId()
                    .equals(invoiceWithAdditionalData.getId())) {
                break;
            }
        }

        // Invoice not part of the current list
        if (position >= mInvoiceWithAdditionalDataDtos.length) {
            return;
        }

        // The replacement is written into the activity's array, and then the whole array is pushed
        // to the fragment.
        mInvoiceWithAdditionalDataDtos[position] = invoiceWithAdditionalData;

        ((MultiplePaymentOrderFragment) getSupportFragmentManager()
                .findFragmentByTag(getFragmentTag()))
                .updateInvoiceWithAdditionalDataDtos(mInvoiceWithAdditionalDataDtos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuItemId = item.getItemId();
        // The toolbar home item passes false and the back key passes true; only Transmit lists
        // treat the two differently.
        switch (menuItemId) {
            case android.R.id.home:
                goBackWithParams(false);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        goBackWithParams(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code picks the queue. Each queue handler records statuses and drops its
        // head, then starts the next child screen or, once the queue is empty, reloads the list.
        switch (requestCode) {
            case MDP_PAYMENT_PROCESS_REQUEST_CODE:
                // Only the head of the MDP queue is ever started, so the head is the payment this
                // result belongs to.
                Long currentPaymentId = mdpPaymentList.get(0).getId();

                // Success, error and cancel map to Paid, Rejected and Deleted. Any other result
                // code leaves the status unchanged, but the payment is still dropped from the
                // queue below.
                switch (resultCode) {
                    case MdpPaymentProcessContainerFragment.MDP_PAYMENT_SUCCESS:
                        setInvoiceStatusAfterResult(currentPaymentId, InvoiceStatus.Paid);
                        if (mPaymentListType == PaymentListType.Transmit) {
                            setInvoiceStatusAfterClonedResult(currentPaymentId, InvoiceStatus.Paid);
                        }
                        break;
                    case MdpPaymentProcessContainerFragment.MDP_PAYMENT_ERROR:
                        setInvoiceStatusAfterResult(currentPaymentId, InvoiceStatus.Rejected);
                        if (mPaymentListType == PaymentListType.Transmit) {
                            setInvoiceStatusAfterClonedResult(currentPaymentId, InvoiceStatus.Rejected);
                        }
                        break;
                    case MdpPaymentProcessContainerFragment.MDP_PAYMENT_CANCELLED:
                        setInvoiceStatusAfterResult(currentPaymentId, InvoiceStatus.Deleted);
                        if (mPaymentListType == PaymentListType.Transmit) {
                            setInvoiceStatusAfterClonedResult(currentPaymentId, InvoiceStatus.Deleted);
                        }
                        break;
                    default:
                        break;
                }

                mdpPaymentList.remove(0);

                if (mdpPaymentList.isEmpty()) {
                    // reload
                    if (mPaymentListType == PaymentListType.Transmit) {
                        // Transmit merge: for each slot of a copy of the working array, the
                        // result-array entry with the same invoice id takes its place, and the
                        // last such entry wins if there are several. Slots with no match keep the
                        // working entry. Example: working invoice ids [5, 8] and result ids [8]
                        // give [working 5, result 8].
                        mClonedUserPaymentWithAdditionalDataDtos = mUserPaymentWithAdditionalDataDtos
                                .clone();

                        UserPaymentWithAdditionalDataDto[] newlist = new UserPaymentWithAdditionalDataDto
                                [mClonedUserPaymentWithAdditionalDataDtos.length];

                        for (int i = 0; i < mClonedUserPaymentWithAdditionalDataDtos.length; i++) {

                            Long clonedUserPayment = mClonedUserPaymentWithAdditionalDataDtos[i]
                                    .getInvoiceId();

                            UserPaymentWithAdditionalDataDto resultUserPayment = null;
                            for (UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto : mResultClonedUserPaymentWithAdditionalDataDtos) {
                                if (clonedUserPayment
                                        .equals(userPaymentWithAdditionalDataDto.getInvoiceId())) {
                                    resultUserPayment = userPaymentWithAdditionalDataDto;
                                }
                            }

                            if (resultUserPayment == null) {
                                newlist[i] = mClonedUserPaymentWithAdditionalDataDtos[i];
                            } else {
                                newlist[i] = resultUserPayment;
                            }
                        }

                        reloadMultiplePaymentOrderFragment(newlist, null,
                                PaymentListType.Transmit, false, false,
                                EpofSharedPreferences.getFastPayment());
                        // Asks for the options menu to be recreated after the Transmit reload; the
                        // other branch reloads without doing this.
                        invalidateOptionsMenu();
                    } else {
                        // Outside Transmit the working array is shown with its updated statuses,
                        // and the list type is switched to Transmit.
                        reloadMultiplePaymentOrderFragment(mUserPaymentWithAdditionalDataDtos, null,
                                PaymentListType.Transmit, false, false,
                                EpofSharedPreferences.getFastPayment());
                    }
                } else {
                    // Next MDP payment, launched the same way as in executePayments but with the
                    // new head.
                    MdpPaymentProcessActivity_.intent(this)
                            .mClearingNumber(BankUtils.clearingNumberFromIban(
                                    mdpPaymentList.get(0).getBenefactorIBAN()))
                            .mCurrentMdpPaymentId(mdpPaymentList.get(0).getId())
                            .startForResult(MDP_PAYMENT_PROCESS_REQUEST_CODE);
                }
                break;

            case CLX_PAYMENT_PROCESS_REQUEST_CODE:
                // Set status for processed payment
                Integer currentPaymentBankClearingNr = mClxPaymentBankClearingNrs.get(0);
                // The head clearing number identifies the bank whose CLX screen returned, and
                // every payment of that bank gets the same outcome.
                List<UserPaymentWithAdditionalDataDto> currentPaymentList =
                        mClxUserPaymentDtosSplittedForBank.get(currentPaymentBankClearingNr);
                InvoiceStatus updatedPaymentStatus = InvoiceStatus.Undefined;

                int result;

                // If canceled from result item: change status to Deleted
                // Else check result code
                if (resultCode == RESULT_CANCELED) {
                    updatedPaymentStatus = InvoiceStatus.Deleted;
                } else {
                    // Any result other than RESULT_CANCELED needs a data intent that carries this
                    // int extra. If the key is missing, Bundle.getInt returns 0, and that value is
                    // matched like any other.
                    result = data.getExtras().getInt("PAYMENT_TRANSFERED_EXTRA");

                    switch (result) {
                        case ClxPaymentActivity.CLX_PAYMENT_SUCCESS:
                            updatedPaymentStatus = InvoiceStatus.Paid;
                            break;

                        case ClxPaymentActivity.CLX_PAYMENT_ERROR:
                            updatedPaymentStatus = InvoiceStatus.Rejected;
                            break;

                        default:
                            // Status stays Undefined
                            break;
                    }
                }

                // Statuses are written to the working array and, in Transmit mode, also to the
                // result array, matched by payment id.
                for (UserPaymentWithAdditionalDataDto paymentItem : currentPaymentList) {
                    setInvoiceStatusAfterResult(paymentItem.getId(), updatedPaymentStatus);

                    if (mPaymentListType == PaymentListType.Transmit) {
                        setInvoiceStatusAfterClonedResult(paymentItem.getId(),
                                updatedPaymentStatus);
                    }
                }

                // Remove processed payment
                mClxPaymentBankClearingNrs.remove(0);

                // Removing the head just above moves on to the next bank; an empty list means
                // every bank has returned.
                if (mClxPaymentBankClearingNrs.isEmpty()) {
                    // reload
                    if (mPaymentListType == PaymentListType.Transmit) {
                        // Same invoice-id merge as in the MDP branch.
                        mClonedUserPaymentWithAdditionalDataDtos = mUserPaymentWithAdditionalDataDtos
                                .clone();

                        UserPaymentWithAdditionalDataDto[] newlist = new UserPaymentWithAdditionalDataDto
                                [mClonedUserPaymentWithAdditionalDataDtos.length];

                        for (int i = 0; i < mClonedUserPaymentWithAdditionalDataDtos.length; i++) {

                            Long clonedUserPayment = mClonedUserPaymentWithAdditionalDataDtos[i]
                                    .getInvoiceId();

                            UserPaymentWithAdditionalDataDto resultUserPayment = null;
                            for (UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto : mResultClonedUserPaymentWithAdditionalDataDtos) {
                                if (clonedUserPayment
                                        .equals(userPaymentWithAdditionalDataDto.getInvoiceId())) {
                                    resultUserPayment = userPaymentWithAdditionalDataDto;
                                }
                            }

                            if (resultUserPayment == null) {
                                newlist[i] = mClonedUserPaymentWithAdditionalDataDtos[i];
                            } else {
                                newlist[i] = resultUserPayment;
                            }
                        }

                        reloadMultiplePaymentOrderFragment(newlist, null, PaymentListType.Transmit,
                                false, false, EpofSharedPreferences.getFastPayment());
                        invalidateOptionsMenu();
                    } else {
                        reloadMultiplePaymentOrderFragment(mUserPaymentWithAdditionalDataDtos, null,
                                PaymentListType.Transmit, false, false,
                                EpofSharedPreferences.getFastPayment());
                    }
                } else {
                    // Get new payment list and start process again

                    List<UserPaymentWithAdditionalDataDto> paymentList =
                            mClxUserPaymentDtosSplittedForBank.get(mClxPaymentBankClearingNrs
                                    .get(0));

                    // Next bank, launched the same way as the first one in executePayments.
                    ClxPaymentActivity_.intent(this)
                            .mWrapperUserPaymentWithAdditionalDataDtos(
                                    new WrapperUserPaymentWithAdditionalDataDto(
                                            paymentList.toArray(
                                                    new UserPaymentWithAdditionalDataDto
                                                            [paymentList.size()])))
                            .mBankClearingNr(mClxPaymentBankClearingNrs.get(0))
                            .mBankName(paymentList.get(0).getBenefactorBankName())
                            .startForResult(CLX_PAYMENT_PROCESS_REQUEST_CODE);
                }
                break;
            // With an invoice array its invoices are reloaded; the e-pay list (no array) is
            // reloaded by its fragment, whose presenter started the payment screen from here.
            case MultiplePaymentOrderFragment.ACTIONS_ON_SINGLE_INVOICE_REQUEST_CODE:
                if (mInvoiceWithAdditionalDataDtos != null) {
                    getPresenter().reloadInvoices(mInvoiceWithAdditionalDataDtos);

                } else {
                    mContentFragment.onActivityResult(requestCode, resultCode, data);
                }
                break;


            case MULTI_UPDATE_PAYMENT_STATUS_REQUEST_CODE:
                // Update Items when returning from ClxPaymentStatusUpdate
                if (mContentFragment != null && mContentFragment instanceof MultiplePaymentOrderFragment) {
                    ((MultiplePaymentOrderFragment) mContentFragment).refreshInvoiceList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the dialog by tag and dismisses it. Nothing happens when no fragment has that tag;
     * a fragment that is found is cast to DialogFragment.
     */
    protected void dismissDialogByTag(String tag) {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(tag);

        if (dialog != null) {
            ((DialogFragment) dialog).dismiss();
        }
    }

    @Override
    public void onPaymentStatusUpdate(ArrayList<InvoiceWithAdditionalDataDto> invoices,
                                      ArrayList<Long> ids, ArrayList<String> documentIds) {

        // Starts the status update screen. Its return lands in the
        // MULTI_UPDATE_PAYMENT_STATUS_REQUEST_CODE case, which refreshes the fragment's invoice
        // list.
        ClxPaymentStatusUpdateActivity_.intent(this)
                .mInvoiceIds(ids)
                .mInvoiceWithAdditionalDataDtos(invoices)
                .mDocumentIds(documentIds)
                .startForResult(MULTI_UPDATE_PAYMENT_STATUS_REQUEST_CODE);
    }

    @Override
    public BaseLayoutActivity getMvpActivity() {
        return this;
    }

    @Override
    public void onInvoiceWithAdditionalDataDtoChanged
    (
            UserPaymentWithAdditionalDataDto[] listWithInvoice,
            InvoiceWithAdditionalDataDto[] listInvoiceWithAdditionalDataDto,
            PaymentListType paymentCode,
            boolean calledFromItemList,
            boolean calledFromScanList,
            boolean fastPayment) {
        // Changes from the fragment take the same reload path as changes driven by the presenter.
        reloadMultiplePaymentOrderFragment(listWithInvoice, listInvoiceWithAdditionalDataDto,
                paymentCode, calledFromItemList, calledFromScanList, fastPayment);
    }

    @Override
    public void onPaymentListTypeChanged(PaymentListType paymentListType) {
        // Only the field changes here. The title and toolbar keep showing the previous type until
        // updateTitleAndHomeBtnWithType runs again.
        setPaymentListType(paymentListType);
    }

    private void updateTitleAndHomeBtnWithType(PaymentListType paymentListType) {
        // Transmit hides the up button, which matches goBackWithParams ignoring the back key
        // there. Simple shows a cross when opened from the scan list, which matches the cancel
        // dialog it leads to. A type other than these four changes nothing.
        if (paymentListType == PaymentListType.Transmit) {
            setTitle(R.string.title_activity_multiple_payment_order);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
        } else if (paymentListType == PaymentListType.Simple) {
            setTitle(R.string.paying_in_slips);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                if (mCalledFromScanList) {
                    mToolbar.setNavigationIcon(R.drawable.ic_cross);
                } else {
                    mToolbar.setNavigationIcon(R.drawable.ic_action_back_dark);
                }
            }
        } else if (paymentListType == PaymentListType.Order) {
            setTitle(R.string.payment_summary);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationIcon(R.drawable.ic_cross);
            }
        } else if (paymentListType == PaymentListType.Multiple) {
            setTitle(R.string.e_post_pay);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationIcon(R.drawable.ic_action_back_dark);
            }
        }
    }

    /**
     * In Transmit, home closes the screen and back does nothing. Order returns the reload result,
     * and Simple opened from the scan list asks first. Every other case returns RESULT_CANCELED.
     */
    private void goBackWithParams(boolean pressedBackButton) {
        if (mPaymentListType == PaymentListType.Transmit) {
            if (!pressedBackButton) {
                finish();
            }
        } else if (mPaymentListType == PaymentListType.Order) {
            finishCloseSummaryAndReloadList();
        } else if (mPaymentListType == PaymentListType.Simple) {
            if (mCalledFromScanList) {
                showCancelDialog();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showCancelDialog() {
        // The dialog has only a positive button, and that button finishes the activity without
        // setting a result here.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.alert_information_title);
        builder.setMessage(R.string.scan_and_pay_pay_later_message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * These private setters change only the activity's own copy;
     * reloadMultiplePaymentOrderFragment gives the fragment its values separately.
     */
    private void setPaymentListType(PaymentListType mPaymentListType) {
        this.mPaymentListType = mPaymentListType;
    }

    private void setCalledFromItemList(boolean mCalledFromItemList) {
        this.mCalledFromItemList = mCalledFromItemList;
    }

    private void setCalledFromScanList(boolean mCalledFromScanList) {
        this.mCalledFromScanList = mCalledFromScanList;
    }

    private void setFastPayment(boolean mFastPayment) {
        this.mFastPayment = mFastPayment;
    }

    /**
     * Compares ids by long value, so equal ids held in different Long objects still match. Only
     * the first payment with that id is updated.
     */
    private void setInvoiceStatusAfterResult(Long paymentId, InvoiceStatus status) {
        for (UserPaymentWithAdditionalDataDto paymentItem : mUserPaymentWithAdditionalDataDtos) {
            if (paymentItem.getId().longValue() == paymentId.longValue()) {
                paymentItem.setTransmitPaymentStatus(status);
                break;
            }
        }
    }

    /**
     * Same lookup on the result array, which must be set before any result arrives in Transmit
     * mode.
     */
    private void setInvoiceStatusAfterClonedResult(Long paymentId, InvoiceStatus status) {
        for (UserPaymentWithAdditionalDataDto paymentItem : mResultClonedUserPaymentWithAdditionalDataDtos) {
            if (paymentItem.getId().longValue() == paymentId.longValue()) {
                paymentItem.setTransmitPaymentStatus(status);
                break;
            }
        }
    }
}
