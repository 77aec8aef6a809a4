package ch.post.it.epof.android.client.ui.settings.gksender.household;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;
import ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel.GkSenderNotificationChannelActionType;

/**
 * MVP View and Presenter interface of {@link GkSenderHouseholdFragment}
 */
public class GkSenderHouseholdContract
{
    // MVP view interface

    /**
     * MVP view of the GK sender household fragment.
     */
    interface View extends MvpFragmentView
    {
        /**
         * Updates content.
         */
        void update(final GkSenderHouseholdStatusDto status);

        /**
         * Starts the activity to add household member.
         */
        void startActivityForSecurityQuestions(final GkSenderHouseholdMemberStatusDto selectedStatusMember);

        /**
         * Starts activity to deactivation notification.
         *
         * @param selectedStatusMember
         *         the status of the member.
         * @param actionType
         *         the type of action.
         */
        void startNotificationChannelActivity(final GkSenderHouseholdMemberStatusDto selectedStatusMember, final GkSenderNotificationChannelActionType actionType);
    }

    // MVP presenter interface

    /**
     * MVP presenter of the GK sender household fragment.
     */
    interface Presenter extends MvpPresenter<View>
    {
        /**
         * Initializes the presenter.
         *
         * @param view
         *         The MVP view.
         * @param gkSenderDto
         *         The selected GK sender.
         */
        void initPresenter(final View view, final GkSenderBaseDto gkSenderDto);

        /**
         * Called when loadData is asked by user.
         */
        void loadData();

        /**
         * Called when the selected action status is validated.
         *
         * @param statusMember
         *         the status of the member to delete.
         */
        void deleteMember(final GkSenderHouseholdMemberStatusDto statusMember);

        /**
         * Called when status button is clicked.
         */
        void statusIconClicked(final boolean addMember, final GkSenderHouseholdMemberStatusDto clickedHouseholdMemberStatus);

        /**
         * Called at end of a selectionMode.
         */
        void onSenderSelected(final GkSenderHouseholdMemberStatusDto deletedHouseholdMemberStatus, final boolean isMemberRegistered);

        /**
         * Returns <code>true</code> if datas is loading.
         *
         * @return <code>true</code> if datas is loading.
         */
        boolean dataIsLoading();

        /**
         * Returns true if corresponding status cell must be clickable.
         *
         * @param registeredTab
         *         true if in registered tab.
         * @param clickedHouseholdMemberStatus
         *         the clicked household member status.
         * @return true if corresponding status cell must be clickable.
         */
        boolean isStatusIconVisible(final boolean registeredTab, final GkSenderHouseholdMemberStatusDto clickedHouseholdMemberStatus);
    }
}
