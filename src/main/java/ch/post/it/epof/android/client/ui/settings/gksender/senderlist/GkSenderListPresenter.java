/*
 * Loads either the available or the recommended sender list through a background task, keeps the
 * received senders in mSenders, and pushes a search-filtered copy to the view. initPresenter fixes
 * which of the two lists is handled, resume starts the matching load and pause cancels created
 * tasks. Results arrive page by page through the onEvent overloads: the first page replaces
 * mSenders, later pages append, and the last page hides the loading indicator. filterSenders
 * remembers the search string, so later pages and getSenders apply the same filter. When a mock
 * task is set, it is executed instead of creating a real task.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderAvailableListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderAvailableListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderAvailableListTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderListTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTask_;
import ch.post.it.epof.android.client.tasks.gksender.VoidTaskResult;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EBean
public class GkSenderListPresenter extends MvpBasePresenter<GkSenderListContract.View>
        implements GkSenderListContract.Presenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderListPresenter.class);

    /**
     * Every load asks for pages of 100 senders sorted ascending.
     */
    private static final int STANDARD_PAGE_SIZE = 100;

    private GkSenderAvailableListTask mGkSenderAvailableListTask;
    private GkSenderRecommendedListTask mGkSenderRecommendedListTask;
    /**
     * When set, the mock is executed on each load in place of the real task, and pause does not
     * cancel it.
     */
    private BaseTaskInterface<GkSenderListTaskParams, GkSenderAvailableListTaskResult, VoidTaskResult> mMockGkSenderAvailableListTask;
    private BaseTaskInterface<GkSenderListTaskParams, GkSenderRecommendedListTaskResult, VoidTaskResult> mMockGkSenderRecommendedListTask;
    private List<GkSenderDto> mSenders = new ArrayList<>();
    /**
     * Stays null until filterSenders is called; a null or empty value means no filtering.
     */
    private String mSearchString;
    private boolean mIsAvailableList;

    @Override
    public void initPresenter(GkSenderListContract.View view, boolean isAvailableList) {
        super.initPresenter(view);
        // resume reads this flag to pick the load, so initPresenter has to be called before
        // resume.
        this.mIsAvailableList = isAvailableList;
    }

    @Override
    public void resume() {
        super.resume();
        if (mIsAvailableList) {
            loadAvailableSenders();
        } else {
            loadRecommendedSenders();
        }
    }

    @Override
    public void pause() {
        // The task fields are not cleared after completion, so once a task has been created, every
        // pause hides the indicator and calls cancel(false) on it.
        if (mGkSenderAvailableListTask != null) {
            getView().hideRecycleLoading();
            mGkSenderAvailableListTask.cancel(false);
        }
        if (mGkSenderRecommendedListTask != null) {
            getView().hideRecycleLoading();
            mGkSenderRecommendedListTask.cancel(false);
        }
        super.pause();
    }

    @Override
    public synchronized void loadAvailableSenders() {
        GkSenderListTaskParams params = new GkSenderListTaskParams(SortDirection.Ascending, STANDARD_PAGE_SIZE);
        if (mMockGkSenderAvailableListTask != null) {
            mMockGkSenderAvailableListTask.execute(params);
            getView().showRecycleLoading();
        } else if (mGkSenderAvailableListTask == null) {
            mGkSenderAvailableListTask = GkSenderAvailableListTask_.getInstance_(mContext);
            mGkSenderAvailableListTask.execute(params);
            getView().showRecycleLoading();
        } else {
            if (mGkSenderAvailableListTask.canBeRestarted()) {
                mGkSenderAvailableListTask.cancel(false);
                // A fresh instance is fetched instead of executing the cancelled one a second
                // time.
                mGkSenderAvailableListTask = GkSenderAvailableListTask_.getInstance_(mContext);
                mGkSenderAvailableListTask.execute(params);
                getView().showRecycleLoading();
            }
        }
    }

    @Override
    public synchronized void loadRecommendedSenders() {
        GkSenderListTaskParams params = new GkSenderListTaskParams(SortDirection.Ascending, STANDARD_PAGE_SIZE);
        if (mMockGkSenderRecommendedListTask != null) {
            mMockGkSenderRecommendedListTask.execute(params);
            getView().showRecycleLoading();
        } else if (mGkSenderRecommendedListTask == null) {
            mGkSenderRecommendedListTask = GkSenderRecommendedListTask_.getInstance_(mContext);
            mGkSenderRecommendedListTask.execute(params);
            getView().showRecycleLoading();
        } else {
            if (mGkSenderRecommendedListTask.canBeRestarted()) {
                mGkSenderRecommendedListTask.cancel(false);
                mGkSenderRecommendedListTask = GkSenderRecommendedListTask_.getInstance_(mContext);
                mGkSenderRecommendedListTask.execute(params);
                getView().showRecycleLoading();
            }
        }
    }

    @Override
    public List<GkSenderDto> getSenders() {
        // Without a search string the filter returns mSenders itself, so the copy keeps callers
        // from changing the stored list.
        return new ArrayList<>(filterSenders(mSenders, mSearchString));
    }

    @Override
    public void filterSenders(String searchString) {
        // The filter runs over all stored senders, and the string is stored afterwards so that
        // pages arriving later are filtered the same way.
        List<GkSenderDto> filteredSenders = filterSenders(mSenders, searchString);
        getView().setSenders(new ArrayList<>(filteredSenders));
        this.mSearchString = searchString;
    }

    public void onEvent(GkSenderAvailableListTaskResult taskResult) {
        if (taskResult.isSucceeded()) {
            List<GkSenderDto> senders = taskResult.getResult();
            // Example with search "ba": a first page of 100 replaces mSenders and the view gets
            // only the matches among them; a second page of 40 grows mSenders to 140 and only
            // matches among those 40 are passed to addSenders.
            if (taskResult.isFirstPage()) {
                EpofLog.d(LOGGER, "mSenders = new ArrayList<>(senders);");
                mSenders = new ArrayList<>(senders);
                getView().setSenders(new ArrayList<>(filterSenders(mSenders, mSearchString)));
            } else {
                EpofLog.d(LOGGER, "mSenders.addAll(senders);");
                mSenders.addAll(senders);
                getView().addSenders(new ArrayList<>(filterSenders(senders, mSearchString)));
            }
            // The indicator stays visible until a result flags the last page; a single-page result
            // is both first and last.
            if (taskResult.isLastPage()) {
                getView().hideRecycleLoading();
            }
        } else {
            // On failure the stored list is emptied and an alert is shown whose action finishes
            // the hosting activity.
            mSenders = new ArrayList<>();
            getView().hideRecycleLoading();
            getView().showAlert(
                    mContext.getString(R.string.info_failure),
                    mContext.getString(R.string.gksender_error_downloading_sender_list_message),
                    new AlertActionsHandler() {
                        @Override
                        public void execute() {
                            getView().getMvpActivity().finish();
                        }
                    }
            );
        }
    }

    /**
     * Mirrors the available-list handler, so both list types share the paging, filtering and
     * failure behaviour.
     */
    public void onEvent(GkSenderRecommendedListTaskResult taskResult) {
        if (taskResult.isSucceeded()) {
            List<GkSenderDto> senders = taskResult.getResult();
            if (taskResult.isFirstPage()) {
                EpofLog.d(LOGGER, "mSenders = new ArrayList<>(senders);");
                mSenders = new ArrayList<>(senders);
                getView().setSenders(new ArrayList<>(filterSenders(mSenders, mSearchString)));
            } else {
                EpofLog.d(LOGGER, "mSenders.addAll(senders);");
                mSenders.addAll(senders);
                getView().addSenders(new ArrayList<>(filterSenders(senders, mSearchString)));
            }
            if (taskResult.isLastPage()) {
                getView().hideRecycleLoading();
            }
        } else {
            mSenders = new ArrayList<>();
            getView().hideRecycleLoading();
            getView().showAlert(
                    mContext.getString(R.string.info_failure),
                    mContext.getString(R.string.gksender_error_downloading_sender_list_message),
                    new AlertActionsHandler() {
                        @Override
                        public void execute() {
                            getView().getMvpActivity().finish();
                        }
                    }
            );
        }
    }


    /**
     * Always hides the indicator; on failure it empties both the stored and the displayed list
     * before showing the same closing alert.
     */
    public void onEvent(VoidTaskResult taskResult) {
        getView().hideRecycleLoading();
        if (!taskResult.isSucceeded()) {
            mSenders = new ArrayList<>();
            getView().setSenders(mSenders);
            getView().showAlert(
                    mContext.getString(R.string.info_failure),
                    mContext.getString(R.string.gksender_error_downloading_sender_list_message),
                    new AlertActionsHandler() {
                        @Override
                        public void execute() {
                            getView().getMvpActivity().finish();
                        }
                    }
            );
        }
    }

    /**
     * Matching is a case-insensitive substring test over a sender's search localizations plus its
     * aliases, e.g. "ba" matches the alias "City Bank". With an active search, senders whose
     * search localizations are null never match. The break adds each sender at most once.
     */
    private List<GkSenderDto> filterSenders(List<GkSenderDto> sendersToFilter, String searchString) {
        List<GkSenderDto> senders = sendersToFilter;
        if (searchString != null && !searchString.isEmpty()) {
            senders = new ArrayList<>();
            for (GkSenderDto sender : sendersToFilter) {
                if (sender.getSearchLocalizations() != null) {
                    List<String> searchElements = new ArrayList<>(sender.getSearchLocalizations());
                    searchElements.addAll(sender.getAliases());
                    for (String element : searchElements) {
                        if (element.toLowerCase().contains(searchString.toLowerCase())) {
                            senders.add(sender);
                            break;
                        }
                    }
                }
            }
        }

        return senders;
    }


    public void setMockGkSenderAvailableListTask(BaseTaskInterface<GkSenderListTaskParams, GkSenderAvailableListTaskResult, VoidTaskResult> mockGkSenderAvailableListTask) {
        mMockGkSenderAvailableListTask = mockGkSenderAvailableListTask;
    }

    public void setMockGkSenderRecommendedListTask(BaseTaskInterface<GkSenderListTaskParams, GkSenderRecommendedListTaskResult, VoidTaskResult> mockGkSenderRecommendedListTask) {
        mMockGkSenderRecommendedListTask = mockGkSenderRecommendedListTask;
    }

}
