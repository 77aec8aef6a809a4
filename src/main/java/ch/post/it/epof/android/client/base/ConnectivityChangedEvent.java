package ch.post.it.epof.android.client.base;

import android.net.NetworkInfo;

/**
 * connectivity event for the event bus, that tells whether the device has internet access or not
 */
public class ConnectivityChangedEvent {

    private NetworkInfo mNetworkInfo;


    public ConnectivityChangedEvent(final NetworkInfo info) {
        this.mNetworkInfo = info;
    }

    /**
     * A null NetworkInfo counts as offline. A network that is still connecting already counts as
     * online.
     */
    public boolean isOnline() {
        return mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting();
    }

    public NetworkInfo getNetworkInfo() {
        return mNetworkInfo;
    }

    public void setNetworkInfo(final NetworkInfo mNetworkInfo) {
        this.mNetworkInfo = mNetworkInfo;
    }
}
