/*
 * Splits the registration screen into a presenter and a view. The presenter is initialised with
 * its view and DTOs, loads data and submits answers. The view has one method per outcome: form,
 * result, notification, blocked, error or sender error.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registration;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerRequestDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.List;

import org.json.JSONObject;

/**
 * MVP contract of the unique-key registration screen: the presenter loads the sender's security
 * questions and sends the answers; the view shows the form or the outcome.
 */
public interface GkSenderRegistrationContract {

    interface Presenter extends MvpPresenter<GkSenderRegistrationContract.View> {

        /**
         * Gives the presenter its view together with the sender and household member DTOs it works
         * on.
         */
        void initPresenter(View view, GkSenderBaseDto gkSenderDto, GkSenderHouseholdMemberStatusDto householdStatusMembersDto);

        void reloadAllData();

        void addSender(List<GkSenderAnswerRequestDto> localAnswerList);
    }

    interface View extends MvpFragmentView {

        /**
         * The question list arrives together with the registration details as a raw JSONObject.
         */
        void showRegistrationForm(GkSenderQuestionListResponseDto questionListResponseDto, JSONObject registrationDetails);

        void openRegistrationResultActivity(GkSenderAnswerListResponseDto answerListResponseDto);

        /**
         * Like openRegistrationResultActivity, but it also carries the household member status
         * alongside the answer response.
         */
        void openNotificationActivityActivity(GkSenderAnswerListResponseDto response, GkSenderHouseholdMemberStatusDto householdMemberStatus);

        void showBlockedResult(int blockingPeriod);

        void showErrorResult(String errorMessage);

        void showSenderError();
    }
}
