/*
 * Runs ItemManager.searchItems with the query given to init and returns its list as the load
 * result. init has to be called before the load starts; without it the query passed on is null.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.process.providers.services.ItemManager;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Searches the local database for documents matching a query (title, tags, sender or recipient).
 */
@EBean
public class SearchItemsLoader extends AbstractAsyncTaskLoader<List<Item>> {

    @Bean
    protected ItemManager mItemManager;

    private String mQuery;

    public SearchItemsLoader(Context context) {
        super(context);
    }

    /**
     * Only stores the query; the search runs later, when the loader loads in the background.
     */
    public void init(String query) {
        mQuery = query;
    }

    @Override
    public List<Item> computeResult() throws Exception {
        return mItemManager.searchItems(mQuery);
    }
}
