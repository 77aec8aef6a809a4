/*
 * Runs the screen that downloads a sender's question list, shows it as a registration form and
 * submits the user's answers. reloadAllData starts the question-list task, and its result comes
 * back to onEvent(GkSenderQuestionListTaskResult), which stores the list and shows the form or a
 * failure alert. addSender builds the answer request and starts the add task, whose result comes
 * back to onEvent(AddGkSenderUsingUniqueKeyTaskResult); showResult then sends the user to the
 * screen that matches the status. The downloaded list is kept across state save and restore, so
 * resume can redraw the form without downloading it again. initPresenter must run before resume,
 * reloadAllData or addSender, because all three read mGkSenderDto.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registration;

import android.os.Bundle;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;
import ch.post.it.epof.android.client.exception.business.GenericServerErrorException;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListRequestDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerRequestDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingUniqueKeyTask;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingUniqueKeyTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingUniqueKeyTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.AddGkSenderUsingUniqueKeyTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderQuestionListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderQuestionListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderQuestionListTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GkSenderRegistrationPresenter extends MvpBasePresenter<GkSenderRegistrationContract.View> implements
        GkSenderRegistrationContract.Presenter {

    private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderRegistrationPresenter.class);

    /**
     * Bundle key for the downloaded question list, written in savePresenterState and read back in
     * restorePresenterState.
     */
    private static final String KEY_SENDER_QUESTION_LIST = "KEY_SENDER_QUESTION_LIST";
    /**
     * Tag of the progress dialog shown when the question-list task starts; onEvent uses it to
     * dismiss that same dialog.
     */
    private static final String WAIT_TAG = "WAIT";
    private static final boolean sSimulateResponse = false;
    private static int sSimulatedReponseType = 0;

    private GkSenderBaseDto mGkSenderDto;
    private GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto;
    /**
     * Last question list received. Null means nothing has been downloaded yet, so resume starts a
     * reload.
     */
    private GkSenderQuestionListResponseDto mSenderQuestionList;
    /**
     * True only when the list came from saved state and has not yet been drawn. resume clears it
     * after it shows the form once.
     */
    private boolean mShowRestoredForm;

    /**
     * Current real task instances. They stay null until first use and are replaced when
     * canBeRestarted allows a new run.
     */
    private GkSenderQuestionListTask mGkSenderQuestionListTask;
    private AddGkSenderUsingUniqueKeyTask mAddGkSenderUsingUniqueKeyTask;

    /**
     * Test substitutes. When set, they are used in place of the real tasks on every call.
     */
    private BaseTaskInterface<String, Void, GkSenderQuestionListTaskResult> mMockGkSenderQuestionListTask;
    private BaseTaskInterface<AddGkSenderUsingUniqueKeyTaskParams, Void, AddGkSenderUsingUniqueKeyTaskResult> mMockAddGkSenderUsingUniqueKeyTask;

    /**
     * A null householdStatusMembersDto is allowed and is treated like the logged-in user, both in
     * addSender and in showResult.
     */
    @Override
    public void initPresenter(GkSenderRegistrationContract.View view, GkSenderBaseDto gkSenderDto,
                              GkSenderHouseholdMemberStatusDto householdStatusMembersDto) {
        super.initPresenter(view);

        mGkSenderDto = gkSenderDto;
        mHouseholdStatusMembersDto = householdStatusMembersDto;
    }

    /**
     * Only the question list goes into outState. It may be null, and then restore leaves
     * mShowRestoredForm false, so resume downloads the list again.
     */
    @Override
    public void savePresenterState(Bundle outState) {
        super.savePresenterState(outState);
        outState.putSerializable(KEY_SENDER_QUESTION_LIST, mSenderQuestionList);
    }

    /**
     * A null inState, as on a first start, leaves the fields untouched.
     */
    @Override
    public void restorePresenterState(Bundle inState) {
        super.restorePresenterState(inState);

        if (inState != null) {
            mSenderQuestionList = (GkSenderQuestionListResponseDto) inState.getSerializable(KEY_SENDER_QUESTION_LIST);
            mShowRestoredForm = mSenderQuestionList != null;
        }
    }

    /**
     * Three cases: with no list, a download starts; with a restored list, the form is shown once
     * and the flag is cleared, so later resumes don't redraw it; otherwise nothing happens because
     * the view already holds the form.
     */
    @Override
    public void resume() {
        super.resume();

        if (mSenderQuestionList == null) {
            reloadAllData();
        } else if (mShowRestoredForm) {
            mShowRestoredForm = false;
            getView().showRegistrationForm(mSenderQuestionList, null);
        }
    }

    /**
     * Synchronized so that two calls cannot both create a task. If a real task exists and
     * canBeRestarted is false, nothing happens and no progress dialog is opened. A restartable
     * task is cancelled before a new instance replaces it.
     */
    @Override
    public synchronized void reloadAllData() {
        final String loyaltySenderId = mGkSenderDto.getSpsSenderId();

        if (mMockGkSenderQuestionListTask != null) {
            getView().showProgressDialog(mContext.getString(R.string.wait4generic), WAIT_TAG);
            mMockGkSenderQuestionListTask.execute(loyaltySenderId);
        } else if (mGkSenderQuestionListTask == null) {
            // Question list task not started
            getView().showProgressDialog(mContext.getString(R.string.wait4generic), WAIT_TAG);
            mGkSenderQuestionListTask = GkSenderQuestionListTask_.getInstance_(mContext);
            mGkSenderQuestionListTask.execute(loyaltySenderId);
        } else if (mGkSenderQuestionListTask.canBeRestarted()) {
            // Question list Task already started
            getView().showProgressDialog(mContext.getString(R.string.wait4generic), WAIT_TAG);
            mGkSenderQuestionListTask.cancel(true);
            mGkSenderQuestionListTask = GkSenderQuestionListTask_.getInstance_(mContext);
            mGkSenderQuestionListTask.execute(loyaltySenderId);
        }
    }

    /**
     * Follows the same task rules as reloadAllData (mock first, create on first use, otherwise
     * cancel and recreate only if restartable), but opens no progress dialog.
     */
    @Override
    public synchronized void addSender(List<GkSenderAnswerRequestDto> localAnswerList) {
        String loyaltySenderId = mGkSenderDto.getSpsSenderId();

        // The person key is sent only for a household member who is not the logged-in user. A null
        // member, or one where isLoggedInUser() is true, sends null.
        GkSenderAnswerListRequestDto requestDto = new GkSenderAnswerListRequestDto(loyaltySenderId,
                                                                                   mHouseholdStatusMembersDto == null
                                                                                           || mHouseholdStatusMembersDto.isLoggedInUser()
                                                                                   ? null
                                                                                   : mHouseholdStatusMembersDto.getPersonKey(),
                                                                                   localAnswerList
        );

        AddGkSenderUsingUniqueKeyTaskParams taskParams = new AddGkSenderUsingUniqueKeyTaskParams(
                mGkSenderDto.getSpsSenderId(), requestDto);

        if (mMockAddGkSenderUsingUniqueKeyTask != null) {
            mMockAddGkSenderUsingUniqueKeyTask.execute(taskParams);
        } else if (mAddGkSenderUsingUniqueKeyTask == null) {
            mAddGkSenderUsingUniqueKeyTask = AddGkSenderUsingUniqueKeyTask_.getInstance_(mContext);
            mAddGkSenderUsingUniqueKeyTask.execute(taskParams);
        } else if (mAddGkSenderUsingUniqueKeyTask.canBeRestarted()) {
            mAddGkSenderUsingUniqueKeyTask.cancel(true);
            mAddGkSenderUsingUniqueKeyTask = AddGkSenderUsingUniqueKeyTask_.getInstance_(mContext);
            mAddGkSenderUsingUniqueKeyTask.execute(taskParams);
        }
    }

    public void onEvent(final GkSenderQuestionListTaskResult taskResult) {
        // The wait dialog is dismissed first, so it closes on success and on every failure branch.
        getView().dismissDialogByTag(WAIT_TAG);

        if (taskResult.isSucceeded()) {
            mSenderQuestionList = taskResult.getResult();
            getView().showRegistrationForm(mSenderQuestionList, null);
        } else {
            if (taskResult.getException() instanceof GenericServerErrorException) {
                GenericServerErrorException gkSenderErrorException = (GenericServerErrorException) taskResult
                        .getException();

                // Server error code 1 is not treated as a failure. The shared sender DTO is marked
                // SenderBlocked, and the form is still shown with the server's detail message. Any
                // other code, or any other exception type, ends in showFailureAlert.
                if (gkSenderErrorException.getServerError().getErrorCode() == 1) {
                    //Special error case from loyalty sender server

                    //Let's set the correct status to the mGkSenderDto
                    mGkSenderDto.setStatus(GkSenderSubscriptionStatus.SenderBlocked);

                    mSenderQuestionList = taskResult.getResult();
                    getView().showRegistrationForm(mSenderQuestionList,
                                                   gkSenderErrorException.getServerError().getServerMessageDetails());
                } else {
                    showFailureAlert();
                }
            } else {
                showFailureAlert();
            }
        }
    }

    /**
     * Confirming the alert finishes the whole activity, so this screen offers no retry after a
     * failed download.
     */
    private void showFailureAlert() {
        getView().showAlert(mContext.getString(R.string.info_failure),
                            mContext.getString(R.string.gksender_error_downloading_registration_form_message), new
                AlertActionsHandler() {

                    @Override
                    public void execute() {
                        getView().getMvpActivity().finish();
                    }
                });
    }

    /**
     * No dialog is dismissed here, because addSender opens none. Any failure shows the
     * security-question error alert, and confirming it finishes the activity.
     */
    public void onEvent(final AddGkSenderUsingUniqueKeyTaskResult taskResult) {

        if (taskResult.isSucceeded()) {
            showResult(taskResult.getResult());
        } else {
            getView().showAlert(mContext.getString(R.string.gksender_security_questions_alert_error_title),
                                mContext.getString(R.string.gksender_security_questions_alert_error_description),
                                new AlertActionsHandler() {
                                    @Override
                                    public void execute() {
                                        getView().getMvpActivity().finish();
                                    }
                                });
        }
    }

    /**
     * Deferred and Success take the same route. A status not listed in the switch leaves the view
     * unchanged.
     */
    private void showResult(GkSenderAnswerListResponseDto result) {
        switch (result.getStatus()) {

            case Deferred:
            case Success:
                // This is the same test addSender uses for the person key. A request sent with a
                // member's key therefore leads to the notification screen for that member, and a
                // null key leads to the registration result screen.
                if (mHouseholdStatusMembersDto == null || mHouseholdStatusMembersDto.isLoggedInUser()) {
                    getView().openRegistrationResultActivity(result);
                } else {
                    // Household member other than the logged-in user: show notification activity
                    getView().openNotificationActivityActivity(result, mHouseholdStatusMembersDto);
                }
                break;
            case InvalidBlocked:
                getView().showBlockedResult(result.getBlockingPeriod());
                break;
            case Error:
                getView().showErrorResult(result.getCustomErrorMessage());
                break;
            case SenderError:
                getView().showSenderError();
                break;
        }
    }

    // SETTERS FOR TESTS

    public void setMockGkSenderQuestionListTask(
            BaseTaskInterface<String, Void,
                    GkSenderQuestionListTaskResult> mockGkSenderQuestionListTask) {
        // Test hook. Once a mock is set, reloadAllData or addSender never creates the real task.
        mMockGkSenderQuestionListTask = mockGkSenderQuestionListTask;
    }

    public void setMockAddGkSenderUsingUniqueKeyTask(
            BaseTaskInterface<AddGkSenderUsingUniqueKeyTaskParams, Void, AddGkSenderUsingUniqueKeyTaskResult> mockTask) {
        mMockAddGkSenderUsingUniqueKeyTask = mockTask;
    }
}
