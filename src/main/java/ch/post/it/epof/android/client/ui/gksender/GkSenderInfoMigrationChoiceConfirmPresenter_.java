/*
 * Concrete presenter that stores a context and copies it into mContext, which the parent uses to
 * create its task; getInstance_ builds a new instance each call and rebind swaps the context.
 */
package ch.post.it.epof.android.client.ui.gksender;

import android.content.Context;

public final class GkSenderInfoMigrationChoiceConfirmPresenter_ extends GkSenderInfoMigrationChoiceConfirmPresenter {
    private Context context_;

    private GkSenderInfoMigrationChoiceConfirmPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static GkSenderInfoMigrationChoiceConfirmPresenter_ getInstance_(Context context) {
        return new GkSenderInfoMigrationChoiceConfirmPresenter_(context);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
