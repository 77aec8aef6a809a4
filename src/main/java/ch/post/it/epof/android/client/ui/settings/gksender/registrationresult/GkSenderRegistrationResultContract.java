/*
 * Pairs the view and presenter interfaces of the registration result screen. The presenter is
 * initialised with the view, the sender and the answer response, and the view offers showResult to
 * display such a response. Both interfaces are package-private, so only classes in this package
 * can implement them.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registrationresult;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

public class GkSenderRegistrationResultContract {

    interface View extends MvpFragmentView {
        void showResult(GkSenderAnswerListResponseDto answerResult);
    }

    interface Presenter extends MvpPresenter<GkSenderRegistrationResultContract.View> {
        void initPresenter(GkSenderRegistrationResultContract.View view, GkSenderBaseDto gkSenderDto,
                           GkSenderAnswerListResponseDto answerListResponseStatus);
    }
}
