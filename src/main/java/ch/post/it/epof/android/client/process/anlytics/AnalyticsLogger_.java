/*
 * Subclass that is built fresh on every getInstance_ call rather than shared. rebind swaps the
 * stored context and reruns init_ on the same object.
 */
package ch.post.it.epof.android.client.process.anlytics;

import android.content.Context;

public final class AnalyticsLogger_ extends AnalyticsLogger {
    private Context context_;

    private AnalyticsLogger_(Context context) {
        context_ = context;
        init_();
    }

    public static AnalyticsLogger_ getInstance_(Context context) {
        return new AnalyticsLogger_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }
}
