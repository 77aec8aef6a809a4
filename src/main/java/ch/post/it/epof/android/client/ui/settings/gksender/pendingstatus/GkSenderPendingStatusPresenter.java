/*
 * Keeps the sender id and name, and on each resume formats the description and second pending text
 * using the name. It then either starts a task to fetch the address-matching DTO or redraws the
 * view from the DTO it already holds. A task result delivered to onEvent either stores the DTO and
 * updates the view, or shows an alert. The description and DTO are saved to and restored from a
 * Bundle, so a recreated screen with a restored DTO skips the fetch.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus;

import android.os.Bundle;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderInfoForAddressMatchingTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderInfoForAddressMatchingTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderInfoForAddressMatchingTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

public class GkSenderPendingStatusPresenter extends MvpBasePresenter<GkSenderPendingStatusContract.View> implements GkSenderPendingStatusContract.Presenter {

    private static final String KEY_ADDRESS_MATCHING_DESCRIPTION = "KEY_ADDRESS_MATCHING_DESCRIPTION";
    private static final String KEY_ADDRESS_MATCHING_TEXT2 = "KEY_ADDRESS_MATCHING_TEXT2";
    private static final String KEY_SENDER_ADDRESS_MATCHING_DTO = "KEY_SENDER_ADDRESS_MATCHING_DTO";

    /**
     * When set, this task is executed on every reload in place of the real task, and the real task
     * is never created.
     */
    private BaseTaskInterface<String, Void, GkSenderInfoForAddressMatchingTaskResult> mMockAddGkSenderUsingAddressMatchingTask;
    private GkSenderInfoForAddressMatchingTask mGkSenderInfoForAddressMatchingTask;
    private String mSpsSenderId;
    private String mSenderName;
    private String mAddressMatchingDescription;
    private String mAddressMatchingText2;
    private GkSenderAddressMatchingResponseDto mSenderAddressMatchingResponseDto;

    @Override
    public void initPresenter(GkSenderPendingStatusContract.View view, String spsSenderId, String senderName) {
        super.initPresenter(view);
        mSpsSenderId = spsSenderId;
        mSenderName = senderName;
    }

    @Override
    public void resume() {
        super.resume();

        // Both strings are rebuilt from the sender name on every resume. So the second text needs
        // no saved state, and a restored description is replaced here anyway.
        mAddressMatchingDescription = mContext.getString(R.string.gksender_address_matching_description_text, mSenderName);
        mAddressMatchingText2 = mContext.getString(R.string.gksender_address_matching_pending_text2, mSenderName);

        // A null DTO means nothing has been loaded or restored yet, so a fetch starts; otherwise
        // the view redraws at once with no fetch.
        if (mSenderAddressMatchingResponseDto == null) {
            reloadAllData();
        } else {
            getView().updateUiData();
        }
    }

    @Override
    public void savePresenterState(Bundle stateToSave) {
        super.savePresenterState(stateToSave);

        stateToSave.putString(KEY_ADDRESS_MATCHING_DESCRIPTION, mAddressMatchingDescription);
        // The DTO is saved as Serializable so that resume after a restore finds it non-null and
        // goes straight to updateUiData.
        stateToSave.putSerializable(KEY_SENDER_ADDRESS_MATCHING_DTO, mSenderAddressMatchingResponseDto);
    }

    @Override
    public void restorePresenterState(Bundle savedState) {
        // A null Bundle leaves all fields as they are.
        if (savedState != null) {
            super.restorePresenterState(savedState);
            mAddressMatchingDescription = (String) savedState.get(KEY_ADDRESS_MATCHING_DESCRIPTION);
            mSenderAddressMatchingResponseDto = (GkSenderAddressMatchingResponseDto) savedState.get(KEY_SENDER_ADDRESS_MATCHING_DTO);
        }
    }

    @Override
    public String getAddressMatchingDescription() {
        return mAddressMatchingDescription;
    }

    @Override
    public String getAddressMatchingText2() {
        return mAddressMatchingText2;
    }

    @Override
    public GkSenderAddressMatchingResponseDto getSenderAddressMatchingResponseDto() {
        return mSenderAddressMatchingResponseDto;
    }

    public void onEvent(GkSenderInfoForAddressMatchingTaskResult event) {
        // On success, the result replaces any earlier DTO before the view redraws from it.
        if (event.isSucceeded()) {
            mSenderAddressMatchingResponseDto = event.getResult();
            getView().updateUiData();
        } else {
            // Loading the sender info failed; the screen is closed once the alert is confirmed.
            AlertActionsHandler alertActionHandler = new AlertActionsHandler() {
                @Override
                public void execute() {
                    getView().getMvpActivity().finish();
                }
            };
            getView().showAlert(mContext.getString(R.string.info_failure), mContext.getString(R.string.gksender_address_matching_error_getting_userinfo), alertActionHandler);
        }
    }

    /**
     * There are four cases. A mock task, when set, is executed every time. With no real task yet,
     * one is created and started. A task that reports canBeRestarted is cancelled and replaced by
     * a new one. Otherwise the existing task is left as it is and nothing new starts, for example
     * on a second resume while a fetch is still running.
     */
    private synchronized void reloadAllData() {
        if (mMockAddGkSenderUsingAddressMatchingTask != null) {
            mMockAddGkSenderUsingAddressMatchingTask.execute(mSpsSenderId);
        } else if (mGkSenderInfoForAddressMatchingTask == null) {
            mGkSenderInfoForAddressMatchingTask = GkSenderInfoForAddressMatchingTask_.getInstance_(mContext);
            mGkSenderInfoForAddressMatchingTask.execute(mSpsSenderId);
        } else if (mGkSenderInfoForAddressMatchingTask.canBeRestarted()) {
            mGkSenderInfoForAddressMatchingTask.cancel(true);
            mGkSenderInfoForAddressMatchingTask = GkSenderInfoForAddressMatchingTask_.getInstance_(mContext);
            mGkSenderInfoForAddressMatchingTask.execute(mSpsSenderId);
        }
    }

    /**
     * Setting this routes every later reload to the supplied task instead of the real one.
     */
    public void setMockAddGkSenderUsingAddressMatchingTask(BaseTaskInterface<String, Void, GkSenderInfoForAddressMatchingTaskResult> mockAddGkSenderUsingAddressMatchingTask) {
        mMockAddGkSenderUsingAddressMatchingTask = mockAddGkSenderUsingAddressMatchingTask;
    }
}
