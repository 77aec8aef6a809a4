/*
 * Returns TagManager.getTags as the load result. The manager field is filled in by TagLoader_ when
 * it is built, and the loader takes no parameters, so it has no init step.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.process.tag.TagManager;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads all the user's tags from the local database.
 */
@EBean
public class TagLoader extends AbstractAsyncTaskLoader<List<Tag>> {

    @Bean
    protected TagManager mTagManager;

    public TagLoader(Context context) {
        super(context);
    }

    @Override
    public List<Tag> computeResult() throws Exception {
        return mTagManager.getTags();
    }
}
