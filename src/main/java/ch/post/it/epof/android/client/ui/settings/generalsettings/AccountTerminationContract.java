package ch.post.it.epof.android.client.ui.settings.generalsettings;

import ch.post.it.epof.android.client.rest.dto.TerminationDto;
import ch.post.it.epof.android.client.rest.dto.TerminationInformationResponseDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

/**
 * MVP contract for AccountTerminationFragment
 * View and presenter interfaces for communication between them
 */
public interface AccountTerminationContract {

    /**
     * Implemented by AccountTerminationFragment. Each show method receives a server result; the
     * url methods also accept null and then show a fixed per-language link.
     */
    interface View extends MvpFragmentView {
        /**
         * Display url for SWISS-POST-BOX agb that has been received from server
         *
         * @param url url for swiss post box agb
         */
        void showViewAccountDeletionForSwissPostBoxText(String url);

        /**
         * Display url for EPostOffice agb that has been received from server
         *
         * @param url url for ePostOffice agb
         */
        void showViewAccountDeletionForEPostOfficeText(String url);

        /**
         * Display reasons for deletion that has been received from server
         *
         * @param terminationInformationResponseDto termination information received from server
         */
        void showTerminationInformation(TerminationInformationResponseDto terminationInformationResponseDto);
    }

    /**
     * The fragment calls initPresenter in onCreate, before any other method.
     * confirmAccountTermination receives the numerically formatted proposed date exactly as the
     * fragment displays it.
     */
    interface Presenter extends MvpPresenter<AccountTerminationContract.View> {
        /**
         * Initializes presenter with the given view
         *
         * @param view attached view
         */
        void initPresenter(AccountTerminationContract.View view);

        /**
         * Get the url for the Swiss Post Box agb from server
         */
        void getSwissPostBoxAgbUrl();

        /**
         * Get the url for the ePostOffice agb from server
         */
        void getEPostOfficeAgbUrl();

        /**
         * Get the termination information from server
         */
        void getAccountTerminationInformation();

        /**
         * Confirm the termination of the account
         *
         * @param terminationDto       the termination dto to be sent to server
         * @param dateFormattedNumeric the numeric format of the date
         */
        void confirmAccountTermination(TerminationDto terminationDto, String dateFormattedNumeric);
    }
}
