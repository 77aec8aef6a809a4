package ch.post.it.epof.android.client.base;

/**
 * Interface to to check if application is in background or not.
 */
public interface EpofActivityForgroundCheckAndCallbacks {
    /**
     * Called when an activity check if app have an activity forground
     * Need this method to have async response as we defer the check
     *
     * @param callBackForgroundInfo : Need to implement a simple interface
     * {@link ch.post.it.epof.android.client.base.EpofActivityLifecycleCallbacks.CallBackForgroundInfo} that implements a
     * boolean to match the result
     */
    void isSomeActivityForeground(EpofActivityLifecycleCallbacks.CallBackForgroundInfo callBackForgroundInfo);

    /**
     * Use this to register a listener that is notified once an activity is resumed
     */
    void registerToListenerToResumedActivity(EpofActivityLifecycleCallbacks.CallBackForgroundInfo callBackForgroundInfo);
}
