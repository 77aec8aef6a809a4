/*
 * Presenter subclass created through getInstance_, which copies the given Context into the
 * inherited mContext. rebind swaps in a new Context the same way, so later string lookups and task
 * creation use that Context.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registration;

import android.content.Context;

public final class GkSenderRegistrationPresenter_ extends GkSenderRegistrationPresenter {
    private Context context_;

    private GkSenderRegistrationPresenter_(Context context) {
        this.context_ = context;
        init_();
    }

    public static GkSenderRegistrationPresenter_ getInstance_(Context context) {
        return new GkSenderRegistrationPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }
}
