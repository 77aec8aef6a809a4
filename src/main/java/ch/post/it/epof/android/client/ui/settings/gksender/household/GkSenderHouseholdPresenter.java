/*
 * Drives the household screen: it loads the household status for the sender passed to
 * initPresenter, decides which rows show a status icon and which dialog that icon opens, routes
 * row selection to navigation in the view, and confirms and runs member deletion. Loading and
 * deletion run as tasks whose results arrive through the onEvent methods. Each task field is
 * non-null from the moment its task starts until its result arrives. The list is reloaded on every
 * resume and after every deletion result. initPresenter must run before resume, because loadData
 * dereferences mSender.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

import androidx.appcompat.app.AlertDialog;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusDto;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTask;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.DeleteHouseholdMemberTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdStatusTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdStatusTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderHouseholdStatusTask_;
import ch.post.it.epof.android.client.ui.base.AlertActionsHandler;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel.GkSenderNotificationChannelActionType;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;

public class GkSenderHouseholdPresenter extends MvpBasePresenter<GkSenderHouseholdContract.View> implements GkSenderHouseholdContract.Presenter {

    // DATA
    private GkSenderBaseDto mSender;

    // TASKS
    private GkSenderHouseholdStatusTask mGkSenderHouseholdStatusTask;
    /**
     * There is one field per kind of task, so at most one status load and one deletion are tracked
     * at a time.
     */
    private DeleteHouseholdMemberTask mDeleteHouseholdMemberTask;

    public GkSenderHouseholdPresenter() {
    }

    @Override
    public void resume() {
        super.resume();

        // Reloading on every resume refreshes the list after returning from screens opened from
        // this one.
        loadData();
    }

    @Override
    public void initPresenter(GkSenderHouseholdContract.View pView, GkSenderBaseDto pSender) {
        super.initPresenter(pView);
        mSender = pSender;
    }

    // DATA LOADING
    // ----------------------------------------------------------------------------------------------------------------

    @Override
    public boolean dataIsLoading() {
        // Stays true from the moment a status task starts until its result is handled in onEvent.
        return mGkSenderHouseholdStatusTask != null;
    }

    @Override
    public void loadData() {
        // With no task running, a new one starts. A running task that canBeRestarted is cancelled
        // and replaced. Otherwise the running task is kept and the call does nothing.
        if (mGkSenderHouseholdStatusTask == null) {
            mGkSenderHouseholdStatusTask = GkSenderHouseholdStatusTask_.getInstance_(mContext);
            mGkSenderHouseholdStatusTask.execute(mSender.getSpsSenderId());
        } else if (mGkSenderHouseholdStatusTask.canBeRestarted()) {
            mGkSenderHouseholdStatusTask.cancel(true);
            mGkSenderHouseholdStatusTask = GkSenderHouseholdStatusTask_.getInstance_(mContext);
            mGkSenderHouseholdStatusTask.execute(mSender.getSpsSenderId());
        }
    }

    // STATUS ICON CLICK
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public boolean isStatusIconVisible(boolean pRegisteredMember, GkSenderHouseholdMemberStatusDto pGkSenderHouseholdMemberStatusDto) {
        // Registered rows show the icon while pending, and possible rows show it when already
        // registered; a non-pending registered row or an unregistered possible row shows none.
        return (pRegisteredMember && pGkSenderHouseholdMemberStatusDto.isPending()) || (!pRegisteredMember && pGkSenderHouseholdMemberStatusDto.isAlreadyRegistered());
    }

    @Override
    public void statusIconClicked(boolean pRegisteredMember, GkSenderHouseholdMemberStatusDto pGkSenderHouseholdMemberStatusDto) {
        String lMessage = null;
        // This default title is used in every case except the partial pending request, which
        // overrides it.
        int lTitle = R.string.manage_sender_important_note;
        if (pRegisteredMember) {
            // Pending without an email counts as a partial request and pending with an email as a
            // complete one. A registered row that is not pending leaves lMessage null, so no
            // dialog appears.
            if (pGkSenderHouseholdMemberStatusDto.isPending() && pGkSenderHouseholdMemberStatusDto.getEmail() == null) {
                // REGISTERED HOUSEHOLD MEMBER WITH PARTIAL PENDING REQUEST
                lTitle = R.string.household_member_with_partial_pending_request_title;
                lMessage = mContext.getString(R.string.household_member_with_partial_pending_request_message);
            } else if (pGkSenderHouseholdMemberStatusDto.isPending()) {
                // REGISTERED HOUSEHOLD MEMBER WITH COMPLETE PENDING REQUEST
                lMessage = mContext.getString(R.string.household_member_with_complete_pending_request_message);
            }
        } else {
            // For possible rows the message depends only on whether the row is the logged-in user.
            if (pGkSenderHouseholdMemberStatusDto.isLoggedInUser()) {
                // POSSIBLE HOUSEHOLD MEMBER WITH REGISTERED HOUSEHOLDER LINK FOR LOGGED_IN USER
                lMessage = mContext.getString(R.string.household_digital_sender_message_link_already_available_for_current_user);
            } else {
                // POSSIBLE HOUSEHOLD MEMBER WITH REGISTERED HOUSEHOLDER LINK FOR OTHER MEMBER
                lMessage = mContext.getString(R.string.household_digital_sender_message_link_already_available_for_other_member);
            }
        }

        if (lMessage != null) {
            // HANDLE [expirationdate]
            if (pGkSenderHouseholdMemberStatusDto.getExpirationDate() != null) {
                // The date is substituted only when one is present; otherwise the placeholder text
                // is left as it is.
                lMessage = lMessage.replace("[expirationDate]", DateFormatter.getNumericFormattedDate(pGkSenderHouseholdMemberStatusDto.getExpirationDate()));
            }

            // HANDLE OTHER PLACEHOLDERS
            lMessage = lMessage.replace("[houseHoldMemberFullName]", pGkSenderHouseholdMemberStatusDto.getFullname());
            lMessage = lMessage.replace("[houseHolderFullName]", pGkSenderHouseholdMemberStatusDto.getHouseholderFullname());

            // The dialog is built on the view's activity. It cannot be cancelled, so only the OK
            // button closes it.
            AlertDialog.Builder builder = new AlertDialog.Builder(getView().getMvpActivity());
            builder.setTitle(lTitle);
            builder.setMessage(lMessage)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    // SELECT A MEMBER
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public void onSenderSelected(GkSenderHouseholdMemberStatusDto pGkSenderHouseholdMemberStatusDto, boolean pRegisteredMember) {
        // REGISTERED MEMBERS
        if (pRegisteredMember) {
            // CASE 1 : LOGGED IN USER
            if (pGkSenderHouseholdMemberStatusDto.isLoggedInUser()) {
                // DO NOTHING
            }
            // CASE 2 : INCOMPLETE PENDING REQUEST
            else if (pGkSenderHouseholdMemberStatusDto.isPending() && pGkSenderHouseholdMemberStatusDto.getEmail() == null) {
                // A partial pending request opens the notification channel screen in ADD mode.
                getView().startNotificationChannelActivity(pGkSenderHouseholdMemberStatusDto, GkSenderNotificationChannelActionType.ADD);
            }
            // CASE 3 : COMPLETE PENDING REQUEST ( DO NOTHING)
            else if (pGkSenderHouseholdMemberStatusDto.isPending()) {
                // DO NOTHING
            }
            // CASE 4 : ALREADY MANDATED
            else {
                // A registered member who is neither the logged-in user nor pending opens the
                // notification channel screen in VIEW mode.
                getView().startNotificationChannelActivity(pGkSenderHouseholdMemberStatusDto, GkSenderNotificationChannelActionType.VIEW);
            }
        }

        // NOT REGISTERED HOUSEHOLD MEMBERS
        else {
            // CASE 1 : ALREADY REGISTERED
            if (pGkSenderHouseholdMemberStatusDto.isAlreadyRegistered()) {
                // DO NOTHING
            }
            // CASE 2 : MUST BE REGISTERED
            else {
                // A possible member who is not yet registered is sent to the security questions
                // screen.
                getView().startActivityForSecurityQuestions(pGkSenderHouseholdMemberStatusDto);
            }
        }
    }

    // DELETE A MEMBER
    // ----------------------------------------------------------------------------------------------------------------
    @Override
    public void deleteMember(final GkSenderHouseholdMemberStatusDto pGkSenderHouseholdMemberStatusDto) {
        //MSG ACTION
        String lTitle = pGkSenderHouseholdMemberStatusDto.isPending()
                ? mContext.getString(R.string.digital_sender_remove_pending_household_member_title)
                : mContext.getString(R.string.digital_sender_remove_household_member_title);
        // The logged-in user always gets the remove-sender text, even when pending. Other members
        // get the pending or regular text, while the title depends only on the pending state.
        String lMessage = pGkSenderHouseholdMemberStatusDto.isLoggedInUser()
                ? mContext.getString(R.string.digital_sender_remove_sender_text)
                : pGkSenderHouseholdMemberStatusDto.isPending()
                ? mContext.getString(R.string.digital_sender_remove_pending_household_member_text)
                : mContext.getString(R.string.digital_sender_remove_household_member_text);
        // Only the member-name placeholder is substituted in the delete message.
        lMessage = lMessage.replace("[houseHoldMemberFullName]", pGkSenderHouseholdMemberStatusDto.getFullname());

        // CANCEL CALLBACK RUNNABLE
        final AlertActionsHandler lCancelCallback = null;

        // OK CALLBACK RUNNABLE
        final AlertActionsHandler lOkCallback = () -> {
            // The task field is read when OK is pressed, not when the dialog is shown. The start
            // or restart rule is the same as in loadData.
            if (mDeleteHouseholdMemberTask == null) {
                mDeleteHouseholdMemberTask = DeleteHouseholdMemberTask_.getInstance_(mContext);
                mDeleteHouseholdMemberTask.execute(new DeleteHouseholdMemberTaskParams(mSender.getSpsSenderId(), pGkSenderHouseholdMemberStatusDto.getPersonKey()));
            } else if (mDeleteHouseholdMemberTask.canBeRestarted()) {
                mDeleteHouseholdMemberTask.cancel(true);
                mDeleteHouseholdMemberTask = DeleteHouseholdMemberTask_.getInstance_(mContext);
                mDeleteHouseholdMemberTask.execute(new DeleteHouseholdMemberTaskParams(mSender.getSpsSenderId(), pGkSenderHouseholdMemberStatusDto.getPersonKey()));
            }
        };

        // The cancel action is null, so pressing cancel only closes the alert.
        getView().showCancellableAlert(lTitle, lMessage, lOkCallback, mContext.getString(R.string.remove), lCancelCallback, mContext.getString(R.string.cancel));
    }

    // -----------------------------------------------------------------------------------------------------------------
    // EVENT BUS
    // -----------------------------------------------------------------------------------------------------------------
    public void onEvent(GkSenderHouseholdStatusTaskResult pResult) {
        // The field is cleared first, so dataIsLoading turns false and the next loadData starts a
        // new task.
        mGkSenderHouseholdStatusTask = null;
        if (pResult.isSucceeded()) {
            GkSenderHouseholdStatusDto lGkSenderHouseholdStatusDto = pResult.getResult();
            getView().update(lGkSenderHouseholdStatusDto);
        } else {
            getView().showAlertForException(pResult.getException());
        }
    }

    public void onEvent(DeleteHouseholdMemberTaskResult pResult) {
        // The list is reloaded after both success and failure so it matches the server, and the
        // error alert follows the reload request.
        mDeleteHouseholdMemberTask = null;
        loadData();
        if (!pResult.isSucceeded()) {
            getView().showAlertForException(pResult.getException());
        }
    }
}
