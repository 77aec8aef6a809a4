package ch.post.it.epof.android.client.ui.base;

/**
 * Action run when the user answers an alert shown through {@link FragmentView}.
 */
public interface AlertActionsHandler {
    void execute();
}
