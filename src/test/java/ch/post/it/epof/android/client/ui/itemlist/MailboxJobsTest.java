/*
 * Runs each mailbox job end to end: setUp resets the backend and starts the app into the item
 * list, tearDown quits it, and every test acts through AppDriver. Results are checked by comparing
 * the screen dump with the backend's tables, through helpers that scan folders and documents by
 * name, type or title and return null where nothing matches. shown() pulls the values of given
 * view ids from the dump's text lines, so list checks see only the rows laid out on screen. That
 * is why the class runs on a very tall screen and why sorted lists are compared with a prefix of
 * the server's titles.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import backend.BackendServer;
import backend.State;
import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.NewProcessApplication;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.FolderType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mailbox jobs, each from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class, qualifiers = "w360dp-h4000dp")
public class MailboxJobsTest {

    private AppDriver app;
    private State server;

    @Before
    public void setUp() {
        // The backend is reset before the app starts, so each test signs in against freshly seeded
        // data.
        BackendServer.start().reset();
        server = BackendServer.state();
        app = new AppDriver().start().toMailbox("482916");
        // Fails early, with the screen dump as message, if the start did not end on the item list.
        assertEquals(app.screen(), "ItemsActivity_", app.activity().getClass().getSimpleName());
    }

    @After
    public void tearDown() {
        // Quits the app this test ended with, which in importFileSharedFromAnotherApp is the one
        // started in place of setUp's.
        app.quit();
    }

    /** Background syncs end at their own pace: lets the app run until the text shows. */
    private AppDriver inbox() {
        // Waits for a seeded inbox document to appear in the dump, which marks the list as loaded
        // rather than still syncing.
        app.tap("Inbox");
        return app.until(() -> app.screen().contains("Customer magazine"));
    }

    private void confirm() {
        // Taps the positive button only when the dump shows a dialog, and otherwise does nothing.
        if (app.screen().contains("-- dialog")) {
            app.tap("md_buttonDefaultPositive");
        }
    }

    /**
     * Returns the first folder with exactly this name, or null; tests use the null to prove that a
     * folder is gone.
     */
    private JsonObject folderNamed(String name) {
        for (JsonObject f : server.t("folders").values()) {
            if (name.equals(f.get("name").getAsString())) {
                return f;
            }
        }
        return null;
    }

    /**
     * Returns the id of the first folder of the given type in table order, or null if there is
     * none.
     */
    private String folderOfType(int type) {
        for (JsonObject f : server.t("folders").values()) {
            if (f.get("folderType").getAsInt() == type) {
                return f.get("id").getAsString();
            }
        }
        return null;
    }

    private JsonObject docTitled(String title) {
        for (JsonObject d : server.t("docs").values()) {
            if (title.equals(d.get("title").getAsString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Throws a NullPointerException when no document has the title, since docTitled then returns
     * null.
     */
    private String folderOf(String title) {
        return docTitled(title).get("folderId").getAsString();
    }

    /** The server's documents (not attachments) in a folder, by title in the given order. */
    private List<String> titlesIn(String folderId, Comparator<String> order) {
        List<String> titles = new ArrayList<>();
        for (JsonObject d : server.t("docs").values()) {
            // Documents with a _parent are attachments and are left out; only top-level documents
            // of the folder count.
            if (d.get("_parent").isJsonNull() && folderId.equals(d.get("folderId").getAsString())) {
                titles.add(d.get("title").getAsString());
            }
        }
        titles.sort(order);
        return titles;
    }

    /** The values of these views in the list, top to bottom (only the rows that fit on the screen). */
    private List<String> shown(String... ids) {
        List<String> values = new ArrayList<>();
        for (String line : app.screen().split("\n")) {
            for (String id : ids) {
                // The prefix "text " is 5 characters and ": " 2 more, so id.length() + 7 skips to
                // the value; for list_item_spb_id (16 characters) the value starts at index 23.
                if (line.startsWith("text " + id + ": ")) {
                    values.add(line.substring(id.length() + 7));
                }
            }
        }
        return values;
    }

    @Test
    public void browseArchiveAndSort() {
        JsonObject folder = null;
        for (JsonObject f : server.t("folders").values()) {
            // The parent id may be JSON null, which is mapped to Java null so equals just returns
            // false; the folder kept is the last one under the user root that holds at least one
            // document.
            if (folderOfType(FolderType.USER_ROOT.getKey()).equals(f.get("parentFolderId").isJsonNull() ? null : f.get("parentFolderId").getAsString())
                    && !titlesIn(f.get("id").getAsString(), String.CASE_INSENSITIVE_ORDER).isEmpty()) {
                folder = f;
            }
        }
        app.tap(folder.get("name").getAsString());
        List<String> inFolder = shown("list_item_document_title", "list_item_spb_id");
        // Sorting the shown titles ignores the list's own order; the whole folder is compared, so
        // all its rows must fit on the screen.
        inFolder.sort(String.CASE_INSENSITIVE_ORDER);
        assertEquals(titlesIn(folder.get("id").getAsString(), String.CASE_INSENSITIVE_ORDER), inFolder);
        app.back();
        inbox();
        app.menu("action_document_list_sort").tap("Subject");
        List<String> titles = shown("list_item_document_title", "list_item_spb_id");
        assertTrue(app.screen(), titles.size() > 1);
        // Only as many server titles as there are rows shown are compared, because rows beyond the
        // screen are missing from the dump.
        assertEquals(titlesIn(folderOfType(FolderType.INBOX.getKey()), String.CASE_INSENSITIVE_ORDER)
                .subList(0, titles.size()), titles);
        app.menu("action_document_list_sort").tap("Sender");
        // The sender sort is checked only as the shown senders already being in case-insensitive
        // order, not against the server.
        List<String> senders = shown("list_item_document_name", "list_item_spb_name");
        List<String> sorted = new ArrayList<>(senders);
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        assertTrue(app.screen(), senders.size() > 1);
        assertEquals(sorted, senders);
        // back on the archive root leaves the app, as on the inbox
        app.tap(app.activity().getString(R.string.archive)).back();
        assertEquals("(the app has closed)", app.screen());
    }

    @Test
    public void systemFoldersFromDrawer() {
        inbox();
        assertTrue(app.screen(), app.screen().contains("Electricity bill March"));
        // Trash shows the recycle bin: the inbox document is absent and the empty-trash action is
        // offered.
        app.tap(app.activity().getString(R.string.trash));
        assertFalse(app.screen(), app.screen().contains("Electricity bill March"));
        assertTrue(app.screen(), app.screen().contains("menu action_document_list_empty_trash"));
        // back from Sent: the inbox's list, not the archive root's folders
        inbox().menu("action_sent_document").back();
        assertTrue(app.screen(), app.screen().contains("Customer magazine") && !app.screen().contains("Taxes"));
    }

    @Test
    public void pullToRefreshShowsNewDocument() {
        inbox();
        // The new document copies a seeded inbox document with a fresh id and title, so it lands
        // in the same folder.
        JsonObject added = docTitled("Customer magazine").deepCopy();
        added.addProperty("id", "doc-new");
        added.addProperty("title", "Parking permit");
        // The wire format writes milliseconds and a numeric zone offset; set to UTC, the offset
        // comes out as +0000.
        java.text.SimpleDateFormat wire = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", java.util.Locale.ROOT);
        wire.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        String now = wire.format(new java.util.Date());
        // All three dates are set to now, so the new document is the newest change the refresh
        // fetches.
        added.addProperty("lastModified", now);
        added.addProperty("version", now);
        added.addProperty("receivingDate", now);
        server.t("docs").put("doc-new", added);
        // Changing the backend alone shows nothing; the list picks the document up only after the
        // refresh.
        triggerRefresh();
        assertTrue(app.screen(), app.screen().contains("Parking permit"));
    }

    /**
     * Calls the swipe layout's refresh listener the way a finished pull gesture would; the field
     * is private, so it is read by reflection, and settle lets the resulting sync finish.
     */
    private void triggerRefresh() {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout =
                (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) app.view("item_list_swipe_refresh_layout");
        try {
            java.lang.reflect.Field f = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test instead of silently skipping the refresh.
            throw new AssertionError(e);
        }
        app.settle();
    }

    @Test
    public void createAndRenameFolder() {
        int before = server.t("folders").size();
        // A name of spaces only is refused: the folder count stays the same and a toast says that
        // the name must not be empty.
        app.tap("button_add_item").tap("Folder").type("view_folder_name", "   ").tap("Save");
        assertEquals(before, server.t("folders").size());
        assertEquals(app.activity().getString(R.string.error_folder_must_not_be_empty), ShadowToast.getTextOfLatestToast());

        app.tap("button_add_item").tap("Folder").type("view_folder_name", "Bills").tap("Save");
        assertTrue(app.screen(), app.screen().contains("Bills"));
        assertTrue(folderNamed("Bills") != null);
        // a trailing space does not make an existing name new
        app.tap("button_add_item").tap("Folder").type("view_folder_name", "bills ");
        // "bills " differs from the existing Bills only in case and in a trailing space, and the
        // dialog's positive button is already disabled.
        assertTrue(app.screen(), app.screen().contains("button[disabled] md_buttonDefaultPositive"));
        app.back();

        // The rename keeps a single folder: the old name is gone and the new one is there.
        app.longTap("Bills").menu("action_edit_item").type("view_folder_name", "Receipts").tap("Save");
        assertTrue(app.screen(), app.screen().contains("Receipts"));
        assertTrue(folderNamed("Receipts") != null && folderNamed("Bills") == null);
    }

    @Test
    public void deleteIntoRecycleBin() {
        // Deleting from the inbox moves the document into the Recycle bin folder instead of
        // removing it from the backend.
        inbox().longTap("Customer magazine").menu("action_delete_items");
        confirm();
        String recycle = folderNamed("Recycle bin").get("id").getAsString();
        assertEquals(recycle, folderOf("Customer magazine"));
        app.tap(app.activity().getString(R.string.trash));
        assertTrue(app.screen(), app.screen().contains("Customer magazine"));
        // from a document's viewer the dialog counts that one document
        inbox().tap("Electricity bill March").menu("action_delete_document");
        // The confirmation uses the plural resource's text for exactly one item.
        assertTrue(app.screen(), app.screen().contains(app.activity().getResources()
                .getQuantityString(R.plurals.delete_items_confirmation_message, 1)));
    }

    @Test
    public void deletePermanentlyAndEmptyRecycleBin() {
        inbox().longTap("Customer magazine").menu("action_delete_items");
        confirm();
        app.longTap("Electricity bill March").menu("action_delete_items");
        confirm();
        app.longTap("Tax statement 2025").menu("action_delete_items");
        confirm();
        // Three documents are moved to the bin; deleting one again from Trash removes it from the
        // backend altogether.
        app.tap(app.activity().getString(R.string.trash)).longTap("Customer magazine").menu("action_delete_items");
        confirm();
        assertTrue(docTitled("Customer magazine") == null);
        // Emptying the trash then removes the two that are left.
        app.menu("action_document_list_empty_trash");
        confirm();
        assertTrue(docTitled("Electricity bill March") == null);
        // the app's Trash is emptied too, of every document the bin held
        assertFalse(app.screen(), app.screen().contains("Electricity bill March") || app.screen().contains("Tax statement 2025"));
    }

    @Test
    public void moveDocumentToFolder() {
        // Moving opens the folder picker, where folders appear as paths such as Archive/Taxes.
        inbox().longTap("Customer magazine").menu("action_move_multi_documents");
        assertEquals("FolderListActivity_", app.activity().getClass().getSimpleName());
        app.tap("Archive/Taxes");
        assertEquals(folderNamed("Taxes").get("id").getAsString(), folderOf("Customer magazine"));
        assertFalse(app.screen(), app.screen().contains("Customer magazine"));
    }

    @Test
    public void searchOffline() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the search runs on the local
        // data.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.menu("search");
        assertEquals("SearchDocumentActivity_", app.activity().getClass().getSimpleName());
        app.menu("search").type("search_src_text", "policy");
        // Exactly one local document matches the query, and the counter shows 1.
        assertEquals(Collections.singletonList("Insurance policy 2026"), shown("list_item_document_title"));
        assertTrue(app.screen(), app.screen().contains("search_result_counter_view: 1"));
        // a query without a hit shows no count
        app.type("search_src_text", "xyz");
        assertFalse(app.screen(), app.screen().contains("search_result_counter_view"));
    }

    /** The search online, and "go to a document's folder" from a result. */
    @Test
    public void searchOnlineAndGoToDocumentsFolder() {
        // a query typed and the screen left at once: the search due half a second later starts nothing
        inbox().menu("search").menu("search");
        ((android.widget.TextView) app.view("search_src_text")).setText("policy");
        // Back right after the text is set: the search that was due must start nothing once the
        // screen is gone, and the app ends on the item list.
        assertEquals("ItemsActivity_", app.back().activity().getClass().getSimpleName());
        app.menu("search");
        assertEquals("SearchDocumentActivity_", app.activity().getClass().getSimpleName());
        // two results chosen have no one folder to go to
        app.menu("search").type("search_src_text", "energie").longTap("Electricity bill March").tap("Your new contract");
        assertFalse(app.screen(), app.screen().contains("menu action_goto_document_folder"));
        // Closing action mode drops the two selected results before the next query.
        app.tap("action_mode_close_button").type("search_src_text", "policy");
        assertTrue(app.screen(), app.screen().contains("Insurance policy 2026"));
        assertFalse(app.screen(), app.screen().contains("Customer magazine"));
        // With one result selected, go-to-folder opens that document's folder in the item list,
        // with the folder name heading the dump.
        app.longTap("Insurance policy 2026").menu("action_goto_document_folder");
        assertEquals("ItemsActivity_", app.activity().getClass().getSimpleName());
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_\ntext -: Insurance\n"));
        // Here the whole folder is compared in case-insensitive order, which the list must show on
        // screen.
        assertEquals(titlesIn(folderOf("Insurance policy 2026"), String.CASE_INSENSITIVE_ORDER),
                shown("list_item_document_title", "list_item_spb_id"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's screen: the form scrolls to its last rows below the thumbnail
    public void uploadFileIntoArchive() throws Exception {
        // Only the file's name is fixed here; the picture is written to it later, after the
        // blocked-type check.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "lease.png");
        app.tap("Taxes").tap("button_add_item").tap("File");
        assertEquals("UploadFileActivity_", app.activity().getClass().getSimpleName());
        // Permissions are granted on the shadow application so the upload screen can open the
        // picked files and the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        // a blocked file type is refused by the app itself
        java.io.File bat = new java.io.File(file.getParentFile(), "setup.bat");
        java.nio.file.Files.write(bat.toPath(), "echo off\n".getBytes());
        app.tap("chooseFileButton").tap(app.activity().getString(R.string.upload_file_other));
        // answer hands this result to the activity the app started to pick a file.
        app.answer(android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bat)));
        assertTrue(app.screen(), app.screen().contains(app.activity().getString(R.string.upload_file_extension_not_accepted)));
        // a picture from the gallery: its thumbnail is made
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            // An 800 × 600 PNG is written; the thumbnail checked below is 200 wide, a quarter of
            // that width.
            android.graphics.Bitmap.createBitmap(800, 600, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        app.tap("chooseFileButton").tap(app.activity().getString(R.string.upload_file_gallery));
        app.answer(android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        android.widget.ImageView thumbnail = app.activity().findViewById(R.id.documentThumbnailImageView);
        assertEquals(200, ((android.graphics.drawable.BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        app.type("editTextSubject", "Lease").tap("uploadFileButton");
        // The stored title is the typed subject plus the file's extension: Lease and .png give
        // Lease.png.
        JsonObject uploaded = docTitled("Lease.png");
        assertTrue(server.t("docs").toString(), uploaded != null);
        assertEquals(folderNamed("Taxes").get("id").getAsString(), uploaded.get("folderId").getAsString());
    }

    @Test
    public void importFileSharedFromAnotherApp() throws Exception {
        // The setUp app is quit so that a new app can start from a share intent instead of the
        // launcher.
        app.quit();
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "receipt.pdf");
        // A minimal PDF header and end marker are enough for the import.
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app = new AppDriver().start(new Intent(Intent.ACTION_SEND).setType("application/pdf")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).toMailbox("482916");
        // After sign-in the app goes on to the upload screen by itself; until waits for it to get
        // there.
        app.until(() -> app.activity().getClass().getSimpleName().startsWith("UploadFile"));
        assertEquals(app.screen(), "UploadFileActivity_", app.activity().getClass().getSimpleName());
        // a shared file's folder can be changed
        app.type("editTextSubject", "Receipt").tap("linearLayoutFolder").tap("Archive/Taxes").tap("uploadFileButton");
        JsonObject uploaded = docTitled("Receipt.pdf");
        assertTrue(server.t("docs").toString(), uploaded != null);
        assertEquals(folderNamed("Taxes").get("id").getAsString(), uploaded.get("folderId").getAsString());
    }
}
