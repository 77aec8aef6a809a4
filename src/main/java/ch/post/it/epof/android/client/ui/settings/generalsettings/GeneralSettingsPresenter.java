/*
 * Handles the general settings actions: clearCache starts a cache-clearing task, the preference
 * getters and setters pass straight through to static EpofSharedPreferences methods, and onEvent
 * turns a ClearCacheTaskResult into a toast or an alert on the attached view. Tasks and result
 * strings both use mContext, so it must be set before clearCache or onEvent runs.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.content.Context;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.ClearCacheTask;
import ch.post.it.epof.android.client.tasks.ClearCacheTask_;
import ch.post.it.epof.android.client.tasks.result.ClearCacheTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeneralSettingsPresenter extends MvpBasePresenter<GeneralSettingsContract.View> implements
        GeneralSettingsContract.Presenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(GeneralSettingsPresenter.class);

    /**
     * Package-private so the subclass can assign it.
     */
    Context mContext;

    /**
     * Keeps the last started task so a repeated request can decide whether to replace it.
     */
    private ClearCacheTask mClearCacheTask;

    /**
     * When set, clearCache executes this task instead of building a ClearCacheTask.
     */
    private BaseTaskInterface<Void, Void, ClearCacheTaskResult> mMockedClearCacheTask;

    @Override
    public void initPresenter(GeneralSettingsContract.View view) {
        super.initPresenter(view);
    }

    @Override
    public synchronized void clearCache() {
        if (mMockedClearCacheTask != null) {
            mMockedClearCacheTask.execute();
        } else if (mClearCacheTask == null) {
            mClearCacheTask = ClearCacheTask_.getInstance_(mContext);
            mClearCacheTask.execute();
        } else if (mClearCacheTask.canBeRestarted()) {
            // The old task is cancelled before being replaced so it does not keep running beside
            // the new one.
            mClearCacheTask.cancel(true);

            mClearCacheTask = ClearCacheTask_.getInstance_(mContext);
            mClearCacheTask.execute();
        }
    }

    @Override
    public void clearReadInitMessages() {
        EpofSharedPreferences.clearReadInitMessages();
    }

    @Override
    public void setShowWarningDialog(boolean isVisible) {
        EpofSharedPreferences.setShowWarningDialog(isVisible);
    }

    @Override
    public void setConfirmBeforeDelete(boolean isVisible) {
        EpofSharedPreferences.setConfirmBeforeDelete(isVisible);
    }

    @Override
    public boolean getShowWarningDialog() {
        return EpofSharedPreferences.getShowWarningDialog();
    }

    @Override
    public boolean getConfirmBeforeDelete() {
        return EpofSharedPreferences.getConfirmBeforeDelete();
    }

    public void onEvent(ClearCacheTaskResult result) {
        // Success gives a short toast; failure gives an alert with a title, a message and a null
        // third argument.
        if (result.isSucceeded()) {
            getView().showShortToast(mContext.getString(R.string.action_clear_cache_success));
        } else {
            getView().showAlert(
                    mContext.getString(R.string.action_clear_cache_title),
                    mContext.getString(R.string.action_clear_cache_failed), null);
        }
    }

    public void setClearCacheTask(final BaseTaskInterface<Void, Void, ClearCacheTaskResult> task) {
        mMockedClearCacheTask = task;
    }
}
