/*
 * Tests ItemsLoader and SearchItemsLoader against a database rebuilt before each test. The fixture
 * has three folders: a root, a recycle bin, and "sub" inside the root. It has four documents: d1
 * and d2 in the root (d2 with a sender), d3 in the bin, and d4 in sub. Each loader is made through
 * its generated _ class, given its folder id or query by init, then run synchronously with
 * loadInBackground. The results are reduced to ids for comparison.
 */
package ch.post.it.epof.android.client.loaders;

import android.content.Context;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.persistence.dao.DatabaseHelper;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.providers.services.ItemManager;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mailbox loaders read what the local database holds: a folder's subfolders and documents, and
 * the documents a search finds.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

    private Context context;
    private DatabaseHelper db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The PIN is set before the database helper is obtained below.
        AppPinProvider.resetAndCheckAppPin(context, "1357");
        // the managers are process singletons that keep the context (and database) of an earlier test
        BaseManager.resetDaoCache();
        // Removes the database file an earlier test filled, so only the rows created below exist.
        BaseManager_.getInstance_(context).rootContext.deleteDatabase(DatabaseHelper.DATABASE_NAME);
        // Taken after the delete, so the helper opens the new, empty database.
        db = BaseManager_.getInstance_(context).getDatabaseHelper();

        // A null parent makes root and bin top-level folders.
        Folder root = folder("root", FolderType.USER_ROOT, null);
        Folder bin = folder("bin", FolderType.RECYCLE_BIN, null);
        Folder sub = folder("sub", FolderType.USER_FOLDER, root);
        Contact acme = new Contact();
        acme.setCompanyName("Acme Insurance");
        document("d1", "Tax invoice 2026", root, null);
        document("d2", "Policy renewal", root, acme);
        document("d3", "Old invoice", bin, null);
        document("d4", "Rental contract", sub, null);
    }

    @After
    public void tearDown() {
        // Clears the DAOs again, so the next test does not reuse ones bound to this test's
        // context.
        BaseManager.resetDaoCache();
    }

    @Test
    public void itemsLoaderListsTheRootFolderSubfoldersFirstThenItsDocuments() {
        ItemsLoader loader = ItemsLoader_.getInstance_(context);
        // A null folder id selects the root folder, as the assertion on its id shows.
        loader.init(null);

        AsyncTaskResult<ItemManager.GetItemsResult> result = loader.loadInBackground();

        assertTrue(result.isSucceeded());
        assertEquals("root", result.getResult().getFolder().getId());
        List<String> ids = ids(result.getResult().getItems());
        assertEquals("sub", ids.get(0));
        // Three items: sub, d1 and d2. d3 lies in the bin and d4 one level down in sub, so neither
        // is counted.
        assertEquals(3, ids.size());
        // The order of d1 and d2 after the subfolder is not checked.
        assertTrue(ids.containsAll(Arrays.asList("d1", "d2")));

        ItemsLoader subLoader = ItemsLoader_.getInstance_(context);
        subLoader.init("sub");
        assertEquals(Collections.singletonList("d4"), ids(subLoader.loadInBackground().getResult().getItems()));
    }

    @Test
    public void searchLoaderFindsTitlesAndSendersButNotTheRecycleBin() {
        SearchItemsLoader loader = SearchItemsLoader_.getInstance_(context);
        // Upper case and a trailing space still match "Tax invoice 2026", so the search ignores
        // case and surrounding blanks. "Old invoice" also matches but lies in the bin and is left
        // out.
        loader.init("INVOICE ");
        assertEquals(Collections.singletonList("d1"), ids(loader.loadInBackground().getResult()));

        SearchItemsLoader bySender = SearchItemsLoader_.getInstance_(context);
        // No title contains "acme", so d2 is found only through its sender's company name "Acme
        // Insurance".
        bySender.init("acme");
        assertEquals(Collections.singletonList("d2"), ids(bySender.loadInBackground().getResult()));
    }

    private Folder folder(String id, FolderType type, Folder parent) throws Exception {
        Folder folder = new Folder();
        folder.setId(id);
        folder.setName(id);
        folder.setType(type);
        folder.setParentFolder(parent);
        db.getFolderDao().create(folder);
        return folder;
    }

    private void document(String id, String title, Folder folder, Contact sender) throws Exception {
        Document document = new Document();
        document.setId(id);
        document.setTitle(title);
        document.setFolder(folder);
        document.setSender(sender);
        db.getDocumentDao().create(document);
    }

    private static List<String> ids(List<? extends Item> items) {
        List<String> ids = new ArrayList<>();
        for (Item item : items) {
            // Loaders return only documents and folders; any other Item kind would throw
            // ClassCastException here.
            ids.add(item instanceof Document ? ((Document) item).getId() : ((Folder) item).getId());
        }
        return ids;
    }
}
