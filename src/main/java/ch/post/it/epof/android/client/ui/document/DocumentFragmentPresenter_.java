/*
 * Concrete presenter created per Context. getInstance_ builds a new instance each call, and both
 * the constructor and rebind copy the given Context into the inherited mContext through init().
 */
package ch.post.it.epof.android.client.ui.document;

import android.content.Context;

public final class DocumentFragmentPresenter_ extends DocumentFragmentPresenter {

    private Context context;

    private DocumentFragmentPresenter_(Context context) {
        this.context = context;
        init();
    }

    public static DocumentFragmentPresenter_ getInstance_(Context context) {
        return new DocumentFragmentPresenter_(context);
    }

    private void init() {
        mContext = context;
    }

    public void rebind(Context context) {
        this.context = context;
        init();
    }

}
