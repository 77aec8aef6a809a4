/*
 * Keeps one shared SenderLogoDownloader bound to the application context, created on the first
 * getInstance_ call. Creation assigns the cache dir manager and the REST service from their own
 * shared instances and then runs initialize.
 */
package ch.post.it.epof.android.client.process.businesssender;

import android.content.Context;

import ch.post.it.epof.android.client.persistence.file.CacheDirManager_;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SenderLogoDownloader_ extends SenderLogoDownloader {
    private Context context_;
    private static SenderLogoDownloader_ instance_;

    private SenderLogoDownloader_(Context context) {
        context_ = context;
    }

    public static SenderLogoDownloader_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is cleared while the instance is built and put back
            // afterwards.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is stored, not the passed context, so the shared instance
            // outlives any single screen.
            instance_ = new SenderLogoDownloader_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        mCacheDirManager = CacheDirManager_.getInstance_(context_);
        mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
        // initialize runs last because it configures mGkSenderRestService, which must already be
        // assigned.
        initialize();
    }
}
