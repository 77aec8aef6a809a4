/*
 * Presenter that drives one household member's notification channel for a sender. `initPresenter`
 * sets the action type, the sender DTO and the member status. The sender DTO and member status are
 * also saved to and restored from a bundle. `resume` either loads the member status (ADD) or shows
 * the channel directly (VIEW, EDIT). Registering, updating and deleting each start a background
 * task. Each task's result arrives in the matching `onEvent`, which updates the view, opens the
 * result screen or finishes the activity. Every task field follows one rule: start a task when
 * none exists, or replace it when `canBeRestarted()`; otherwise the call does nothing.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

import android.os.Bundle;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.BusinessSenderAnswersResponseStatus;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberRegistrationDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberUpdateDto;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTask;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdMemberStatusTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdMemberStatusTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdMemberStatusTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdMemberStatusTask_;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberRegistrationTask;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberRegistrationTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberRegistrationTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberRegistrationTask_;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberUpdateTask;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberUpdateTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberUpdateTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.SendHouseholdMemberUpdateTask_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;

public class GkSenderNotificationChannelPresenter
        extends MvpBasePresenter<GkSenderNotificationChannelContract.View>
        implements GkSenderNotificationChannelContract.Presenter
{

    /**
     * Bundle keys for the two saved DTOs. The action type is not saved, so after restoration it
     * keeps the value from `initPresenter`.
     */
    private static final String KEY_MEMBER_STATUS = "KEY_MEMBER_STATUS";
    private static final String KEY_SENDER = "KEY_SENDER";

    /**
     * Must be set by `initPresenter` before `resume`. A switch on a null enum throws
     * `NullPointerException`.
     */
    private GkSenderNotificationChannelActionType mActionType;
    private GkSenderBaseDto mGkSenderDto;
    private GkSenderHouseholdMemberStatusDto mHouseholdMemberStatusDto;
    /**
     * Each of these four fields stays set after its task ends. Later calls go through
     * `canBeRestarted()` rather than the null check.
     */
    private GkSenderHouseholdMemberStatusTask mHouseholdMemberStatusTask;
    private SendHouseholdMemberRegistrationTask mSendHouseholdMemberRegistrationTask;
    private SendHouseholdMemberUpdateTask mSendHouseholdMemberUpdateTask;
    private DeleteHouseholdMemberTask mDeleteHouseholdMemberTask;

    @Override
    public void initPresenter(GkSenderNotificationChannelContract.View view,
                              GkSenderNotificationChannelActionType actionType,
                              GkSenderBaseDto gkSenderDto,
                              GkSenderHouseholdMemberStatusDto householdMemberStatusDto)
    {
        super.initPresenter(view);

        this.mActionType = actionType;
        this.mGkSenderDto = gkSenderDto;
        this.mHouseholdMemberStatusDto = householdMemberStatusDto;
    }

    @Override
    public void savePresenterState(Bundle outState)
    {
        super.savePresenterState(outState);
        outState.putSerializable(KEY_SENDER, mGkSenderDto);
        outState.putSerializable(KEY_MEMBER_STATUS, mHouseholdMemberStatusDto);
    }

    @Override
    public void restorePresenterState(Bundle savedInstanceState)
    {
        super.restorePresenterState(savedInstanceState);
        // A null bundle leaves the DTOs from `initPresenter` untouched.
        if (savedInstanceState != null) {
            mGkSenderDto = (GkSenderBaseDto) savedInstanceState.getSerializable(KEY_SENDER);
            mHouseholdMemberStatusDto = (GkSenderHouseholdMemberStatusDto) savedInstanceState.getSerializable(KEY_MEMBER_STATUS);
        }
    }

    //region Render
    @Override
    public void resume()
    {
        super.resume();

        switch (mActionType) {
            case ADD:
                // ADD fetches fresh member status first. The channel is shown in the status
                // `onEvent` once the load succeeds.
                loadMemberStatus();
                break;

            case VIEW:
            case EDIT:
                // VIEW and EDIT show the channel from the member status already held, with no
                // request.
                getView().showNotificationChannel();
                break;
            default:
                break;

        }
    }

    @Override
    public GkSenderHouseholdMemberStatusDto getHouseholdMemberStatusDto()
    {
        return mHouseholdMemberStatusDto;
    }

    @Override
    public void registerMember(final String email)
    {
        // Needs non-null `mGkSenderDto` and `mHouseholdMemberStatusDto`, because the sender id and
        // person key go into the request. If a task exists that cannot be restarted, the call is
        // ignored, so repeated taps do not send twice.
        if (mSendHouseholdMemberRegistrationTask == null) {
            mSendHouseholdMemberRegistrationTask = SendHouseholdMemberRegistrationTask_.getInstance_(mContext);
            mSendHouseholdMemberRegistrationTask.execute(
                    new SendHouseholdMemberRegistrationTaskParams(mGkSenderDto.getSpsSenderId(),
                            new GkSenderHouseholdMemberRegistrationDto(mHouseholdMemberStatusDto.getPersonKey(), email)));
        }
        else if (mSendHouseholdMemberRegistrationTask.canBeRestarted()) {
            // The old task is cancelled before a new instance takes its place, so only the newest
            // task's field is kept.
            mSendHouseholdMemberRegistrationTask.cancel(true);
            mSendHouseholdMemberRegistrationTask = SendHouseholdMemberRegistrationTask_.getInstance_(mContext);
            mSendHouseholdMemberRegistrationTask.execute(
                    new SendHouseholdMemberRegistrationTaskParams(mGkSenderDto.getSpsSenderId(),
                            new GkSenderHouseholdMemberRegistrationDto(mHouseholdMemberStatusDto.getPersonKey(), email)));
        }
    }

    @Override
    public void updateMember(final String email)
    {
        // Same start-or-restart rule as registration. The person key is passed separately and the
        // body carries only the new email.
        if (mSendHouseholdMemberUpdateTask == null) {
            mSendHouseholdMemberUpdateTask = SendHouseholdMemberUpdateTask_.getInstance_(mContext);
            mSendHouseholdMemberUpdateTask.execute(
                    new SendHouseholdMemberUpdateTaskParams(mGkSenderDto.getSpsSenderId(),
                            mHouseholdMemberStatusDto.getPersonKey(),
                            new GkSenderHouseholdMemberUpdateDto(email)));
        }
        else if (mSendHouseholdMemberUpdateTask.canBeRestarted()) {
            mSendHouseholdMemberUpdateTask.cancel(true);
            mSendHouseholdMemberUpdateTask = SendHouseholdMemberUpdateTask_.getInstance_(mContext);
            mSendHouseholdMemberUpdateTask.execute(
                    new SendHouseholdMemberUpdateTaskParams(mGkSenderDto.getSpsSenderId(),
                            mHouseholdMemberStatusDto.getPersonKey(),
                            new GkSenderHouseholdMemberUpdateDto(email)));
        }
    }

    @Override
    public void deleteMember()
    {
        // The title depends only on the pending flag. The message checks the logged-in user first,
        // then pending. For example, a member who is both logged in and pending gets the pending
        // title with the remove-sender text.
        String alertTitle = mHouseholdMemberStatusDto.isPending() ?
                mContext.getString(R.string.digital_sender_remove_pending_household_member_title) :
                mContext.getString(R.string.digital_sender_remove_household_member_title);

        String alertMessage = mHouseholdMemberStatusDto.isLoggedInUser() ?
                mContext.getString(R.string.digital_sender_remove_sender_text) :
                mHouseholdMemberStatusDto.isPending() ?
                        mContext.getString(R.string.digital_sender_remove_pending_household_member_text) :
                        mContext.getString(R.string.digital_sender_remove_household_member_text);
        // Puts the member's full name into the message. Text without the placeholder is left as it
        // is.
        alertMessage = alertMessage.replace("[houseHoldMemberFullName]", mHouseholdMemberStatusDto.getFullname());

        // Deletion starts only from the confirm callback. Passing null for the second callback
        // means cancelling just closes the alert.
        getView().showCancellableAlert(alertTitle, alertMessage,
                () -> {
                    if (mDeleteHouseholdMemberTask == null) {
                        mDeleteHouseholdMemberTask = DeleteHouseholdMemberTask_.getInstance_(mContext);
                        mDeleteHouseholdMemberTask.execute(
                                new DeleteHouseholdMemberTaskParams(mGkSenderDto.getSpsSenderId(), mHouseholdMemberStatusDto.getPersonKey()));
                    }
                    else if (mDeleteHouseholdMemberTask.canBeRestarted()) {
                        mDeleteHouseholdMemberTask.cancel(true);
                        mDeleteHouseholdMemberTask = DeleteHouseholdMemberTask_.getInstance_(mContext);
                        mDeleteHouseholdMemberTask.execute(
                                new DeleteHouseholdMemberTaskParams(mGkSenderDto.getSpsSenderId(), mHouseholdMemberStatusDto.getPersonKey()));
                    }
                },
                null);
    }

    //endregion

    //region Data

    private void loadMemberStatus()
    {
        // Uses the person key of the member status given to `initPresenter`. That status must be
        // non-null even before the fresh copy loads.
        if (mHouseholdMemberStatusTask == null) {
            mHouseholdMemberStatusTask = GkSenderHouseholdMemberStatusTask_.getInstance_(mContext);
            mHouseholdMemberStatusTask.execute(
                    new GkSenderHouseholdMemberStatusTaskParams(mGkSenderDto.getSpsSenderId(), mHouseholdMemberStatusDto.getPersonKey()));
        }
        else if (mHouseholdMemberStatusTask.canBeRestarted()) {
            mHouseholdMemberStatusTask.cancel(true);
            mHouseholdMemberStatusTask = GkSenderHouseholdMemberStatusTask_.getInstance_(mContext);
            mHouseholdMemberStatusTask.execute(
                    new GkSenderHouseholdMemberStatusTaskParams(mGkSenderDto.getSpsSenderId(), mHouseholdMemberStatusDto.getPersonKey()));
        }
    }

    //endregion

    //region Events

    @SuppressWarnings("unused")
    public void onEvent(final GkSenderHouseholdMemberStatusTaskResult eventArgs)
    {
        // On success the stored status is replaced by the server's result before the view renders.
        // Later register, update and delete calls then use this fresh copy.
        if (eventArgs.isSucceeded()) {
            mHouseholdMemberStatusDto = eventArgs.getResult();
            getView().showNotificationChannel();
        }
        else {
            getView().showAlertForException(eventArgs.getException());
        }
    }

    public void onEvent(final SendHouseholdMemberRegistrationTaskResult eventArgs)
    {
        if (eventArgs.isSucceeded()) {
            // The success response is built locally with status `Success`, not taken from the task
            // result, and passed on with the current member status.
            GkSenderAnswerListResponseDto sendsGkSenderResponse = new GkSenderAnswerListResponseDto();
            sendsGkSenderResponse.setStatus(BusinessSenderAnswersResponseStatus.Success);
            getView().openRegistrationResultActivity(sendsGkSenderResponse, mHouseholdMemberStatusDto);
        }
        else {
            getView().showAlertForException(eventArgs.getException());
        }
    }

    public void onEvent(final SendHouseholdMemberUpdateTaskResult eventArgs)
    {
        if (eventArgs.isSucceeded()) {
            // Success closes the hosting activity. Failure keeps the screen open and shows the
            // exception.
            getView().getMvpActivity().finish();
        }
        else {
            getView().showAlertForException(eventArgs.getException());
        }
    }

    public void onEvent(final DeleteHouseholdMemberTaskResult eventArgs)
    {
        if (eventArgs.isSucceeded()) {
            // As with update, a successful delete finishes the activity.
            getView().getMvpActivity().finish();
        }
        else {
            getView().showAlertForException(eventArgs.getException());
        }
    }

    //endregion

}
