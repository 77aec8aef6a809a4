/*
 * Presents the sender subscription list. On resume it starts a paged download task, collects each
 * page into mSubscriptionList through the onEvent handlers, and pushes a copy filtered by sender
 * name to the view. Deleting a subscription without a household asks for confirmation directly.
 * Deleting one with a household first runs a status task; its result picks the confirmation
 * message, and the sender is kept in mGkSenderHouseholdStatusTaskSender until the user confirms.
 * Each task field is replaced only when it is null or can be restarted, and mock tasks set through
 * the test helpers take precedence. mContext must be set before any task starts or any string is
 * looked up.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import android.content.Context;
import android.os.Bundle;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.DeleteGkSenderTask;
import ch.post.it.epof.android.client.tasks.gksender.DeleteGkSenderTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.DeleteGkSenderTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdStatusTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdStatusTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdStatusTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderListTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderSubscriptionListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderSubscriptionListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderSubscriptionListTask_;
import ch.post.it.epof.android.client.tasks.gksender.VoidTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The GK sender subscription list view presenter (MVP).
 */
public class GkSenderSubscriptionListPresenter extends MvpBasePresenter<GkSenderSubscriptionListContract.View>
        implements GkSenderSubscriptionListContract.Presenter {
    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderSubscriptionListPresenter.class);
    /**
     * Page size passed to the list task on every reload.
     */
    private static final Integer SUBSCRIPTION_LIST_WINDOW = 20;

    Context mContext;
    private String mSearchString;
    /**
     * Unfiltered list accumulated across pages. The view only ever receives new lists built from
     * it, never this instance.
     */
    private ArrayList<GkSenderSubscriptionDto> mSubscriptionList;
    private GkSenderSubscriptionListTask mGkSenderSubscriptionListTask;
    private DeleteGkSenderTask mDeleteGkSenderTask;
    /**
     * When non-null, these two tasks are executed instead of creating the real list and delete
     * tasks.
     */
    private BaseTaskInterface<GkSenderListTaskParams, GkSenderSubscriptionListTaskResult, VoidTaskResult> mMockGkSenderSubscriptionListTask;
    private BaseTaskInterface<String, Void, DeleteGkSenderTaskResult> mMockDeleteGkSenderTask;
    private GkSenderHouseholdStatusTask mGkSenderHouseholdStatusTask;

    /**
     * Subscription whose household status is being loaded. The confirm action in the status result
     * handler deletes this one.
     */
    private GkSenderSubscriptionDto mGkSenderHouseholdStatusTaskSender;
    /**
     * True from reloadAllData until a page reports the download completed, or until a failure
     * result arrives.
     */
    private boolean dataIsLoading;

    public GkSenderSubscriptionListPresenter() {
        super();

        dataIsLoading = false;
        mSubscriptionList = new ArrayList<>();
    }

    @Override
    public void initPresenter(GkSenderSubscriptionListContract.View view) {
        super.initPresenter(view);
    }

    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
    }

    @Override
    public void restorePresenterState(Bundle savedState) {
        super.restorePresenterState(savedState);
    }

    @Override
    public void resume() {
        super.resume();
        reloadAllData();
    }

    @Override
    public void pause() {
        // Only a real list task is cancelled, with cancel(false), and the loading indicator is
        // hidden with it. A mock task is left running.
        if (mGkSenderSubscriptionListTask != null) {
            getView().hideRecycleLoading();
            mGkSenderSubscriptionListTask.cancel(false);
        }

        super.pause();
    }

    @Override
    public synchronized void reloadAllData() {
        // This flag is set even when no task is started below, namely when an existing task cannot
        // be restarted. It then stays true until that task reports back.
        dataIsLoading = true;

        GkSenderListTaskParams params = new GkSenderListTaskParams(SortDirection.Ascending, SUBSCRIPTION_LIST_WINDOW);
        if (mMockGkSenderSubscriptionListTask != null) {
            mMockGkSenderSubscriptionListTask.execute(params);
            getView().showRecycleLoading();
        } else if (mGkSenderSubscriptionListTask == null) {
            mGkSenderSubscriptionListTask = GkSenderSubscriptionListTask_.getInstance_(mContext);
            mGkSenderSubscriptionListTask.execute(params);
            getView().showRecycleLoading();
        } else if (mGkSenderSubscriptionListTask.canBeRestarted()) {
            mGkSenderSubscriptionListTask.cancel(false);
            mGkSenderSubscriptionListTask = GkSenderSubscriptionListTask_.getInstance_(mContext);
            mGkSenderSubscriptionListTask.execute(params);
            getView().showRecycleLoading();
        }
    }

    @Override
    public List<GkSenderSubscriptionDto> getSubscriptions()
    {
        // Returns a copy filtered by the stored search string, so callers cannot alter
        // mSubscriptionList through it.
        return new ArrayList<GkSenderSubscriptionDto>(filterSenderSubscriptions(mSubscriptionList, mSearchString));
    }

    @Override
    public void filterListWithSearchKey(String key) {
        List<GkSenderSubscriptionDto> filteredSubscriptionList = filterSenderSubscriptions(mSubscriptionList, key);
        getView().setSubscriptionDtoList(new ArrayList<GkSenderSubscriptionDto>(filteredSubscriptionList));

        // The key is stored so that later pages and taps use the same filter as the view.
        mSearchString = key;
    }

    @Override
    public boolean dataIsLoading() {
        return dataIsLoading;
    }

    @Override
    public synchronized void deleteSubscription(final GkSenderSubscriptionDto subscription) {
        // Subscriptions without a household are confirmed at once. The others need the household
        // status first to choose the message.
        if (!subscription.getHasHousehold()) {
            getView().showCancellableAlert(mContext.getResources().getString(R.string.gksender_confirm_delete_senders_title),
                    mContext.getResources().getString(R.string.gksender_confirm_delete_senders_message),
                    () -> {
                        if (mMockDeleteGkSenderTask != null) {
                            mMockDeleteGkSenderTask.execute(subscription.getSpsSenderId());
                        } else if (mDeleteGkSenderTask == null) {
                            mDeleteGkSenderTask = DeleteGkSenderTask_.getInstance_(mContext);
                            mDeleteGkSenderTask.execute(subscription.getSpsSenderId());
                        } else if (mDeleteGkSenderTask.canBeRestarted()) {
                            // Unlike the list task, a restartable delete task is cancelled with
                            // cancel(true) before being replaced.
                            mDeleteGkSenderTask.cancel(true);
                            mDeleteGkSenderTask = DeleteGkSenderTask_.getInstance_(mContext);
                            mDeleteGkSenderTask.execute(subscription.getSpsSenderId());
                        }

                        // Action mode ends after confirmation even when no delete started because
                        // the existing task could not be restarted.
                        getView().stopActionMode();
                    },
                    mContext.getString(R.string.remove), null, mContext.getString(R.string.cancel)
            );
        } else {
            loadSenderHouseholdStatusForDeletion(subscription);
        }
    }

    @Override
    public void tappedSubscription(int position) {
        // The position indexes the filtered list the view shows, so the same filter is reapplied
        // here. For example, with search "po" and senders Post, Bank and Sport, the filtered list
        // is Post and Sport, and position 1 selects Sport.
        GkSenderSubscriptionDto selectedSubscription = filterSenderSubscriptions(mSubscriptionList, mSearchString).get(position);

        if (selectedSubscription.hasHouseholdStatusEnabled()) {
            getView().openHouseholdView(selectedSubscription);
        } else {
            // Statuses not listed here do nothing on tap.
            switch (selectedSubscription.getStatus()) {
                case SenderError:
                case VerificationPending:
                case ReviewSecurityQuestions:
                    getView().openRegistrationStatusView(selectedSubscription);
                    break;
                case VerificationBySenderPending:
                    getView().openVerificationBySenderPendingStatusView(selectedSubscription.getSpsSenderId(), selectedSubscription.getSenderName());
                    break;
            }
        }
    }

    @Override
    public GkSenderDto getDigitalSenderFrom(GkSenderSubscriptionDto subscription) {
        // Builds a sender from the subscription's id, name and status. Matching is fixed to unique
        // key only, never address.
        GkSenderDto digitalSender = new GkSenderDto();

        digitalSender.setId(subscription.getSenderId());
        digitalSender.setName(subscription.getSenderName());
        digitalSender.setSpsSenderId(subscription.getSpsSenderId());
        digitalSender.setStatus(subscription.getStatus());
        digitalSender.setRequiresUniqueKeyMatching(true);
        digitalSender.setRequiresAddressMatching(false);

        return digitalSender;
    }

    public void onEvent(GkSenderSubscriptionListTaskResult result) {
        EpofLog.i(LOGGER, "new update for absender subscription list...");

        if (result.isSucceeded()) {
            List<GkSenderSubscriptionDto> subscriptionList = result.getResult();

            // Only the completing page clears the loading flag and indicator; earlier pages leave
            // them visible.
            if (result.isDownloadCompleted()) {
                dataIsLoading = false;
                getView().hideRecycleLoading();
            }

            // The first page replaces both the stored list and the view's list. Later pages append
            // to both, and only the new page is filtered before being added to the view. For
            // example, 20 stored entries plus a second page of 20 gives 40.
            if (result.isFirstPage()) {
                mSubscriptionList.clear();
                mSubscriptionList.addAll(subscriptionList);

                List<GkSenderSubscriptionDto> updatedSubscriptionList = filterSenderSubscriptions(subscriptionList, mSearchString);
                getView().setSubscriptionDtoList(new ArrayList<GkSenderSubscriptionDto>(updatedSubscriptionList));
            } else {
                mSubscriptionList.addAll(subscriptionList);

                List<GkSenderSubscriptionDto> updatedSubscriptionList = filterSenderSubscriptions(subscriptionList, mSearchString);
                getView().addSubscriptionDtoList(new ArrayList<GkSenderSubscriptionDto>(updatedSubscriptionList));
            }

        } else {
            // A failed page discards everything loaded so far, including earlier pages.
            dataIsLoading = false;
            clearAllListData();
            getView().hideRecycleLoading();
            getView().showAlert( mContext.getString(R.string.info_failure),
                    mContext.getString(R.string.gksender_error_downloading_sender_list_message));
        }

        getView().updateGui();
    }

    public void onEvent(VoidTaskResult result) {
        // Clearing the field lets the next reloadAllData create a fresh task instead of checking
        // canBeRestarted.
        mGkSenderSubscriptionListTask = null;
        getView().hideRecycleLoading();

        if (!result.isSucceeded()) {
            dataIsLoading = false;
            clearAllListData();

            getView().showAlert(
                    mContext.getString(R.string.info_failure),
                    mContext.getString(R.string.gksender_error_downloading_sender_list_message));
        }
    }

    public void onEvent(DeleteGkSenderTaskResult result) {
        mDeleteGkSenderTask = null;
        // The list is reloaded whatever the outcome, so it matches the server after a partial or
        // failed delete.
        reloadAllData();

        if (!result.isSucceeded()) {
            getView().showAlert(
                    mContext.getString(R.string.info_failure),
                    mContext.getString(R.string.gksender_error_deleting_senders_message));
        }
    }

    public void onEvent(GkSenderHouseholdStatusTaskResult result) {
        String title = mContext.getResources().getString(R.string.gksender_confirm_delete_senders_title);
        String message;

        // A failed status lookup falls back to the plain confirmation message instead of blocking
        // the deletion.
        if (!result.isSucceeded() || result.getResult().onlyCurrentUserRegistered()) {
            message = mContext.getResources().getString(R.string.gksender_confirm_delete_senders_message);
        } else if (result.getResult().onlyOtherHouseholdMemberAreRegistered()) {
            message = mContext.getResources().getString(R.string.gksender_remove_sender_for_only_other_household_members_text);
        } else {
            message = mContext.getResources().getString(R.string.gksender_remove_sender_for_also_other_household_members_text);
        }

        getView().showCancellableAlert(title, message,
            () -> {
                if (mMockDeleteGkSenderTask != null) {
                    mMockDeleteGkSenderTask.execute(mGkSenderHouseholdStatusTaskSender.getSpsSenderId());
                } else if (mDeleteGkSenderTask == null) {
                    mDeleteGkSenderTask = DeleteGkSenderTask_.getInstance_(mContext);
                    mDeleteGkSenderTask.execute(mGkSenderHouseholdStatusTaskSender.getSpsSenderId());
                } else if (mDeleteGkSenderTask.canBeRestarted()) {
                    mDeleteGkSenderTask.cancel(true);
                    mDeleteGkSenderTask = DeleteGkSenderTask_.getInstance_(mContext);
                    mDeleteGkSenderTask.execute(mGkSenderHouseholdStatusTaskSender.getSpsSenderId());
                }

                getView().stopActionMode();
            },
            mContext.getString(R.string.remove), null, mContext.getString(R.string.cancel));
    }

    /**
     * Clear all list data.
     */
    private void clearAllListData() {
        mSubscriptionList.clear();
        getView().setSubscriptionDtoList(new ArrayList<>());
    }

    /**
     * Filters the given list of {@link GkSenderSubscriptionDto} with the key.
     * The filter key is case insensitive.
     *
     * @param senderSubscriptionsList The list of unfiltered {@link GkSenderSubscriptionDto}.
     * @param key The filter key.
     * @return The filtered list of {@link GkSenderSubscriptionDto}
     */
    private List<GkSenderSubscriptionDto> filterSenderSubscriptions(List<GkSenderSubscriptionDto> senderSubscriptionsList, String key) {
        // With a null or empty key, the input list itself is returned, not a copy, so callers wrap
        // it before handing it on.
        List<GkSenderSubscriptionDto> foundSenders = senderSubscriptionsList;

        if (key != null && !key.isEmpty()) {
            foundSenders = new ArrayList<>();
            for (GkSenderSubscriptionDto sender : senderSubscriptionsList) {

                if (sender.getSenderName() != null) {
                    // Both sides are lowercased for a case-insensitive substring match. When a key
                    // is set, senders with a null name never match.
                    String senderName = sender.getSenderName().toLowerCase();
                    String filterKey = key.toLowerCase();

                    if (senderName.contains(filterKey)) {
                        foundSenders.add(sender);
                    }
                }
            }
        }

        return foundSenders;
    }

    private void loadSenderHouseholdStatusForDeletion(GkSenderSubscriptionDto subscription) {
        // The sender is stored together with a new task so the result handler deletes the
        // requested subscription. If a non-restartable task is still running, this request is
        // ignored and the earlier sender stays stored.
        if (mGkSenderHouseholdStatusTask == null) {
            mGkSenderHouseholdStatusTaskSender = subscription;
            mGkSenderHouseholdStatusTask = GkSenderHouseholdStatusTask_.getInstance_(mContext);
            mGkSenderHouseholdStatusTask.execute(subscription.getSpsSenderId());
        } else if (mGkSenderHouseholdStatusTask.canBeRestarted()) {
            mGkSenderHouseholdStatusTask.cancel(true);
            mGkSenderHouseholdStatusTaskSender = subscription;
            mGkSenderHouseholdStatusTask = GkSenderHouseholdStatusTask_.getInstance_(mContext);
            mGkSenderHouseholdStatusTask.execute(subscription.getSpsSenderId());
        }

    }

    /*------------------------------------------
     *  Helpers for testing only
     * -----------------------------------------*/

    public void setMockBusinessSenderSubscriptionListTask(
            BaseTaskInterface<GkSenderListTaskParams, GkSenderSubscriptionListTaskResult, VoidTaskResult> mockTask) {
        // Once set, reloadAllData executes this task on every call instead of a real one.
        mMockGkSenderSubscriptionListTask = mockTask;
    }

    public void setMockDeleteGkSenderTask(BaseTaskInterface<String, Void, DeleteGkSenderTaskResult> mockTask) {
        mMockDeleteGkSenderTask = mockTask;
    }
}
