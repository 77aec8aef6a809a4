package ch.post.it.epof.android.client.ui.settings.generalsettings;

import ch.post.it.epof.android.client.ui.base.mvp.MvpFragmentView;
import ch.post.it.epof.android.client.ui.base.mvp.MvpPresenter;

/**
 * MVP contract for the screen shown while an account termination is pending.
 */
public interface AccountTerminationPendentContract
{

    interface Presenter
        extends MvpPresenter<View>
    {


        /**
         * Binds the view. Call this before the other presenter methods, which reach the view.
         */
        public void initPresenter(AccountTerminationPendentContract.View view);

        /**
         * Starts the "delete account status" data retrieve task
         */
        public void getAccountTerminationStatus();

        /**
         * Withdraws a previous request for account termination
         */
        public void withdrawAccountTermination();
    }

    /**
     * Implemented by AccountTerminationPendentFragment.
     */
    interface View
        extends MvpFragmentView
    {


        /**
         * The request for account deletion was successfully withdrawn, so display a confirmation message
         */
        public void displayWithdrawalConfirmationMessage();

        /**
         * Enables/disables visual elements whether the previous status check determined we've entered in the "pending irreversible" state
         */
        public void handlePendingIrreversibleStatus();
    }

}
