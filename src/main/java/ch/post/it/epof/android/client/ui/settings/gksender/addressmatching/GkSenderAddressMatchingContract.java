/*
 * Declares both sides of the address matching screen. The presenter supplies the matching
 * response, adds the sender and shares a PDF. The view renders that response or reports an error
 * and closes.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.addressmatching;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAddressMatchingResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public interface GkSenderAddressMatchingContract {

    interface Presenter extends MvpPresenter<GkSenderAddressMatchingContract.View> {

        GkSenderAddressMatchingResponseDto getAddressMatchingResponse();

        void executeAddSender();

        void dowloadAndSharePdf();

        /**
         * The fragment calls this first in onCreate, before any saved state is restored.
         */
        void initPresenter(View view, GkSenderBaseDto mGkSenderDto);
    }

    interface View extends MvpFragmentView {

        void refreshGui(GkSenderAddressMatchingResponseDto gkSenderAddressMatchingResponseDto);

        void showErrorAndClose();
    }

}
