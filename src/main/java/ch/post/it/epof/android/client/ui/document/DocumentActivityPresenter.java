/*
 * Runs the background work behind a document screen and reacts to its results. It marks the shown
 * document as replied or forwarded, and it fetches the document's invoices; each result comes back
 * to one of the onEvent handlers. Each start method hands its arguments to a substitute task when
 * one was set through the setters. Otherwise it keeps one real task per kind and replaces it only
 * when that task reports it can be restarted. An invoice result either refreshes the stored
 * document's invoice count and payable flag, or leads to the payment screens, sometimes through a
 * chained user-payment lookup; a successful mark triggers a folder sync.
 */
package ch.post.it.epof.android.client.ui.document;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.BaseTaskWithDisableShowProgressInterface;
import ch.post.it.epof.android.client.tasks.FolderSyncTask_;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithDocumentIdsTask_;
import ch.post.it.epof.android.client.tasks.SetMarkAsRepliedForwardedTask;
import ch.post.it.epof.android.client.tasks.SetMarkAsRepliedForwardedTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.payments.MultiplePaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderActivity_;
import ch.post.it.epof.android.client.ui.payments.PaymentOrderFragment;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.sqlcipher.android.apptools.OpenHelperManager;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DocumentActivityPresenter extends MvpBasePresenter<DocumentActivityContract.View> implements DocumentActivityContract.Presenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(DocumentActivityPresenter.class);
    /**
     * Real task for the replied/forwarded mark, kept between calls so a later request can check
     * whether the previous instance allows a restart.
     */
    protected SetMarkAsRepliedForwardedTask mSetMarkAsRepliedForwardedTask;
    protected GetInvoicesWithDocumentIdsTask mGetInvoicesWithDocumentIdsTask;
    /**
     * When non-null, used instead of the real mark task, which is then never created; set through
     * setMockedSetMarkAsRepliedForwardedTask.
     */
    protected BaseTaskInterface<String, Void, SetMarkAsRepliedForwardedTask.Result> mMockedSetMarkAsRepliedForwardedTask;
    /**
     * Same role for the invoice lookup; its type must also accept the flag that disables the
     * progress display.
     */
    protected BaseTaskWithDisableShowProgressInterface<GetInvoicesWithDocumentIdsTask.Parameter, Void, GetInvoicesWithDocumentIdsTask.Result> mMockedGetInvoicesWithDocumentIdsTask;

    @Override
    public void initPresenter(DocumentActivityContract.View view) {
        super.initPresenter(view);
    }

    @Override
    public void savePresenterState(Bundle bundle) {
        super.savePresenterState(bundle);
    }

    @Override
    public void restorePresenterState(Bundle bundle) {
        super.restorePresenterState(bundle);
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
    public synchronized void markAsRepliedForwarded(String action) {
        if (mMockedSetMarkAsRepliedForwardedTask != null) {
            mMockedSetMarkAsRepliedForwardedTask.execute(getView().getDocument().getId(), action);
        } else {
            if (mSetMarkAsRepliedForwardedTask == null) {
                mSetMarkAsRepliedForwardedTask = SetMarkAsRepliedForwardedTask_.getInstance_(getView().getMvpActivity());
                mSetMarkAsRepliedForwardedTask.execute(getView().getDocument().getId(), action);
            } else {
                // When the existing task reports it cannot be restarted, the request is dropped
                // and the action is not sent.
                if (mSetMarkAsRepliedForwardedTask.canBeRestarted()) {
                    mSetMarkAsRepliedForwardedTask.cancel(false);
                    // A fresh instance is obtained instead of executing the old one again.
                    mSetMarkAsRepliedForwardedTask = SetMarkAsRepliedForwardedTask_.getInstance_(getView().getMvpActivity());
                    mSetMarkAsRepliedForwardedTask.execute(getView().getDocument().getId(), action);
                }
            }
        }
    }

    @Override
    public synchronized void getInvoicesInformations(Document document, boolean showProgress,
                                        boolean goDirectlyToFirstPayment,
                                        boolean goToPaymentList,
                                        boolean isUpdateActionMenuOnly,
                                        boolean isCalledFromItemList,
                                        boolean isCalledFromScanList,
                                        boolean isFastPayment) {

        // The flags travel inside the Parameter and come back on the Result, so onEvent can choose
        // its branch without any state kept in the presenter.
        GetInvoicesWithDocumentIdsTask.Parameter parameter =
                new GetInvoicesWithDocumentIdsTask.Parameter(new String[]{document.getId()},
                        goDirectlyToFirstPayment, goToPaymentList, isUpdateActionMenuOnly,
                        isCalledFromItemList, isCalledFromScanList, isFastPayment);

        if (mMockedGetInvoicesWithDocumentIdsTask != null) {
            mMockedGetInvoicesWithDocumentIdsTask.setDisableShowProgress(!showProgress);
            mMockedGetInvoicesWithDocumentIdsTask.execute(parameter);
        } else {
            if (mGetInvoicesWithDocumentIdsTask == null) {
                mGetInvoicesWithDocumentIdsTask = GetInvoicesWithDocumentIdsTask_.getInstance_(getView().getMvpActivity());
                mGetInvoicesWithDocumentIdsTask.setDisableShowProgress(!showProgress);
                mGetInvoicesWithDocumentIdsTask.execute(parameter);
            } else {
                if (mGetInvoicesWithDocumentIdsTask.canBeRestarted()) {
                    mGetInvoicesWithDocumentIdsTask.cancel(false);
                    mGetInvoicesWithDocumentIdsTask = GetInvoicesWithDocumentIdsTask_.getInstance_(getView().getMvpActivity());
                    mGetInvoicesWithDocumentIdsTask.setDisableShowProgress(!showProgress);
                    mGetInvoicesWithDocumentIdsTask.execute(parameter);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEvent(GetInvoicesWithDocumentIdsTask.Result result) {

        // Ignore results of tasks started from another activity
        if ((result.getStartingClass() != null) &&
            (!result.getStartingClass().equals(getView().getMvpActivity().getClass()))) {
            return;
        }

        DocumentViewerBaseFragment currentFragment = (DocumentViewerBaseFragment) getView().getMvpActivity().getSupportFragmentManager().findFragmentByTag("CURRENT_VIEWER_TAG");

        if (currentFragment != null) {
            // Progress is switched off before branching, so it clears on success, on an empty list
            // and on failure alike.
            currentFragment.setShowInvoicesProgressEnabled(false);
        }

        if (result.isSucceeded() && (result.getResult().size() > 0)) {
            // Menu-only refresh: updates the stored document instead of opening any payment
            // screen.
            if (result.isUpdateActionMenuOnly() && (currentFragment != null)) {
                try {
                    // Reloads the document from the manager so the saved copy starts from stored
                    // data; if loading fails, the view's current copy is updated and saved
                    // instead.
                    getView().setDocument(getView().getDocumentManager().getDocument(getView().getDocument().getId()));
                } catch (EpofException me) {
                    EpofLog.e(LOGGER, "error when opening document information", me);
                }

                // Invoice count is the list size, e.g. three invoices give 3.
                getView().getDocument().setInvoicesTotalNumber(result.getResult().size());
                // The helper taken from OpenHelperManager must be handed back; the finally block
                // releases it even when saving throws.
                DatabaseHelper database = OpenHelperManager.getHelper(getView().getMvpActivity(), DatabaseHelper.class);

                try {
                    // Reset to false, then set to true at the first invoice that is not read-only.
                    // For example, [read-only, read-only, payable] gives true, and an
                    // all-read-only list stays false.
                    getView().getDocument().setIsTherePayableInvoices(false);
                    for (InvoiceWithAdditionalDataDto invoice : result.getResult()) {
                        if (!invoice.isReadOnly()) {
                            getView().getDocument().setIsTherePayableInvoices(true);
                            break;
                        }
                    }
                    database.getDocumentDao().createOrUpdate(getView().getDocument());
                    // Skipped when createOrUpdate throws, so the fragment only receives a document
                    // that was saved.
                    currentFragment.setDocument(getView().getDocument());
                } catch (SQLException e) {
                    EpofLog.e(LOGGER, "Update document failed", e);
                } finally {
                    OpenHelperManager.releaseHelper();
                }
            } else {
                if (currentFragment != null) {
                    // All invoices are passed as one array to the multiple payment screen, marked
                    // as coming from the simple list. The result returns under DocumentActivity's
                    // multiple-payment request code.
                    if (result.goToPaymentList()) {
                        MultiplePaymentOrderActivity_.intent(getView().getMvpActivity())
                                .mWrapperInvoiceWithAdditionalDataDtos(new WrapperInvoiceWithAdditionalDataDto(result.getResult().toArray(new InvoiceWithAdditionalDataDto[result.getResult().size()])))
                                .mCalledFromSimpleList(true)
                                .mCalledFromItemList(false)
                                .mCalledFromScanList(false)
                                .mFastPayment(result.isFastPayment())
                                .mPaymentListType(PaymentListType.Simple).startForResult(DocumentActivity.ACTIONS_ON_MULTIPLE_PAYMENT_SIMPLE_REQUEST_CODE);
                    } else {
                        if (!(result.isUpdateActionMenuOnly())) {
                            // Exactly one invoice goes through a user-payment lookup for that
                            // invoice's document id; two or more open the multiple payment list
                            // directly.
                            if (result.getResult().size() == 1) {
                                // All original flags are copied into the new Parameter, so the
                                // user-payment result can still report goDirectlyToFirstPayment.
                                GetUserPaymentWithDocumentIdsTask_.getInstance_(getView().getMvpActivity()).execute(new GetInvoicesWithDocumentIdsTask.Parameter(new String[]{result.getResult().get(0).getDocumentId()}, result.goDirectlyToFirstPayment(), result.goToPaymentList(), result.isUpdateActionMenuOnly(), result.isCalledFromItemList(), result.isCalledFromScanList(), result.isFastPayment()));
                            } else {
                                MultiplePaymentOrderActivity_.intent(getView().getMvpActivity())
                                        .mWrapperInvoiceWithAdditionalDataDtos(new WrapperInvoiceWithAdditionalDataDto(result.getResult().toArray(new InvoiceWithAdditionalDataDto[result.getResult().size()])))
                                        .mCalledFromSimpleList(true)
                                        .mCalledFromItemList(false)
                                        .mCalledFromScanList(false)
                                        .mFastPayment(result.isFastPayment())
                                        .mPaymentListType(PaymentListType.Simple).startForResult(DocumentActivity.ACTIONS_ON_MULTIPLE_PAYMENT_SIMPLE_REQUEST_CODE);
                            }
                        } else {
                            GetUserPaymentWithDocumentIdsTask_.getInstance_(getView().getMvpActivity()).execute(new GetInvoicesWithDocumentIdsTask.Parameter(new String[]{result.getResult().get(0).getDocumentId()}, result.goDirectlyToFirstPayment(), result.goToPaymentList(), result.isUpdateActionMenuOnly(), result.isCalledFromItemList(), result.isCalledFromScanList(), result.isFastPayment()));
                        }
                    }
                }
            }
        } else if (result.isSucceeded() && (result.getResult().size() == 0)) {
            // An empty list only logs; the user sees no dialog.
            EpofLog.e(LOGGER, "no payment available for this document");
        } else {
            if (currentFragment != null) {
                // The error dialog is only built while the viewer fragment exists.
                AlertDialog.Builder alert = new AlertDialog.Builder(getView().getMvpActivity());
                alert.setTitle(R.string.server_problem_title);
                EpofLog.e(LOGGER, "error when retrieving the user payment from the server", result.getException());

                // Shows the exception's localized message when there is one and it is not empty;
                // otherwise shows the generic server error text.
                if ((result.getException() != null) && (!StringUtils.isEmpty(result.getException().getLocalizedMessage()))) {
                    alert.setMessage(result.getException().getLocalizedMessage());
                } else {
                    alert.setMessage(getView().getMvpActivity().getString(R.string.server_problem_generic_error));
                }

                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        }

        // Update ActionMenu after invoices data retrieved
        getView().getMvpActivity().invalidateOptionsMenu();
    }

    @SuppressWarnings("unused")
    public void onEvent(GetUserPaymentWithDocumentIdsTask.Result result) {
        if (result.isSucceeded()) {
            PaymentOrderActivity_.intent(getView().getMvpActivity())
                    .mWrapperUserPaymentWithAdditionalDataDtos(new WrapperUserPaymentWithAdditionalDataDto(result.getResult()))
                    .paymentViewMode((result.getResult().length == 1) ? PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE : PaymentOrderFragment.PaymentViewMode.MULTIPLE_INVOICE_MODE)
                    .paymentOnlyPrepared(false)
                    .goDirectlyToFirstPayment(result.goDirectlyToFirstPayment())
                    .calledFromMenu(true)
                    .start();
        }

    }

    @SuppressWarnings("unused")
    public void onEvent(SetMarkAsRepliedForwardedTask.Result result) {
        if (result.isSucceeded()) {
            EpofLog.i(LOGGER, "Set document as replied/forwarded done!");
            FolderSyncTask_.getInstance_(getView().getMvpActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, getView().getDocument().getFolder());
        } else {
            EpofLog.e(LOGGER, "Error on set document as replied/forwarded", result.getException());
        }
    }

    /**
     * Once set, markAsRepliedForwarded sends every request to this task.
     */
    public void setMockedSetMarkAsRepliedForwardedTask(BaseTaskInterface<String, Void, SetMarkAsRepliedForwardedTask.Result> mockedSetMarkAsRepliedForwardedTask) {
        this.mMockedSetMarkAsRepliedForwardedTask = mockedSetMarkAsRepliedForwardedTask;
    }

    /**
     * Once set, getInvoicesInformations sends every request to this task, along with the progress
     * flag.
     */
    public void setMockedGetInvoicesWithDocumentIdsTask(BaseTaskWithDisableShowProgressInterface<GetInvoicesWithDocumentIdsTask.Parameter, Void, GetInvoicesWithDocumentIdsTask.Result> mockedGetInvoicesWithDocumentIdsTask) {
        this.mMockedGetInvoicesWithDocumentIdsTask = mockedGetInvoicesWithDocumentIdsTask;
    }
}
