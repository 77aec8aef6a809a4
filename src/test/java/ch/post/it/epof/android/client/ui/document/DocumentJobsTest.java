/*
 * Runs each document job end to end through the AppDriver and checks two things: what the rendered
 * screen dump shows and what the backend's state tables (docs, drafts, tags, folders, attachments,
 * blobs) hold afterwards. setUp clears the FileProvider's static path cache, resets the backend,
 * starts the app into the mailbox and opens Inbox, so every test starts from the same seeded data
 * and the same screen. The helpers look a document up by title in state, tell whether the backend
 * has recorded it as read, and assert that the screen dump holds given texts. Some tests also
 * write into state to set up a case, such as unreadable bytes or a small wallet.
 */
package ch.post.it.epof.android.client.ui.document;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import backend.BackendServer;
import backend.State;
import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.NewProcessApplication;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.ui.pdf.RadaeePdfDocumentView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * The document jobs (viewers, attachments, information, offline, tags, share, reply and forward, drafts,
 * sending, page selection), each from the app's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class, qualifiers = "w360dp-h4000dp")
public class DocumentJobsTest {

    /**
     * Live view of the backend tables, used both to check what the app sent and to plant cases,
     * such as a replaced blob or a changed wallet amount.
     */
    private State state;
    private AppDriver app;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // the file provider keeps the paths of the first test's data folder for the whole JVM
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache is a private static map, so it is reached by reflection; once it is cleared,
        // the provider builds its paths from the current test's folders instead of a previous
        // test's.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // The backend is reset before the app starts, so sign-in and the first sync see fresh seed
        // data.
        BackendServer.start().reset();
        state = BackendServer.state();
        app = new AppDriver().start().toMailbox("135790");
        // Fails at once, with the screen dump as message, if the start did not end on the item
        // list, before any tap depends on it.
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_"));
        app.tap("Inbox");
    }

    /**
     * Resolves a string resource with its format arguments as the app does, so the assertions
     * follow the app's wording instead of copies of it.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Linear search of the docs table for an exact title; if two documents share a title,
     * whichever the table yields first is returned. A missing title fails the test here instead of
     * returning null.
     */
    private JsonObject doc(String title) {
        for (JsonObject d : state.t("docs").values()) {
            if (title.equals(d.get("title").getAsString())) {
                return d;
            }
        }
        throw new AssertionError("no document " + title);
    }

    /**
     * Read means the backend holds a non-null readingDate, which the app sets by reporting the
     * opening; a missing title fails inside doc.
     */
    private boolean read(String title) {
        return !doc(title).get("readingDate").isJsonNull();
    }

    /**
     * Checks each text on its own and puts the whole dump in the failure message, so a miss shows
     * what was actually rendered.
     */
    private void contains(String... texts) {
        String screen = app.screen();
        for (String text : texts) {
            assertTrue(text + " in\n" + screen, screen.contains(text));
        }
    }

    @Test
    public void viewPdfEmailAndImage() {
        app.tap("Electricity bill March");
        contains("== DocumentActivity_", "Electricity bill March");
        // The first child of pdf_layout being the PDF view shows that the viewer loaded the PDF
        // rather than an empty or error layout.
        assertTrue(((ViewGroup) app.view("pdf_layout")).getChildAt(0) instanceof RadaeePdfDocumentView);
        app.back().tap("Your new contract");
        contains("mMailViewSubject: Your new contract", "mMailViewFrom: billing@energie.example", "mMailViewTo: anna.muster@example.com",
                "Dear Anna, attached are the terms of your new contract.", "menu action_show_attachments");
        app.back().tap("Parking receipt photo");
        contains("Parking receipt photo");
        ImageView image = (ImageView) app.view("mImageView");
        // Reading the bitmap's width proves the image was downloaded, decoded and set on the view,
        // not only that the view exists.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        // All three viewers, PDF, e-mail and image, report the reading to the backend.
        assertTrue(read("Electricity bill March") && read("Your new contract") && read("Parking receipt photo"));
        // a PDF that can't be read: the viewer says so and goes back to the list
        state.blobs.put(doc("Customer magazine").get("id").getAsString(), "No PDF".getBytes(StandardCharsets.ISO_8859_1));
        app.back().tap("Customer magazine");
        // The toast is compared with the resource text, and the next check shows that the viewer
        // closed itself back to the list.
        assertEquals(text(R.string.cannot_open_document), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        contains("== ItemsActivity_");
    }

    @Test
    public void attachmentsDownloadedAndShown() {
        // Tapping the title opens the viewer; the menu entry then works on that document's
        // attachments.
        app.tap("Tax statement 2025").menu("action_show_attachments");
        // the only attachment is downloaded and opened at once
        assertTrue(((ViewGroup) app.view("pdf_layout")).getChildAt(0) instanceof RadaeePdfDocumentView);
        contains("Appendix tax statement");
        // Opening the attachment marks it read on the backend, like any document.
        assertTrue(read("Appendix tax statement"));
        app.back();
        // Back on the attachment list, the row shows the downloaded file's size in bytes next to
        // its title.
        contains("Appendix tax statement", "605 B");
    }

    @Test
    public void showAndEditInformation() {
        app.tap("Tax statement 2025").menu("action_showinformation_document");
        contains("== DocumentInfoActivity_", "information_sender_description: Steuerverwaltung Bern",
                "information_filename_description: Tax statement 2025.pdf", "tag_list_item_name: Tax 2025");
        // an ordinary document shows no post-box rows
        assertTrue(app.screen(), !app.screen().contains("information_spb_status_info_description"));
        // Editing the subject and saving from the menu goes back to the information screen with
        // the new subject.
        app.tap("button_edit_information").type("edit_information_subject_description", "Tax statement 2025 final")
                .menu("action_information_editor_save");
        contains("== DocumentInfoActivity_", "information_subject_description: Tax statement 2025 final");
        // Finding the document under its new title in state proves that the rename reached the
        // backend; its type there is then Information.
        assertEquals(DocumentType.Information.getKey(), doc("Tax statement 2025 final").get("documentType").getAsInt());
        // an uploaded photo: its sender is the uploader; a changed sender and the payment flag outlast the save's sync
        app.back().back().tap("Parking receipt photo").menu("action_showinformation_document");
        // An uploaded photo starts with the payment flag off, shown as the localised No.
        contains("information_sender_description: Anna Muster", "information_contains_payment_info_description: " + text(R.string.no));
        // back while the category's list is open closes the list: the edits stay
        app.tap("button_edit_information").type("edit_information_sender_description", "Parking Bern AG")
                .tap("edit_information_category_description").back().tap("edit_contains_invoice_info")
                .menu("action_information_editor_save").back().back().tap("Parking receipt photo").menu("action_showinformation_document");
        // After the save's sync the screen still shows the typed sender and Yes, so neither was
        // overwritten by the server's copy.
        contains("information_sender_description: Parking Bern AG", "information_contains_payment_info_description: " + text(R.string.yes));
        // Turning the invoice flag on is stored on the backend as an Open payment status.
        assertEquals(InvoiceStatus.Open.getKey(), doc("Parking receipt photo").get("paymentStatus").getAsInt());
        // a post-box letter in a delivery order: its order row opens the order
        app.back().back().tap("Parcel notice").menu("action_showinformation_document").tap("information_spb_shipping_info_container");
        // The order row navigates to the shipping order's detail screen.
        assertEquals("SpbShippingOrderDetailsActivity_", app.activity().getClass().getSimpleName());
    }

    @Test
    public void keepOffline() {
        app.tap("Tax statement 2025").menu("action_showinformation_document");
        // check[ ] and check[x] are how the dump shows an unticked and a ticked box; going back
        // and reopening the information shows that the offline choice was kept.
        contains("check[ ] information_document_offline");
        app.tap("information_document_offline").back().menu("action_showinformation_document");
        contains("check[x] information_document_offline");
    }

    @Test
    public void tagDocument() {
        app.tap("Tax statement 2025").menu("action_tag_document");
        contains(text(R.string.select_tags), "Important");
        // the first row's check box is the tag "Important"
        app.tap("checkBox").tap("md_buttonDefaultPositive");
        // The document then holds two tags, the one it already had and Important, and tagging
        // leaves its type Information.
        JsonObject tax = doc("Tax statement 2025");
        // The tag's id is looked up by its name in state, since the test holds no ids of its own.
        String important = state.t("tags").values().stream().filter(t -> t.get("name").getAsString().equals("Important"))
                .findFirst().get().get("id").getAsString();
        assertTrue(tax.toString(), tax.get("tags").toString().contains(important));
        assertEquals(2, tax.getAsJsonArray("tags").size());
        assertEquals(DocumentType.Information.getKey(), tax.get("documentType").getAsInt());
    }

    @Test
    public void shareAndMail() throws Exception {
        app.tap("Tax statement 2025").menu("action_share_document");
        // sentIntents records the intents the app started; sharing wraps the send intent in a
        // chooser, so the ACTION_SEND itself is read from the chooser's EXTRA_INTENT.
        Intent chooser = app.sentIntents.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Tax statement 2025", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // the stream is the decrypted copy, handed out by the app's file provider
        String stream = share.getParcelableExtra(Intent.EXTRA_STREAM).toString();
        assertTrue(stream, stream.startsWith("content://") && stream.endsWith("Tax%20statement%202025.pdf"));
        // The decrypted copy lies in the app's files directory under the title plus .pdf; its
        // bytes must hold the title as drawn by the seeded PDF's text operator, proving they are
        // plain PDF.
        byte[] copy = Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Tax statement 2025.pdf").toPath());
        assertTrue(new String(copy, StandardCharsets.ISO_8859_1).contains("(Tax statement 2025) Tj"));
        // The mail option of the forward menu sends ACTION_SEND_MULTIPLE with two streams, the
        // document and its attachment.
        app.menu("action_forward_document").tap(text(R.string.mail_reply));
        Intent mail = app.sentIntents.get(app.sentIntents.size() - 1);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Tax statement 2025"));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        // the attachment goes out as its title with one extension
        assertTrue(files.toString(), files.toString().contains("/Appendix%20tax%20statement.pdf"));
    }

    @Test
    public void replyAndForwardChannelAndRecipient() {
        app.tap("Tax statement 2025").menu("action_reply_document");
        // Both reply options are offered, their labels built from the resources with the prices
        // filled in.
        contains(text(R.string.epof_reply, "0.50"), text(R.string.epof_reply_minimal_price, "1.50"));
        app.tap(text(R.string.epof_reply, "0.50")).tap("md_buttonDefaultPositive");
        // the reply goes to the sender, on the platform
        contains("== MessageEditorActivity_", text(R.string.reply) + " (" + text(R.string.digital) + ")", text(R.string.reply_title, "Tax statement 2025"));
        // Leaving the editor opens a dialog, answered with its negative button, button2, unlike
        // the button1 used later where drafts are kept.
        app.back().tap("button2");
        // Forwarding takes the same channel dialog, this time choosing the option that leads to a
        // recipient search.
        app.menu("action_forward_document").tap(text(R.string.epof_reply_minimal_price, "0.50")).tap("md_buttonDefaultPositive");
        contains("== SearchRecipientActivity_");
        // a two-word city stays whole in the address added by hand
        app.type("zipCity", "9000 St. Gallen").tap("manual");
        // The city field gets everything after the zip code, inner space included.
        contains("field city: St. Gallen");
        app.back();
        app.type("zipCity", "3011 Bern").type("street", "Bahnhofstrasse").type("streetNumber", "5").type("name", "Meier")
                .type("firstName", "Hans");
        // the search waits for the last name, typed last
        app.type("name", "");
        // Clearing only the last name disables search, even with every other field filled.
        contains("button[disabled] search");
        // With the last name typed again the search runs and lists the match by first name.
        app.type("name", "Meier").tap("search");
        contains(text(R.string.recipient_searchresults), "first_name: Hans");
        app.tap("Hans");
        // Hans Meier is on the platform: the forward goes there
        contains("== MessageEditorActivity_", text(R.string.forward) + " (" + text(R.string.digital) + ")", "Appendix tax statement");
    }

    /**
     * Shared setup: starts a new message, enters a postal recipient by hand and types body then
     * subject, leaving the editor open on a letter with Continue showing; callers build on exactly
     * that state.
     */
    private void newLetterToLea() {
        app.tap("button_new_message").tap("md_buttonDefaultPositive").tap("manual");
        app.type("firstName", "Lea").type("lastName", "Keller").type("street", "Marktgasse").type("streetNumber", "7")
                .type("zip", "3011").type("city", "Bern").menu("action_continue");
        // The editor's title names the physical channel for this hand-entered address.
        contains(text(R.string.new_message) + " (" + text(R.string.physical) + ")");
        // the subject typed last still shows Continue
        app.type("view_editor_body", "Dear Lea, you are invited.").type("view_editor_subject", "Garden party");
        contains("menu action_continue");
    }

    @Test
    public void newMessageWithAttachmentAndDraft() {
        newLetterToLea();
        // without a subject Continue hides: no draft is saved
        app.type("view_editor_subject", "");
        assertTrue(app.screen(), !app.screen().contains("menu action_continue"));
        // The drafts table is still empty, so hiding Continue also means nothing was sent or
        // saved.
        assertEquals(0, state.t("drafts").size());
        app.type("view_editor_subject", "Garden party");
        // Attaching from the archive opens a picker over the user's own folders.
        app.menu("action_attach_file").tap(text(R.string.attachment_source_epof_archive));
        // the picker's scan, upload and folder buttons show only in an empty archive, as in the main list
        assertTrue(app.screen(), !app.screen().contains("button_folder"));
        app.tap("Insurance").tap("Insurance policy 2026").menu("action_attach_selected");
        contains("== MessageEditorActivity_", "Insurance policy 2026");
        // Back from the editor asks whether to keep the message; button1 keeps it, creating the
        // one draft read next.
        app.back().tap("button1");
        JsonObject draft = state.t("drafts").values().iterator().next();
        assertEquals("Garden party", draft.get("subject").getAsString());
        // attachmentIds is a JSON array holding only the attached document's id, compared as
        // serialised text.
        assertEquals("[\"" + doc("Insurance policy 2026").get("id").getAsString() + "\"]", draft.get("attachmentIds").toString());
        // Opening the draft from the Drafts list restores its body and its attachment.
        app.menu("action_draft_document").tap("Garden party");
        contains("== MessageEditorActivity_", "view_editor_body: Dear Lea, you are invited.", "Insurance policy 2026");
        // Continue saves the edited draft in place: the same draft id now carries the new body.
        app.type("view_editor_body", "Dear Lea, you are invited on Saturday.").menu("action_continue");
        assertEquals("Dear Lea, you are invited on Saturday.", state.t("drafts").get(draft.get("id").getAsString()).get("body").getAsString());
        // two drafts deleted together both leave the Drafts list
        app.back().back().tap("button1");
        newLetterToLea();
        // A second draft with its own subject is kept the same way, so two drafts exist.
        app.type("view_editor_subject", "Picnic").back().tap("button1");
        // The long tap starts selection, the next tap adds the second draft, and both are deleted
        // after confirming.
        app.menu("action_draft_document").longTap("Garden party").tap("Picnic").menu("action_delete_items").tap("md_buttonDefaultPositive");
        // The screen stays on the Drafts list, and neither subject shows any more.
        contains("text -: Drafts");
        assertTrue(app.screen(), !app.screen().contains("Garden party") && !app.screen().contains("Picnic"));
    }

    @Test
    public void previewAndSendLetterOrEmail() {
        newLetterToLea();
        app.menu("action_continue");
        // The send screen shows the address, the Letter channel, the 1.50 price and the balance
        // left after it, 23.50.
        contains("== SendActivity_", "Lea Keller Marktgasse 7 3011 Bern", "fragment_send_mailing_channel: Letter", "CHF 1.50", "CHF 23.50");
        app.tap("button_preview");
        contains("== DocumentActivity_");
        assertTrue(((ViewGroup) app.view("pdf_layout")).getChildAt(0) instanceof RadaeePdfDocumentView);
        app.back().menu("action_pay_and_send");
        // Paying takes the letter's price from the backend wallet, matching the 23.50 shown
        // before.
        assertEquals(23.5, state.walletAmount(), 0.001);
        // a letter waits in the outbox for printing
        String outbox = state.t("folders").values().stream().filter(f -> f.get("folderType").getAsInt() == FolderType.OUTBOX.getKey()).findFirst().get().get("id").getAsString();
        // The letter's document lies in the OUTBOX folder, whose id is found by its folder type.
        assertEquals(outbox, doc("Garden party").get("folderId").getAsString());

        // without the credit for it, a new message to a recipient with an e-mail address can go as e-mail, with its letter
        state.user.addProperty("eWalletAmount", 0.2);
        app.tap("button_new_message").tap("md_buttonDefaultPositive").type("zipCity", "3011 Bern").type("street", "Bahnhofstrasse")
                .type("streetNumber", "5").type("name", "Meier").type("firstName", "Hans").tap("search").tap("Hans");
        app.type("view_editor_subject", "Invitation").type("view_editor_body", "Dear Hans, you are invited.").menu("action_continue");
        contains("CHF 0.50", "CHF -0.30");
        // The e-mail goes to the address from the recipient search with the letter as its one
        // stream, and no error dialog follows.
        app.tap("button_send_email");
        Intent letter = app.sentIntents.get(app.sentIntents.size() - 1);
        assertEquals("hans.meier@example.com", letter.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(1, letter.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(app.screen(), !app.screen().contains("-- dialog"));
        // Leaving keeps the message as a draft with button1, and the next step starts from the
        // Drafts list.
        app.back().back().tap("button1");

        // and so can a reply to a sender with an e-mail address
        app.menu("action_draft_document").tap("Inbox").tap("Electricity bill March").menu("action_reply_document")
                .tap(text(R.string.epof_reply, "0.50")).tap("md_buttonDefaultPositive").type("view_editor_body", "Paid already.").menu("action_continue");
        // the saved reply keeps the sender's e-mail display name
        JsonObject reply = state.t("drafts").values().stream().filter(d -> "Paid already.".equals(d.get("body").getAsString())).findFirst().get();
        // The sender's e-mail address is stored as the contact's display name in the saved draft.
        assertEquals("billing@energie.example", reply.getAsJsonObject("sendToContact").get("emailDisplayName").getAsString());
        // The reply mailed out goes to the sender's address with the reply subject built from the
        // document's title.
        app.tap("button_send_email");
        Intent mail = app.sentIntents.get(app.sentIntents.size() - 1);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("billing@energie.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(text(R.string.reply_title, "Electricity bill March"), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void pageSelectionSavedAndForwarded() {
        app.tap("Tax statement 2025").menu("action_pageselection_document");
        // The page selection screen lists the document's pages; a label 2 shows that there is a
        // second page.
        contains("== PageSelectionActivity_", "page_number_label: 2");
        // with no page chosen, Save in More is greyed and refused
        app.menu("pick_action_provider");
        // AppDriver.menu throws an AssertionError for a disabled item; assertThrows catches it so
        // its message can be checked.
        AssertionError refused = assertThrows(AssertionError.class, () -> app.menu("action_save_document"));
        assertTrue(refused.getMessage(), refused.getMessage().contains("is disabled"));
        // the second page chosen by a finger on its tile (a gesture detector's single tap)
        app.tap("page_number_label", 1);
        contains("image check_mark_image_view");
        // With a page chosen, Save in More is enabled and opens a name prompt.
        app.menu("pick_action_provider").menu("action_save_document");
        // the proposed name is made unique by the server
        contains("pageselection_edit_text: Tax statement 2025 (2)");
        // Confirming stores a new document whose _pages list holds only the chosen page, as the
        // backend records it.
        app.menu("action_save_document");
        assertEquals("[\"Details\"]", doc("Tax statement 2025 (2)").get("_pages").toString());
        app.menu("pick_action_provider").menu("action_forward_document");
        // Forwarding the selection starts with the platform channel ticked.
        contains("== ForwardPageSelectionActivity_", "check[x] radio_epof_forward");
        app.menu("action_page_selection_forward_done").tap("manual");
        app.type("firstName", "Lea").type("lastName", "Keller").type("street", "Marktgasse").type("streetNumber", "7")
                .type("zip", "3011").type("city", "Bern").menu("action_continue");
        // The editor carries the selected pages as a PDF under the original file name, and a
        // matching attachment exists on the backend.
        contains("== MessageEditorActivity_", "Tax statement 2025.pdf", "583 B");
        assertNotNull(state.t("attachments").values().stream().filter(a -> a.get("title").getAsString().startsWith("Tax statement 2025"))
                .findFirst().orElse(null));
    }
}
