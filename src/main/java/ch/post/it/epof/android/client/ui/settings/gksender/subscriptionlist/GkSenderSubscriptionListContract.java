/*
 * Pairs the presenter and view for the GkSender subscription list. The presenter holds and filters
 * the subscriptions, reports loading, reloads data, and reacts to taps, deletions and sender
 * lookups. The view receives a whole list or an appended batch and shows or hides the loading
 * indicator. It also redraws single senders, ends action mode and opens the household,
 * pending-verification and registration-status screens.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

import java.util.List;

public interface GkSenderSubscriptionListContract {

    interface Presenter extends MvpPresenter<GkSenderSubscriptionListContract.View> {

        void initPresenter(GkSenderSubscriptionListContract.View view);

        List<GkSenderSubscriptionDto> getSubscriptions();

        void filterListWithSearchKey(String searchKey);

        boolean dataIsLoading();

        void reloadAllData();

        void tappedSubscription(int selectedIndex);

        void deleteSubscription(GkSenderSubscriptionDto selectedSenderSubscription);

        /**
         * Looks up the digital sender record that belongs to a chosen subscription.
         */
        GkSenderDto getDigitalSenderFrom(GkSenderSubscriptionDto selectedSenderSubscription);
    }

    interface View extends MvpFragmentView {

        void setSubscriptionDtoList(List<GkSenderSubscriptionDto> senderList);

        void addSubscriptionDtoList(List<GkSenderSubscriptionDto> senderList);

        void updateGui();

        void hideRecycleLoading();

        void redrawSenderAtPosition(int senderPosition);

        void stopActionMode();

        void showRecycleLoading();

        void openHouseholdView(GkSenderBaseDto digitalSenderDto);

        void openVerificationBySenderPendingStatusView(String senderDisplayName, String treeNodeId);

        void openRegistrationStatusView(GkSenderSubscriptionDto selectedSenderSubscription);

    }
}
