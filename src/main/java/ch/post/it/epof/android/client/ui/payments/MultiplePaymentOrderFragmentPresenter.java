/*
 * Presenter for a screen that lists several payments: it starts background tasks and reacts to
 * their result objects. Each request method builds a parameter object and hands it to an injected
 * mocked task if one was set, or else to a real task created from the view's activity. The onEvent
 * handlers take the tasks' results and do one of three things: open the payment order activity for
 * the loaded payments, fill or refresh the invoice list adapter, or store a flag in shared
 * preferences. The task fields, the view returned by getView() and mContext are shared by all
 * these methods. A view must be attached before any request or handler runs, because each of them
 * dereferences getView().
 */
package ch.post.it.epof.android.client.ui.payments;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.comparator.PayableDataDtoComparator;
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask;
import ch.post.it.epof.android.client.tasks.GetInvoicesWithDocumentIdsTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentAdditionalDataTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentAdditionalDataTask_;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithInvoiceIdsTask;
import ch.post.it.epof.android.client.tasks.GetUserPaymentWithInvoiceIdsTask_;
import ch.post.it.epof.android.client.tasks.InvoiceSearchSyncTask;
import ch.post.it.epof.android.client.tasks.InvoiceSearchSyncTask_;
import ch.post.it.epof.android.client.tasks.SaveUserPaymentTask;
import ch.post.it.epof.android.client.tasks.SaveUserPaymentTask_;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The three-way task dispatch is repeated for each task type, so a change to the start or restart
 * rule has to be made in every request method.
 */
public class MultiplePaymentOrderFragmentPresenter extends MvpBasePresenter<MultiplePaymentOrderFragmentContract.View> implements MultiplePaymentOrderFragmentContract.Presenter {

    /**
     * Holds the most recent real task, which may still be running. It is only replaced when that
     * task reports canBeRestarted().
     */
    protected GetInvoicesWithDocumentIdsTask mGetInvoicesWithDocumentIdsTask;

    /**
     * When this is non-null, getInvoicesWithDocumentIds runs only this task, and the real task
     * field is never created or touched.
     */
    protected BaseTaskInterface<GetInvoicesWithDocumentIdsTask.Parameter, Void, GetInvoicesWithDocumentIdsTask.Result> mMockedGetInvoicesWithDocumentIdsTask;

    protected GetUserPaymentAdditionalDataTask mGetUserPaymentAdditionalDataTask;

    protected BaseTaskInterface<GetUserPaymentAdditionalDataTask.Parameter, Void, GetUserPaymentAdditionalDataTask.Result> mMockedUserPaymentAdditionalDataTask;

    protected GetUserPaymentWithInvoiceIdsTask mGetUserPaymentWithInvoiceIdsTask;

    protected BaseTaskInterface<GetUserPaymentWithInvoiceIdsTask.Parameter, Void, GetUserPaymentWithInvoiceIdsTask.Result> mMockedGetUserPaymentWithInvoiceIdsTask;

    protected InvoiceSearchSyncTask mInvoiceSearchSyncTask;

    /**
     * The same tag is used to show the dialog in startUpUserStatus and to dismiss it in the
     * start-up result handler, so the two uses must stay equal.
     */
    private static final String UPDATE_PROGRESS_DIALOG = "UPDATE_PROGRESS_DIALOG";

    protected BaseTaskInterface<Void, InvoiceSearchSyncTask.Result, InvoiceSearchSyncTask.Result> mMockedInvoiceSearchSyncTask;

    protected BaseTaskInterface<SaveUserPaymentTask.Parameter, Void, SaveUserPaymentTask.Result> mMockedSaveUserPaymentTask;

    protected SaveUserPaymentTask mSaveUserPaymentTask;

    protected StartUpServicesTask mStartUpUserStatusTask;

    protected BaseTaskInterface<StartUpServicesTask.StartUpServicesParameters, Void, StartUpServicesTask.StartUpServicesResults>
            mMockedStartUpUserStatusTask;

