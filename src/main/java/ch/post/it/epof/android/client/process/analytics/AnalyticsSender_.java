/*
 * Subclass that supplies AnalyticsSender's dependencies and moves its two background methods onto
 * the AndroidAnnotations BackgroundExecutor. getInstance_ builds one shared instance on first use
 * and wires its fields in init_. Each overridden method wraps the superclass body in an executor
 * task, so callers return before the work runs.
 */
package ch.post.it.epof.android.client.process.analytics;

import android.content.Context;

import ch.post.it.epof.android.client.process.anlytics.AnalyticsLogger_;
import ch.post.it.epof.android.client.rest.analytics.AnalyticsRestService_;

import com.google.android.gms.safetynet.SafetyNetApi;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AnalyticsSender_ extends AnalyticsSender {
    private static AnalyticsSender_ instance_;
    private Context context_;

    private AnalyticsSender_(Context context) {
        context_ = context;
    }

    /**
     * The first caller's context decides, because only its application context is kept and later
     * arguments are ignored. The view notifier is cleared during construction and restored
     * afterwards.
     */
    public static AnalyticsSender_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AnalyticsSender_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mAnalyticsLogger = AnalyticsLogger_.getInstance_(context_);
        mAnalyticsRestService = AnalyticsRestService_.getInstance_(context_);
        // mContext receives the application context, which outlives any activity that asked for
        // the instance.
        mContext = context_;
    }

    @Override
    protected void sendAnalyticsDataInBackground() {
        // The task runs with zero delay. Any Throwable from the superclass body is passed to the
        // default uncaught-exception handler instead of being lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AnalyticsSender_.super.sendAnalyticsDataInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void onSuccessInBackground(SafetyNetApi.AttestationResponse attestationResponse) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AnalyticsSender_.super.onSuccessInBackground(attestationResponse);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
