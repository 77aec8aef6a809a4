package ch.post.it.epof.android.client.base;

/**
 * Listener which allow to check the recent user activity of an activity.
 */
public interface UserActivityListener {
    /**
     * Callback for a user activity.
     */
    void onUserActivity();
}
