/*
 * Pairs the presenter and the view of the notification channel screen. The fragment calls
 * initPresenter with its mode, sender and member status, then forwards register, update or delete
 * actions. The presenter answers through showNotificationChannel or
 * openRegistrationResultActivity.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public class GkSenderNotificationChannelContract {

    interface Presenter extends MvpPresenter<GkSenderNotificationChannelContract.View> {

        void initPresenter(GkSenderNotificationChannelContract.View view, GkSenderNotificationChannelActionType actionType, GkSenderBaseDto senderDto, GkSenderHouseholdMemberStatusDto householdStatusMembersDto);

        /**
         * The member status that the view renders; the fragment fetches it again on every
         * showNotificationChannel call.
         */
        GkSenderHouseholdMemberStatusDto getHouseholdMemberStatusDto();

        void registerMember(String email);

        void updateMember(String email);

        void deleteMember();

    }

    interface View extends MvpFragmentView {

        void showNotificationChannel();

        void openRegistrationResultActivity(GkSenderAnswerListResponseDto answer, GkSenderHouseholdMemberStatusDto householdMemberStatusDto);
    }

}
