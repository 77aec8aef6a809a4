/*
 * getInstance_ builds a new adapter on each call and injects a SenderLogoDownloader_ and mContext
 * from the given context. rebind swaps the context and repeats that injection, which replaces the
 * downloader.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.content.Context;

import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader_;

public final class GkSenderMigrationListAdapter_
        extends GkSenderMigrationListAdapter {
    private Context context_;

    private GkSenderMigrationListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderMigrationListAdapter_ getInstance_(Context context) {
        return new GkSenderMigrationListAdapter_(context);
    }

    private void init_() {
        mSenderLogoDownloader = SenderLogoDownloader_.getInstance_(context_);
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
