package ch.post.it.epof.android.client.ui.apppin;

import android.os.Bundle;

/**
 * Common presenter interface.
 */
public interface ICommonPresenter {

    /**
     * Save your state
     *
     * @param outState to save into
     */
    void onSaveInstanceState(Bundle outState);

    /**
     * Restore your state.
     *
     * @param savedInstanceState previously saved state
     */
    void onRestoreInstanceState(Bundle savedInstanceState);

}
