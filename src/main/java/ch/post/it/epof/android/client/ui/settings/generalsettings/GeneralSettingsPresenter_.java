/*
 * Builds a GeneralSettingsPresenter tied to a context: getInstance_ creates a new instance on each
 * call, and both the constructor and rebind store the context and copy it into mContext.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.content.Context;

public final class GeneralSettingsPresenter_
        extends GeneralSettingsPresenter {

    private Context context_;

    private GeneralSettingsPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GeneralSettingsPresenter_ getInstance_(Context context) {
        return new GeneralSettingsPresenter_(context);
    }

    private void init_() {
        mContext = context_;
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