    /**
     * These lifecycle overrides only delegate to the base presenter; this class keeps no extra
     * state of its own across save and restore.
     */
    @Override
    public void initPresenter(MultiplePaymentOrderFragmentContract.View view) {
        super.initPresenter(view);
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

    /**
     * The method is synchronized, so the null check, the canBeRestarted check and the field
     * assignment cannot interleave with another synchronized call on this presenter. There are
     * three outcomes: a mocked task runs; the first real call creates and runs a task; or a
     * restartable task is cancelled and replaced. If a real task exists and cannot be restarted,
     * the call does nothing and the request is dropped.
     */
    @Override
    public synchronized void getInvoicesWithDocumentIds(final String[] documentIds,
                                                      final boolean shouldCloneUserPayments, final boolean initialLoading, final boolean refundCheckInProgress,
                                                      final boolean calledFromSimpleList, final boolean calledFromItemList, final boolean calledFromScanList) {
        // The parameter is built before the branch, so the mocked and the real task receive the
        // same values in the same order as the arguments.
        GetInvoicesWithDocumentIdsTask.Parameter parameter = new GetInvoicesWithDocumentIdsTask.Parameter(documentIds, shouldCloneUserPayments, initialLoading, refundCheckInProgress, calledFromSimpleList, calledFromItemList, calledFromScanList);
        if (mMockedGetInvoicesWithDocumentIdsTask != null) {
            mMockedGetInvoicesWithDocumentIdsTask.execute(parameter);
        } else if (mGetInvoicesWithDocumentIdsTask == null) {
            // The factory needs the view's activity, so this call requires the view to be
            // attached.
            mGetInvoicesWithDocumentIdsTask = GetInvoicesWithDocumentIdsTask_.getInstance_(getView().getMvpActivity());
            mGetInvoicesWithDocumentIdsTask.execute(parameter);
        } else if (mGetInvoicesWithDocumentIdsTask.canBeRestarted()) {
            // The old task is asked to cancel before the field is overwritten, so only the newest
            // task stays referenced and receives follow-up requests.
            mGetInvoicesWithDocumentIdsTask.cancel(false);
            mGetInvoicesWithDocumentIdsTask = GetInvoicesWithDocumentIdsTask_.getInstance_(getView().getMvpActivity());
            mGetInvoicesWithDocumentIdsTask.execute(parameter);
        }
    }

    /**
     * Uses the same mock, create or restart dispatch as getInvoicesWithDocumentIds. A request made
     * while the current task cannot be restarted is dropped.
     */
    @Override
    public synchronized void getUserPaymentAdditionalData(final Long userPaymentId,
                                                        final boolean goToPaymentList, final boolean refundCheckInProgress, final boolean calledFromSimpleList, final boolean calledFromItemList, final boolean calledFromScanList) {
        GetUserPaymentAdditionalDataTask.Parameter parameter = new GetUserPaymentAdditionalDataTask.Parameter(userPaymentId, goToPaymentList, refundCheckInProgress, calledFromSimpleList, calledFromItemList, calledFromScanList);
        if (mMockedUserPaymentAdditionalDataTask != null) {
            mMockedUserPaymentAdditionalDataTask.execute(parameter);
        } else if (mGetUserPaymentAdditionalDataTask == null) {
            mGetUserPaymentAdditionalDataTask = GetUserPaymentAdditionalDataTask_.getInstance_(getView().getMvpActivity());
            mGetUserPaymentAdditionalDataTask.execute(parameter);
        } else if (mGetUserPaymentAdditionalDataTask.canBeRestarted()) {
            mGetUserPaymentAdditionalDataTask.cancel(false);
            mGetUserPaymentAdditionalDataTask = GetUserPaymentAdditionalDataTask_.getInstance_(getView().getMvpActivity());
            mGetUserPaymentAdditionalDataTask.execute(parameter);
        }
    }

    /**
     * Uses the same dispatch as the other request methods. The task's result comes back to the
     * onEvent handler for GetUserPaymentWithInvoiceIdsTask.Result below.
     */
    @Override
    public synchronized void getUserPaymentWithInvoiceIds(final Long[] invoiceIds,
                                                        final boolean userPaymentStatusMustBePayable, final boolean initialLoading, final boolean loadInSeparatedTask, final boolean refundCheckInProgress,
                                                        final boolean calledFromSimpleList, final boolean calledFromItemList, final boolean calledFromScanList) {
        GetUserPaymentWithInvoiceIdsTask.Parameter parameter = new GetUserPaymentWithInvoiceIdsTask.Parameter(invoiceIds, userPaymentStatusMustBePayable, initialLoading, loadInSeparatedTask, refundCheckInProgress, calledFromSimpleList, calledFromItemList, calledFromScanList);
        if (mMockedGetUserPaymentWithInvoiceIdsTask != null) {
            mMockedGetUserPaymentWithInvoiceIdsTask.execute(parameter);
        } else if (mGetUserPaymentWithInvoiceIdsTask == null) {
            mGetUserPaymentWithInvoiceIdsTask = GetUserPaymentWithInvoiceIdsTask_.getInstance_(getView().getMvpActivity());
            mGetUserPaymentWithInvoiceIdsTask.execute(parameter);
        } else if (mGetUserPaymentWithInvoiceIdsTask.canBeRestarted()) {
            mGetUserPaymentWithInvoiceIdsTask.cancel(false);
            mGetUserPaymentWithInvoiceIdsTask = GetUserPaymentWithInvoiceIdsTask_.getInstance_(getView().getMvpActivity());
            mGetUserPaymentWithInvoiceIdsTask.execute(parameter);
        }
    }

    /**
     * Uses the same dispatch, but without a parameter. The result is handled by the
     * InvoiceSearchSyncTask.Result handler, which rebuilds or refreshes the list.
     */
    @Override
    public synchronized void invoiceSearchSync() {
        if (mMockedInvoiceSearchSyncTask != null) {
            mMockedInvoiceSearchSyncTask.execute();
        } else if (mInvoiceSearchSyncTask == null) {
            mInvoiceSearchSyncTask = InvoiceSearchSyncTask_.getInstance_(getView().getMvpActivity());
            mInvoiceSearchSyncTask.execute();
        } else if (mInvoiceSearchSyncTask.canBeRestarted()) {
            mInvoiceSearchSyncTask.cancel(false);
            mInvoiceSearchSyncTask = InvoiceSearchSyncTask_.getInstance_(getView().getMvpActivity());
            mInvoiceSearchSyncTask.execute();
        }
    }

    /**
     * Uses the same dispatch. The userPayments array and the refreshList flag are passed unchanged
     * to the save task.
     */
    @Override
    public synchronized void saveUserPayment(final UserPaymentWithAdditionalDataDto[] userPayments,
                                             final boolean refreshList) {
        SaveUserPaymentTask.Parameter parameter = new SaveUserPaymentTask.Parameter(userPayments, refreshList);
        if (mMockedSaveUserPaymentTask != null) {
            mMockedSaveUserPaymentTask.execute(parameter);
        } else if (mSaveUserPaymentTask == null) {
            mSaveUserPaymentTask = SaveUserPaymentTask_.getInstance_(getView().getMvpActivity());
            mSaveUserPaymentTask.execute(parameter);
        } else if (mSaveUserPaymentTask.canBeRestarted()) {
            mSaveUserPaymentTask.cancel(false);
            mSaveUserPaymentTask = SaveUserPaymentTask_.getInstance_(getView().getMvpActivity());
            mSaveUserPaymentTask.execute(parameter);
        }
    }

    /**
     * The progress dialog is shown before the task branch, so it also appears when the mocked task
     * runs. The result handler dismisses it by the same tag.
     */
    @Override
    public synchronized void startUpUserStatus() {
        getView().showProgressDialog(
                mContext.getString(R.string.epof_registration_progress_dialog),
                UPDATE_PROGRESS_DIALOG);
        StartUpServicesTask.StartUpUserStatusServiceParameters parameter = new StartUpServicesTask.StartUpUserStatusServiceParameters();
        if (mMockedStartUpUserStatusTask != null) {
            mMockedStartUpUserStatusTask.execute(parameter);
        } else if (mStartUpUserStatusTask == null) {
            mStartUpUserStatusTask = StartUpServicesTask_.getInstance_(getView().getMvpActivity());
            // Unlike the other real tasks in this class, this one runs on the shared start-up
            // executor rather than through plain execute.
            mStartUpUserStatusTask.executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR, parameter);
        } else if (mStartUpUserStatusTask.canBeRestarted()) {
            mStartUpUserStatusTask.cancel(false);
            mStartUpUserStatusTask = StartUpServicesTask_.getInstance_(getView().getMvpActivity());
            mStartUpUserStatusTask.executeOnExecutor(AppStartUpPresenter.STARTUP_EXECUTOR, parameter);
        }
    }

