/*
 * Subclass of the presenter that holds a Context and copies it into the inherited mContext field;
 * getInstance_ builds a new instance on each call, and rebind swaps in another context.
 */
package ch.post.it.epof.android.client.ui.settings.securitysettings;

import android.content.Context;

public final class SecuritySettingsPresenter_ extends SecuritySettingsPresenter {

    private Context context_;

    private SecuritySettingsPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static SecuritySettingsPresenter_ getInstance_(Context context) {
        return new SecuritySettingsPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    /**
     * Replaces the context and copies it into mContext again, so the presenter can be reused with
     * a new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
