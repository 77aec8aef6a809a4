package ch.post.it.epof.android.client.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Broadcast receiver for any change in the connectivity state of the device. The
 * broadcast event is wrapped in an object and sent to the bus, to be handled by other classes.
 * Those other classes should also have their objects registered with the bus.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // getActiveNetworkInfo returns null when there is no active network. The event treats that
        // null as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final ConnectivityChangedEvent connectivityChangedEvent = new ConnectivityChangedEvent(connectivityManager.getActiveNetworkInfo());
        // Every connectivity broadcast posts one event, even when the online state has not
        // changed.
        EpofApplication.getEventBus().post(connectivityChangedEvent);
    }
}
