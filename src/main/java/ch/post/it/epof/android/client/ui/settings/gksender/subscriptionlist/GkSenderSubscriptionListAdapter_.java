/*
 * Builds the subscription list adapter from a Context and fills in the colours, the logo
 * downloader and mContext. rebind swaps in another context and fills them again. Its overrides run
 * the logo download on a background executor. They also move refresh notifications onto the main
 * thread when they arrive from elsewhere, since RecyclerView changes belong on the UI thread.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GkSenderSubscriptionListAdapter_
        extends GkSenderSubscriptionListAdapter {

    private Context context;

    /**
     * The constructor is private, so getInstance_ is the only way to create the adapter.
     */
    private GkSenderSubscriptionListAdapter_(Context context) {
        this.context = context;
        init_();
    }

    public static GkSenderSubscriptionListAdapter_ getInstance_(Context context) {
        return new GkSenderSubscriptionListAdapter_(context);
    }

    private void init_() {
        activeNotificationColor = ContextCompat.getColor(context, R.color.green_notification);
        inactiveNotificationColor = ContextCompat.getColor(context, R.color.red_notification);
        mSenderLogoDownloader = SenderLogoDownloader_.getInstance_(context);
        mContext = context;
    }

    /**
     * Running init_ again makes the colours, the downloader and mContext all follow the new
     * context.
     */
    public void rebind(Context context) {
        this.context = context;
        init_();
    }

    @Override
    protected void notifyItemChangedOnUiThread(final int position) {
        // If the caller is already on the main looper's thread, the notification runs at once.
        // Otherwise it is posted to the UI thread with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemChangedOnUiThread(position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    GkSenderSubscriptionListAdapter_.super.notifyItemChangedOnUiThread(position);
                }
            }, 0L);
        }
    }

    @Override
    protected void downloadSenderLogo(final String spsSenderId, final int positionToRefresh) {
        // The base download runs off the caller's thread, and any Throwable goes to the default
        // uncaught exception handler instead of being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GkSenderSubscriptionListAdapter_.super.downloadSenderLogo(spsSenderId, positionToRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
