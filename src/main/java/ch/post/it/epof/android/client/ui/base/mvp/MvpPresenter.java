package ch.post.it.epof.android.client.ui.base.mvp;

import android.os.Bundle;

/**
 * Base contract between a mvp presenter and his view.
 */
public interface MvpPresenter<V> {

    /**
     * Used to associate the view with the presenter and perform initializations
     */
    void initPresenter(V view);

    /**
     * Lifecycle resume method:
     * Manages operations run when its view has been resumed.
     */
    void resume();

    /**
     * Lifecycle pause method:
     * Manages operations run when its view has been paused.
     */
    void pause();


    /**
     * Saves the state of the current presenter.
     */
    void savePresenterState(Bundle state);

    /**
     * Restores the state of the current presenter.
     */
    void restorePresenterState(Bundle state);

}
