package ch.post.it.epof.android.client.ui.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

/**
 * Contract between the fragment and the presenter of the screen that confirms the conflict
 * resolution choice.
 */
public interface GkSenderInfoMigrationChoiceConfirmContract {

    interface Presenter extends MvpPresenter<View> {

        /**
         * Initializes the Presenter with the given view.
         *
         * @param view
         * The view.
         * @param migrationResponse
         * The migration response containing the conflicts.
         */
        void initPresenter(GkSenderInfoMigrationChoiceConfirmContract.View view, GkSenderMigrationDto migrationResponse);

        /**
         * Sends the answer to conflicts resolution
         */
        void sendSenderMigrationChoice();
    }

    interface View extends MvpFragmentView {

        /**
         * Called with the server result when sending the choice succeeds.
         */
        void manageMigrationResponse(GkSenderMigrationDto migrationResponse);

        /**
         * Called with the failure's exception when sending the choice fails.
         */
        void showErrorForException(Exception e);
    }
}
