/*
 * Wires the adapter's dependencies from a context and moves work between threads. Logo downloads
 * run on a background executor, and item refreshes are posted to the main thread unless the call
 * is already there. Every getInstance_ call builds a new adapter, and rebind swaps the context and
 * re-reads both dependencies.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

import android.content.Context;
import android.os.Looper;

import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class GkSenderListAdapter_
    extends GkSenderListAdapter
{

    private Context context_;

    private GkSenderListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderListAdapter_ getInstance_(Context context) {
        return new GkSenderListAdapter_(context);
    }

    private void init_() {
        mSenderLogoDownloader = SenderLogoDownloader_.getInstance_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void notifyItemChangedOnUiThread(final int position) {
        // Already on the main looper's thread, so the refresh runs at once.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.notifyItemChangedOnUiThread(position);
            return ;
        }
        // From any other thread the refresh is queued for the UI thread with no delay, because
        // RecyclerView notifications belong on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GkSenderListAdapter_.super.notifyItemChangedOnUiThread(position);
            }

        }
        , 0L);
    }

    @Override
    protected void downloadSenderLogo(final String spsSenderId, final int positionToRefresh) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    GkSenderListAdapter_.super.downloadSenderLogo(spsSenderId, positionToRefresh);
                } catch (Throwable e) {
                    // A failure in the download is handed to the default uncaught-exception
                    // handler instead of being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
