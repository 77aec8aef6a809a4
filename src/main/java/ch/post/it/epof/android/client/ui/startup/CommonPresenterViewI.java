package ch.post.it.epof.android.client.ui.startup;

/**
 * Methods common for all application presenter views.
 */
public interface CommonPresenterViewI
{

    void doProgress();

    void doFailure();

    /**
     * In StartUpActivity this closes the screen; the other two only log.
     */
    void doFinish();
}
