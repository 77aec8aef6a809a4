package ch.post.it.epof.android.client.rest.tag;

import android.content.Context;

/**
 * The Class TagRestService_.
 *
 */
public final class TagRestService_ extends  ch.post.it.epof.android.client.rest.tag.TagRestService {

    private Context context_;

    /**
     * Instantiates a new tag rest service_.
     *
     * @param context_
     *            the context
     */
    private TagRestService_(Context context_) {
        this.context_ = context_;
        init_();
    }

    /**
     * Gets the single instance of TagRestService_.
     *
     * @param context_
     *            the context_
     * @return single instance of TagRestService_
     */
    public static TagRestService_ getInstance_(Context context_) {
        // This is not a singleton despite the name. Every call builds a new instance bound to the
        // given context.
        return new TagRestService_(context_);
    }

    /**
     * Inits the_.
     */
    private void init_() {
        // @formatter:off
        mServiceGenerator =  ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_.getInstance_(context_);
        // Collaborators are resolved from context_, so context_ must be assigned before init_
        // runs. The constructor and rebind both do that.
        cipherService =  ch.post.it.epof.android.client.process.providers.services.CipherService_.getInstance_(context_);
        mContext = context_;
        // @formatter:on
    }

    /**
     * Rebind.
     *
     * @param context_
     *            the context_
     */
    public void rebind(Context context_) {
        // Rebinding replaces every injected collaborator with one resolved from the new context.
        this.context_ = context_;
        init_();
    }

}
