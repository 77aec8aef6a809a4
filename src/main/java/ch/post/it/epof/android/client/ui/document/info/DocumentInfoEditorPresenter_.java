/*
 * Subclass of DocumentInfoEditorPresenter that stores the given Context and copies it into
 * mContext, both when it is built through getInstance_ and again in rebind.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.content.Context;

public final class DocumentInfoEditorPresenter_ extends DocumentInfoEditorPresenter {

    private Context context_;

    private DocumentInfoEditorPresenter_(Context context) {
        context_ = context;
        init_();
    }

    public static DocumentInfoEditorPresenter_ getInstance_(Context context) {
        return new DocumentInfoEditorPresenter_(context);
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
