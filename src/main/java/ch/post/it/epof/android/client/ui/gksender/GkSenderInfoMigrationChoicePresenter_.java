/*
 * Builds the choice-screen presenter for a context and wires its logo downloader and inherited
 * mContext from that context; rebind repeats the same wiring for a new context.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.content.Context;

import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader_;

public final class GkSenderInfoMigrationChoicePresenter_
    extends GkSenderInfoMigrationChoicePresenter
{

    private Context context_;

    private GkSenderInfoMigrationChoicePresenter_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call returns a new presenter, so a recreated fragment starts with mFirstResume true and
     * loads the logos again.
     */
    public static GkSenderInfoMigrationChoicePresenter_ getInstance_(Context context) {
        return new GkSenderInfoMigrationChoicePresenter_(context);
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