    /**
     * The options menu is invalidated on every connectivity change, so the menu items can be
     * rebuilt for the new online state. A toast is shown only while the view is visible.
     */
    public void onEvent(ConnectivityChangedEvent event) {
        getView().getMvpActivity().invalidateOptionsMenu();

        if (event.isOnline()) {
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(), R.string.info_network_established, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            if (getView().isVisible()) {
                Toast.makeText(getView().getMvpActivity(), R.string.info_network_unavailable, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The checks run in order. A failure that carries an exception shows that exception. An empty
     * result shows a generated error. Only a succeeded, non-empty result opens the payment order
     * activity.
     */
    public void onEvent(GetUserPaymentWithInvoiceIdsTask.Result event) {
        if (!event.isSucceeded() && event.getException() != null) {
            getView().showAlertForException(event.getException());
        } else if (event.getResult().length == 0) {
            getView().showAlertForException(new Exception("Error: the status is payable but the list of invoice is empty"));
        } else if (event.isSucceeded()) {

            // Arrays.asList returns a fixed-size list backed by the result array, so the sort
            // below also reorders event.getResult() itself.
            List<UserPaymentWithAdditionalDataDto> userPaymentsList = Arrays.asList(event.getResult());

            Collections.sort(userPaymentsList, new PayableDataDtoComparator());

            // The sorted list is then copied into a new array of exactly the same size, and that
            // array is wrapped and passed on.
            UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos = new UserPaymentWithAdditionalDataDto[userPaymentsList
                    .size()];
            userPaymentsList.toArray(userPaymentWithAdditionalDataDtos);

            // When the call came from the options menu, the view mode depends on the count: one
            // payment gives SINGLE_PAYMENT_MODE, and for example three give MULTIPLE_INVOICE_MODE.
            // The paymentOnlyPrepared flag is forwarded only on this path.
            if (event.isCalledFromOptionMenu()) {
                PaymentOrderActivity_
                        .intent(getView().getMvpActivity()).mWrapperUserPaymentWithAdditionalDataDtos(
                        new WrapperUserPaymentWithAdditionalDataDto(userPaymentWithAdditionalDataDtos))
                        .paymentViewMode(event.getResult().length == 1
                                ? PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE
                                : PaymentOrderFragment.PaymentViewMode.MULTIPLE_INVOICE_MODE)
                        .goDirectlyToFirstPayment(true).paymentOnlyPrepared(event.paymentOnlyPrepared()).calledFromSimpleList(event.isCalledFromSimpleList())
                        .calledFromItemList(event.isCalledFromItemList()).calledFromScanList(event.isCalledFromScanList()).fastPayment(event.isFastPayment()).calledFromMultiPaymentView(true).startForResult(MultiplePaymentOrderFragment.ACTIONS_ON_SINGLE_INVOICE_REQUEST_CODE);
            } else {
                // Every other caller gets SINGLE_PAYMENT_MULTIPLE_ACTION_MODE, whatever the count.
                // Both paths start for a result with the same request code, so the fragment
                // handles their returns in one place.
                PaymentOrderActivity_
                        .intent(getView().getMvpActivity()).mWrapperUserPaymentWithAdditionalDataDtos(
                        new WrapperUserPaymentWithAdditionalDataDto(userPaymentWithAdditionalDataDtos))
                        .paymentViewMode(PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MULTIPLE_ACTION_MODE)
                        .goDirectlyToFirstPayment(true).calledFromSimpleList(event.isCalledFromSimpleList())
                        .calledFromItemList(event.isCalledFromItemList()).calledFromScanList(event.isCalledFromScanList()).fastPayment(event.isFastPayment()).calledFromMultiPaymentView(true).startForResult(MultiplePaymentOrderFragment.ACTIONS_ON_SINGLE_INVOICE_REQUEST_CODE);
            }
        }
    }

    /**
     * Only a success is acted on; a failed result is ignored without an alert. The single payment
     * is wrapped in a one-element array and opened read-only in SINGLE_PAYMENT_MODE.
     */
    public void onEvent(GetUserPaymentAdditionalDataTask.Result event) {
        if (event.isSucceeded()) {
            UserPaymentWithAdditionalDataDto[] userPaymentWithAdditionalDataDtos = {event.getResult()};

            PaymentOrderActivity_.intent(getView().getMvpActivity()).mWrapperUserPaymentWithAdditionalDataDtos(
                    new WrapperUserPaymentWithAdditionalDataDto(userPaymentWithAdditionalDataDtos)).mIsReadonly(true)
                    .paymentViewMode(PaymentOrderFragment.PaymentViewMode.SINGLE_PAYMENT_MODE)
                    .calledFromSimpleList(event.isCalledFromSimpleList()).calledFromItemList(event.isCalledFromItemList())
                    .calledFromScanList(event.isCalledFromScanList()).fastPayment(event.isFastPayment()).calledFromMultiPaymentView(true).startForResult(MultiplePaymentOrderFragment.ACTIONS_ON_SINGLE_INVOICE_REQUEST_CODE);
        }
    }

    public void onEvent(InvoiceSearchSyncTask.Result event) {
        // The sync progress dialog is dismissed by its own literal tag, and this happens before
        // the outcome is checked, so it closes on failure as well.
        getView().dismissDialogByTag("UPDATE_INVOICE_SEARCH_PROGRESS_DIALOG");
        if (event.isSucceeded()) {
            // Only the Multiple list type fills the adapter shown here. For any other type, the
            // result is forwarded to the listener, if one is set.
            if (getView().getPaymentListType() == PaymentListType.Multiple) {

                // The adapter and the RecyclerView wiring are built only on the first successful
                // sync. Repeating this setup would add another divider decoration on every call.
                if (getView().getInvoiceWithAdditionalDataListAdapter() == null) {
                    InvoiceWithAdditionalDataListAdapter invoiceWithAdditionalDataListAdapter =
                            InvoiceWithAdditionalDataListAdapter_.getInstance_(getView().getMvpActivity());
                    invoiceWithAdditionalDataListAdapter.init(getView().getInvoiceWithAdditionalDataBodyListAdapterCallback(), event.getResult(), getView().getMultiFirstListSelector(), false, true);
                    getView().setInvoiceWithAdditionalDataListAdapter(invoiceWithAdditionalDataListAdapter);

                    getView().getMultipleListView().setAdapter(getView().getInvoiceWithAdditionalDataListAdapter());
                    getView().getMultipleListView().setLayoutManager(
                            new LinearLayoutManager(getView().getMvpActivity(), LinearLayoutManager.VERTICAL, false));

                    getView().getMultipleListView().addItemDecoration(
                            new DividerDecoration(getView().getMvpActivity()));
                    getView().getMultipleListView().setEmptyView(getView().getEmptyPaymentMultipleView());
                    getView().getMultipleListView().setLoadingView(getView().getProgressBarCircularIndeterminate());
                    // The swipe-refresh listener only stops the spinner; pulling to refresh starts
                    // no sync from here.
                    getView().getMultipleListSwipeRefreshLayout().setRefreshing(false);

                    getView().getMultipleListSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            getView().getMultipleListSwipeRefreshLayout().setRefreshing(false);
                        }
                    });
                } else {
                    // Later syncs keep the existing adapter and only replace its data.
                    getView().getInvoiceWithAdditionalDataListAdapter().setData(event.getResult());
                }

                // The list is re-sorted by status timestamp on both the create path and the update
                // path.
                if (getView().getInvoiceWithAdditionalDataListAdapter() != null) {
                    getView().getInvoiceWithAdditionalDataListAdapter().sortByStatusTimeStamp();
                }

            } else if (getView().getListener() != null) {
                // The result list is copied into an array sized to the list. The listener receives
                // null as its first argument, the Multiple type and the stored fast-payment
                // preference.
                getView().getListener().onInvoiceWithAdditionalDataDtoChanged(null, event.getResult().toArray(
                        new InvoiceWithAdditionalDataDto[event.getResult().size()]), PaymentListType.Multiple, false, false, EpofSharedPreferences.getFastPayment());
            }
        }
        // The options menu is invalidated whatever the outcome or list type, so menu items reflect
        // the state after the sync.
        getView().getMvpActivity().invalidateOptionsMenu();
    }

    public void onEvent(StartUpServicesTask.StartUpUserStatusTaskResult event) {
        // The dialog opened in startUpUserStatus is closed before the outcome is checked, so it
        // does not stay open after a failure.
        getView().dismissDialogByTag(UPDATE_PROGRESS_DIALOG);

        if (event.isSucceeded()) {
            if (event.getResult() != null) {
                // The letter-verified flag is stored only for a succeeded, non-null result;
                // otherwise the stored value is left as it was.
                EpofSharedPreferences.setLetterVerifiedAddress(event.getResult().getIsLetterVerified());
            }
        }
    }

    /**
     * Setting a non-null task makes the matching request method use only that task. Setting null
     * brings back the real task path.
     */
    public void setMockedGetInvoicesWithDocumentIdsTask(BaseTaskInterface<GetInvoicesWithDocumentIdsTask.Parameter,
            Void, GetInvoicesWithDocumentIdsTask.Result> mockedGetInvoicesWithDocumentIdsTask) {
        mMockedGetInvoicesWithDocumentIdsTask = mockedGetInvoicesWithDocumentIdsTask;
    }

    public void setMockedUserPaymentAdditionalDataTask(BaseTaskInterface<GetUserPaymentAdditionalDataTask.Parameter,
            Void, GetUserPaymentAdditionalDataTask.Result> mockedUserPaymentAdditionalDataTask) {
        mMockedUserPaymentAdditionalDataTask = mockedUserPaymentAdditionalDataTask;
    }

    public void setMockedGetUserPaymentWithInvoiceIdsTask(BaseTaskInterface<GetUserPaymentWithInvoiceIdsTask.Parameter,
            Void, GetUserPaymentWithInvoiceIdsTask.Result> mockedGetUserPaymentWithInvoiceIdsTask) {
        mMockedGetUserPaymentWithInvoiceIdsTask = mockedGetUserPaymentWithInvoiceIdsTask;
    }

    public void setMockedInvoiceSearchSyncTask(BaseTaskInterface<Void, InvoiceSearchSyncTask.Result, InvoiceSearchSyncTask.Result> mockedInvoiceSearchSyncTask) {
        mMockedInvoiceSearchSyncTask = mockedInvoiceSearchSyncTask;
    }

    public void setMockedSaveUserPaymentTask(BaseTaskInterface<SaveUserPaymentTask.Parameter,
            Void, SaveUserPaymentTask.Result> mockedSaveUserPaymentTask) {
        mMockedSaveUserPaymentTask = mockedSaveUserPaymentTask;
    }

    public void setMockedStartUpUserStatusTask(BaseTaskInterface<StartUpServicesTask.StartUpServicesParameters,
            Void, StartUpServicesTask.StartUpServicesResults> mockedStartUpUserStatusTask) {
        mMockedStartUpUserStatusTask = mockedStartUpUserStatusTask;
    }

}
