package ch.post.it.epof.android.client.ui.gksender;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

/**
 * The contract interface that establishes contract between views and presenter.
 */
public interface GkSenderInfoMigrationChoiceContract {

    /**
     * Defines the interface of the Presenter
     */
    interface Presenter extends MvpPresenter<View> {

        /**
         * Initializes the Presenter with the given view.
         *
         * @param view                  The view.
         * @param migrationResponse     The migration response containing the conflicts.
         */
        void initPresenter(View view, GkSenderMigrationDto migrationResponse);

        /**
         * Returns the migration response.
         */
        GkSenderMigrationDto getMigrationResponse();

    }

    /**
     * View side of the migration choice screen.
     */
    interface View extends MvpFragmentView {
        /**
         * Asks the view to redraw the sender entry at the given position.
         */
        void redrawSenderAtPosition(int positionToRedraw);
    }
}
