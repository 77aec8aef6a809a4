/*
 * Loads the user's payment contracts through a loader, flattens their bank accounts into the
 * view's sorted account list and reacts to task results delivered as events. Invoices fetched by
 * document id reload the order fragment as a simple list, and invoices fetched by id update the
 * view one by one. A saved payment leads, depending on the payment-list type, to direct execution,
 * a confirmation dialog or closing the summary. The view's account list is shared state:
 * onLoadFinished fills it and checkBanksSupportPayments reads it, so while it holds no accounts
 * the QR check passes. initPresenter must run before initLoader.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.loaders.EPostPayLoader;
import ch.post.it.epof.android.client.loaders.EPostPayLoader_;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.PaymentContractCompositionDto;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountDtoWrapper;
import ch.post.it.epof.android.client.rest.dto.UserBankAccountOldDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.GetInvoiceByIdTask;
import ch.post.it.epof.android.client.tasks.GetInvoiceByIdTask_;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.SaveUserPaymentTask;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.itemlist.ConfirmationCodeFragmentDialog;
import ch.post.it.epof.android.client.ui.utils.BankUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplePaymentOrderActivityPresenter extends MvpBasePresenter<MultiplePaymentOrderActivityContract.View>
        implements MultiplePaymentOrderActivityContract.Presenter,
        LoaderManager.LoaderCallbacks<AsyncTaskResult<List<PaymentContractCompositionDto>>> {

    /**
     * Matched in onLoadFinished; the loader is destroyed there after a successful load.
     */
    public static final int EPOST_PAY_MULTI_LOADER_ID = 699900;

    private static final Logger LOGGER = LoggerFactory.getLogger(MultiplePaymentOrderActivityPresenter.class);

    private LoaderManager mLoaderManager;

    /**
     * Used to find the order fragment by the view's tag and to show the confirmation code dialog.
     */
    private FragmentManager mFragmentManager;

    @Override
    public void initPresenter(MultiplePaymentOrderActivityContract.View view, LoaderManager loaderManager,
            FragmentManager fragmentManager) {
        super.initPresenter(view);
        mLoaderManager = loaderManager;
        mFragmentManager = fragmentManager;
    }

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
    public void initLoader() {
        // initLoader reuses a live loader with this id and redelivers its result; because a
        // successful load destroys the loader, a later call after success starts a fresh load.
        mLoaderManager.initLoader(EPOST_PAY_MULTI_LOADER_ID, null,
                this);
    }

    @Override
    public Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> onCreateLoader(int id, Bundle args) {
        // The id is not checked, so every id gets an EPostPayLoader.
        EPostPayLoader resultLoader = EPostPayLoader_.getInstance_(getView().getMvpActivity());
        resultLoader.init();
        return resultLoader;
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> loader,
            AsyncTaskResult<List<PaymentContractCompositionDto>> data) {

        switch (loader.getId()) {
        case EPOST_PAY_MULTI_LOADER_ID:

            // On failure nothing changes: the account list stays as it was and the loader is kept.
            if (data.isSucceeded()) {

                List<UserBankAccountDtoWrapper> userBankAccountDtoWrapperList = new ArrayList<>();
                for (PaymentContractCompositionDto paymentContractCompositionDto : data.getResult()) {

                    for (UserBankAccountOldDto userBankAccountOldDto : paymentContractCompositionDto.getAccounts()) {
                        // The contract type is set on each account DTO itself, changing the
                        // objects in the loader's result. Example: two contracts with two and one
                        // accounts give three wrappers, each carrying its own contract's type.
                        userBankAccountOldDto.setContractType(paymentContractCompositionDto.getContractType());

                        UserBankAccountDtoWrapper userBankAccountDtoWrapper = new UserBankAccountDtoWrapper(userBankAccountOldDto);
                        userBankAccountDtoWrapperList.add(userBankAccountDtoWrapper);
                    }

                }

                // Sorting uses the wrappers' natural ordering, so UserBankAccountDtoWrapper must
                // be Comparable, and its compareTo decides the order shown.
                Collections.sort(userBankAccountDtoWrapperList);

                // The list is cleared and refilled in place rather than replaced, so anyone
                // holding this list sees the new accounts.
                getView().getBankAccountList().clear();
                getView().getBankAccountList().addAll(userBankAccountDtoWrapperList);

                if (getView().getPaymentListType() == PaymentListType.Order) {

                    // Only in Order mode; a MultiplePaymentOrderFragment must be attached under
                    // the view's tag, since the lookup result is cast and used directly.
                    MultiplePaymentOrderFragment fragment = (MultiplePaymentOrderFragment) mFragmentManager
                            .findFragmentByTag(getView().getFragmentTag());

                    fragment.refreshList(getView().getBankAccountList());
                }

                // Destroying the loader after success lets a later initLoader load fresh data
                // instead of redelivering this result.
                mLoaderManager.destroyLoader(EPOST_PAY_MULTI_LOADER_ID);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<List<PaymentContractCompositionDto>>> loader) {

    }

    public void onEvent(GetInvoicesWithDocumentIdsTask.Result result) {

        if (result.isSucceeded()) {

            // Failures are ignored. No payments are passed, the invoice list becomes an array of
            // exactly its size, the list type is Simple and the three flags come from the task
            // result.
            getView().reloadMultiplePaymentOrderFragment(null,
                    result.getResult().toArray(new InvoiceWithAdditionalDataDto[result
                            .getResult().size()]), PaymentListType.Simple, result.isCalledFromItemList(),
                    result.isCalledFromScanList(), result.isFastPayment());
        }
    }

    public void onEvent(final SaveUserPaymentTask.Result result) {
        if (result.isSucceeded()) {
            getView().setRetryPayment(result.isRetryPayments());

            // The view gets a clone of the saved array, the array itself and a wrapper around it;
            // the clone is a new array holding the same payment objects.
            getView().setResultClonedUserPaymentWithAdditionalDataDtos(result.getResult().clone());
            getView().setUserPaymentWithAdditionalDataDtos(result.getResult());
            getView().setWrapperUserPaymentWithAdditionalDataDtos(new WrapperUserPaymentWithAdditionalDataDto(result.getResult()));

            // Transmit executes at once; Order chooses between the QR warning, the transmit dialog
            // and a plain save; any other type only stores the payments.
            if (getView().getPaymentListType() == PaymentListType.Transmit) {
                getView().executePayments();
                getView().getMvpActivity().invalidateOptionsMenu();
            } else if (getView().getPaymentListType() == PaymentListType.Order) {

                if (!checkBanksSupportPayments(result.getResult(), getView().getBankAccountList())) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(getView().getMvpActivity());
                    // Non-cancelable. "Save" closes the summary the same way as postponing in the
                    // transmit dialog, while cancel only dismisses the dialog and leaves the
                    // summary open.
                    builder.setTitle(R.string.payment_dialog).setMessage(R.string.payment_contained_qr_invoice_not_supported_message).setCancelable(false)
                            .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // When called from the scan list, the list is closed too;
                                    // otherwise the list is reloaded.
                                    if (getView().isCalledFromScanList()) {
                                        getView().finishCloseSummaryAndCloseList();
                                    } else {
                                        getView().finishCloseSummaryAndReloadList();
                                    }
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();

                } else if (!getView().isPaymentOnlyPrepared()) {

                    // Reached when no QR payment targets an account without QR support and the
                    // payment is to be transmitted, not only prepared.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getView().getMvpActivity());
                    builder.setTitle(R.string.payment_dialog).setMessage(R.string.payment_dialog_message).setCancelable(false)
                            .setPositiveButton(R.string.transmit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    // When this stored preference is set, payments execute at
                                    // once; otherwise the confirmation code dialog opens and
                                    // payments are not executed here.
                                    if (EpofSharedPreferences.isLetterVerifiedAddress().getFields()) {
                                        getView().executePayments();
                                    } else {
                                        openConfirmationCodeFragmentDialog();
                                    }

                                }
                            }).setNegativeButton(R.string.update_postpone_button, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    if (getView().isCalledFromScanList()) {
                                        getView().finishCloseSummaryAndCloseList();
                                    } else {
                                        getView().finishCloseSummaryAndReloadList();
                                    }
                                }
                            });

                    AlertDialog alert11 = builder.create();
                    alert11.show();

                } else {

                    // The payment is only prepared: a toast confirms it and the list is reloaded,
                    // even when called from the scan list.
                    Toast.makeText(getView().getMvpActivity(), R.string.payment_save_success_msg,
                            Toast.LENGTH_LONG).show();
                    getView().finishCloseSummaryAndReloadList();

                }

            }

        } else {
            // A failed save shows a non-cancelable dialog whose only button finishes the activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(getView().getMvpActivity());
            builder.setTitle(R.string.info_failure);
            builder.setMessage(R.string.payment_save_failed);
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    getView().getMvpActivity().finish();
                }
            });
            builder.show();
        }
    }

    /**
     * Returns false as soon as one QR payment's benefactor IBAN matches an account without QR
     * invoice support, comparing after unformatIban and ignoring case. Non-QR payments, payments
     * without an IBAN and IBANs matching no account pass. Example: with accounts A (QR supported)
     * and B (not), a QR payment to B gives false, while one to A or to an unknown IBAN gives true.
     * An empty payment array or account list also gives true.
     */
    private boolean checkBanksSupportPayments(UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtoList,
            ArrayList<UserBankAccountDtoWrapper> bankAccountList) {

        for (UserPaymentWithAdditionalDataDto userPaymentWithAdditionalDataDto : userPaymentWithAdditionalDataDtoList) {
            if (userPaymentWithAdditionalDataDto.getPaymentType().isQR()) {

                String benefactorIBAN = userPaymentWithAdditionalDataDto.getBenefactorIBAN();

                if (benefactorIBAN != null) {
                    String formattedBenefactorIBAN = BankUtils.unformatIban(benefactorIBAN);

                    for (UserBankAccountDtoWrapper userBankAccountDtoWrapper : bankAccountList) {
                        String formattedBankAccountIBAN = BankUtils.unformatIban(userBankAccountDtoWrapper.getDto().getIban());
                        if (formattedBenefactorIBAN.equalsIgnoreCase(formattedBankAccountIBAN)) {
                            if (!userBankAccountDtoWrapper.getDto().isQrInvoiceSupported()) {
                                return false;
                            }
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void reloadInvoices(InvoiceWithAdditionalDataDto[] invoiceArray) {

        // A null array does nothing; otherwise one GetInvoiceByIdTask runs per invoice, and each
        // result reaches onEvent(GetInvoiceByIdTask.Result) separately.
        if (invoiceArray != null) {
            for (InvoiceWithAdditionalDataDto invoiceWithAdditionalDataDto : invoiceArray) {

                GetInvoiceByIdTask task = GetInvoiceByIdTask_.getInstance_(getView().getMvpActivity());
                task.execute(invoiceWithAdditionalDataDto.getId());
            }

        }
    }

    /**
     * Failed fetches are ignored; each success updates one invoice in the view.
     */
    public void onEvent(GetInvoiceByIdTask.Result result) {
        if (result.isSucceeded()) {
            InvoiceWithAdditionalDataDto invoice = result.getResult();

            getView().updateInvoice(invoice);
        }
    }

    private void openConfirmationCodeFragmentDialog() {

        // The fragment found under the view's tag becomes the dialog's target, and the dialog is
        // added under its class's simple name.
        ConfirmationCodeFragmentDialog confirmationCodeFragmentDialog = ConfirmationCodeFragmentDialog.newInstance();
        confirmationCodeFragmentDialog.setTargetFragment(mFragmentManager.findFragmentByTag(getView().getFragmentTag()),
                -3);
        confirmationCodeFragmentDialog.show(mFragmentManager,
                ConfirmationCodeFragmentDialog.class.getSimpleName());

    }

}
