/*
 * Writes rows through DatabaseHelper's DAOs and reads them back. Each test opens a new helper
 * after setting the PIN and stores one user, to which its folders and tags belong; the helper is
 * closed after the test. One test checks that a document returns with its folder, sender and tags
 * joined through DocumentTag rows, and that removing those rows leaves it untagged. The other
 * checks which folders queryForAllWithType returns and in what order.
 */
package ch.post.it.epof.android.client.persistence.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentTag;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.domain.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentDAOTest {

    private DatabaseHelper helper;
    private User user;

    @Before
    public void openDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppPinProvider.resetAndCheckAppPin(context, "123456");
        helper = new DatabaseHelper(context);
        // Stored first, because folder() and tag() set this user on every folder and tag they
        // create.
        user = new User("u1", "Anna Muster", 12.5);
        helper.getUserDao().create(user);
    }

    @After
    public void closeDatabase() {
        helper.close();
    }

    private Folder folder(String id, String name, FolderType type) throws Exception {
        Folder folder = new Folder();
        folder.setId(id);
        folder.setName(name);
        folder.setType(type);
        folder.setUser(user);
        helper.getFolderDao().create(folder);
        return folder;
    }

    private Tag tag(long id, String name) throws Exception {
        Tag tag = new Tag();
        tag.setId(id);
        tag.setName(name);
        tag.setUser(user);
        helper.getTagDao().create(tag);
        return tag;
    }

    @Test
    public void documentIsReadBackWithItsFolderTagsAndSender() throws Exception {
        Folder inbox = folder("f1", "Inbox", FolderType.INBOX);
        Contact sender = new Contact();
        sender.setCompanyName("Stadtwerke");
        Document document = new Document();
        document.setId("d1");
        document.setTitle("Invoice March");
        document.setFolder(inbox);
        document.setSender(sender);
        helper.getDocumentDao().create(document);
        // Each DocumentTag row links the document to one tag; two rows give the document two tags.
        helper.getDocumentTagDao().create(new DocumentTag(document, tag(1L, "taxes")));
        helper.getDocumentTagDao().create(new DocumentTag(document, tag(2L, "home")));

        // A fresh query, so the folder, sender and tags asserted below come from the database, not
        // from the objects created above.
        Document read = helper.getDocumentDao().queryForId("d1");

        assertEquals("Invoice March", read.getTitle());
        assertEquals(FolderType.INBOX, read.getFolder().getType());
        assertEquals("Inbox", read.getFolder().getName());
        // Only a company name is set, and the display name is expected to be that name.
        assertEquals("Stadtwerke", read.getSender().getDisplayName());
        List<String> tagNames = new ArrayList<>();
        for (Tag tag : read.getTags()) {
            tagNames.add(tag.getName());
        }
        // Sorted by name because the order in which the tags come back is not fixed; the result is
        // "[home, taxes]".
        tagNames.sort(null);
        assertEquals("[home, taxes]", tagNames.toString());

        helper.getDocumentTagDao().deleteByDocument(read);
        // The document row survives; only its tag links are gone, so a new query finds zero tags.
        assertEquals(0, helper.getDocumentDao().queryForId("d1").getTags().size());
    }

    @Test
    public void foldersOfTheAskedTypesComeSortedByTypeThenName() throws Exception {
        folder("f1", "zeta", FolderType.USER_FOLDER);
        folder("f2", "Alpha", FolderType.USER_FOLDER);
        folder("f3", "Inbox", FolderType.INBOX);
        folder("f4", "Trash", FolderType.RECYCLE_BIN);

        List<String> names = new ArrayList<>();
        // Only the USER_FOLDER and INBOX types are asked for, so f4 ("Trash", RECYCLE_BIN) must
        // not appear.
        for (Folder folder : helper.getFolderDao().queryForAllWithType(FolderType.USER_FOLDER, FolderType.INBOX)) {
            names.add(folder.getName());
        }

        // FolderComparator: by type (INBOX before USER_FOLDER), then by name ignoring case.
        assertEquals(Arrays.asList("Inbox", "Alpha", "zeta"), names);
    }
}
