/*
 * Supplies one AgreementManager per process: getInstance_ builds it on the first call from the
 * application context, and init_ then fills its service and device-info fields from their own
 * shared instances. Later calls return the same object whatever context they pass.
 */
package ch.post.it.epof.android.client.process.agreement;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AgreementManager_ extends AgreementManager {

    private static AgreementManager_ instance_;

    private Context context_;

    private AgreementManager_(Context context) {
        context_ = context;
    }

    public static AgreementManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and restored
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AgreementManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        systemRestService = SystemRestService_.getInstance_(context_);
        mDeviceInfo = EpofDeviceInfo_.getInstance_(context_);
    }
}
