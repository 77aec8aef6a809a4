/*
 * Defines the view and presenter pair for the pending-sender screen. The presenter is initialized
 * with the view, sender id and sender name. The view's updateUiData then reads the description,
 * the second pending text and the address-matching DTO back from it.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public class GkSenderPendingStatusContract {

    interface View extends MvpFragmentView {
        void updateUiData();
    }

    interface Presenter extends MvpPresenter<View> {
        void initPresenter(View view, String spsSenderId, String senderName);

        String getAddressMatchingDescription();

        String getAddressMatchingText2();

        GkSenderAddressMatchingResponseDto getSenderAddressMatchingResponseDto();
    }
}
