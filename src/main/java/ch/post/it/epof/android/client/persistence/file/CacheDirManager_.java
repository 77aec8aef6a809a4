/*
 * Supplies CacheDirManager with its Context: the factory and rebind store the given context and
 * copy it into mContext.
 */
package ch.post.it.epof.android.client.persistence.file;

import android.content.Context;

public final class CacheDirManager_ extends CacheDirManager {

    private Context context_;

    private CacheDirManager_(Context context_) {
        this.context_ = context_;
        init_();
    }

    public static CacheDirManager_ getInstance_(Context context) {
        return new CacheDirManager_(context);
    }

    private void init_() {
        mContext = context_;
    }

    /**
     * Later calls use the new context's cache directory.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

}
