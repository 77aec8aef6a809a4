package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.ItemManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Loads a folder and its content (subfolders first, then documents) from the local database.
 */
@EBean
public class ItemsLoader extends AbstractAsyncTaskLoader<ItemManager.GetItemsResult> {

    @Bean
    protected ItemManager mItemManager;

    private String mFolderId;

    public ItemsLoader(Context context) {
        super(context);
    }

    /**
     * @param folderId the folder to list; empty or null for the user root folder
     */
    public void init(String folderId) {
        mFolderId = folderId;
    }

    @Override
    public ItemManager.GetItemsResult computeResult() throws Exception {
        return mItemManager.getItems(mFolderId);
    }
}
