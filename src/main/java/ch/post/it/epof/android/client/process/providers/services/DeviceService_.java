/*
 * The factory returns a new instance on every call and wires the device info, synchronization
 * service, login reference and context from the given context; rebind replaces the context and
 * runs that wiring again.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.ui.oauthview.EpofLoginAndBackActivityReference_;

@Deprecated
public final class DeviceService_ extends DeviceService {
    private Context context_;

    private DeviceService_(Context context) {
        context_ = context;
        init_();
    }

    public static DeviceService_ getInstance_(Context context) {
        return new DeviceService_(context);
    }

    private void init_() {
        deviceInfo = EpofDeviceInfo_.getInstance_(context_);
        mSynchronizationService = SynchronizationService_.getInstance_(context_);

        loginContext = EpofLoginAndBackActivityReference_.getInstance_(context_);

        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
