/*
 * Drives the app through its payment flows with AppDriver and checks each outcome twice: in the
 * dumped screen text and in the JSON records of BackendServer's state. Each test first edits the
 * server's invoices or contracts, then calls start() to reach the item list, taps and menus
 * through a flow, and finally reads the invoice status back by title. The helpers read the shared
 * state field, so they only work after setUp has run. invoice() fails the test when no invoice has
 * the title. wizard() and confirmAtBank() assert which activity is showing, so a flow that lands
 * elsewhere fails at that step and the screen dump is the message.
 */
package ch.post.it.epof.android.client.ui.payments;

import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.NewProcessApplication;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.domain.model.PaymentType;

import android.Manifest;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment jobs, each from the app's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class, qualifiers = "w360dp-h3000dp")
public class PaymentJobsTest {

    /** The CLX form's confirmation field, found by its hint (the server builds the form). */
    private static final String TAN = "Confirmation code (Required)";

    /**
     * Gives each test a fresh directory that is removed afterwards; only the scan test writes into
     * it, for the slip image.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Set anew in setUp. Edits made before start() are what the app loads, and reads after a flow
     * show what the app sent back.
     */
    private State state;

    @Before
    public void setUp() {
        // Reset comes before taking the state, so the field refers to clean data and no status
        // change from an earlier test leaks into this one.
        BackendServer.start().reset();
        state = BackendServer.state();
    }

    /**
     * Resolves the string resource with its format arguments through the Robolectric application,
     * so assertions match the app's own wording.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private AppDriver start() {
        // The assertion's message is the screen dump, so a start that lands elsewhere shows where
        // it ended up.
        AppDriver app = new AppDriver().start().toMailbox("482916");
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_"));
        return app;
    }

    /** The server's invoice with this title. */
    private JsonObject invoice(String title) {
        // Scans all invoices and returns the first with an exact title match; with duplicate
        // titles, which one wins depends on the map's iteration order.
        for (JsonObject i : state.t("invoices").values()) {
            if (title.equals(i.get("title").getAsString())) {
                return i;
            }
        }
        // An AssertionError names the missing title instead of letting a null reach the caller's
        // get().
        throw new AssertionError("no invoice " + title);
    }

    /** A second slip on the electricity bill. */
    private JsonObject secondInvoice() {
        // The deep copy leaves the original bill untouched. Setting id 901 and storing it under
        // the key "901" keeps the record's id and its map key in step, and the returned object is
        // the one in the map, so callers' later edits reach the server.
        JsonObject copy = invoice("Electricity bill March").deepCopy();
        copy.addProperty("id", 901);
        copy.addProperty("title", "Water");
        copy.addProperty("paymentTitle", "Water");
        copy.addProperty("amount", 12.5);
        state.t("invoices").put("901", copy);
        return copy;
    }

    /** Through the payment wizard's steps up to the payment order form. */
    private void wizard(AppDriver app) {
        // Taps Next only while the pay wizard is still showing: zero taps if it is already past,
        // and at most six, so a wizard that never advances fails on the assertion below instead of
        // looping.
        for (int i = 0; i < 6 && app.screen().startsWith("== DocumentPayActivity_"); i++) {
            app.tap("btnNext");
        }
        assertTrue(app.screen(), app.screen().startsWith("== PaymentOrderActivity_"));
    }

    /** The e-banking (CLX) confirmation: the code, then continue. */
    private void confirmAtBank(AppDriver app) {
        assertTrue(app.screen(), app.screen().startsWith("== ClxPaymentActivity_"));
        // The confirmation field is found by its hint; the success text must then be on the
        // screen.
        app.type(TAN, "123456").menu("continue_item");
        assertTrue(app.screen(), app.screen().contains(text(R.string.clx_payment_success)));
    }

    private int status(String title) {
        // Returned as an int so it can be compared with the InvoiceStatus keys.
        return invoice(title).get("invoiceStatus").getAsInt();
    }

    @Test
    public void payAnInvoiceFromTheDocument() {
        // With the IBAN nulled, the account step shows an empty field that the test must fill in.
        invoice("Electricity bill March").add("beneficiaryIBAN", JsonNull.INSTANCE); // the slip's account was not read
        AppDriver app = start();
        app.tap("Inbox").settle().tap("Electricity bill March").menu("action_pay_invoice_document");
        assertTrue(app.screen(), app.screen().startsWith("== DocumentPayActivity_"));
        // past the hint: the payee's account (its IBAN, typed into the empty field), the amount, the payee with its country
        String account = app.tap("btnNext").screen();
        assertTrue(account, account.contains("text -: " + text(R.string.title_activity_bind_e_pay_id)));
        // Fills the empty field left by the nulled IBAN.
        app.type("payment_wizard_account_number_view", "CH4431999123000889012");
        // Two taps: past the account step, then past the amount step, which lands on the payee.
        String payee = app.tap("btnNext").tap("btnNext").screen();
        assertTrue(payee, payee.contains("text -: Payee") && payee.contains("payment_wizard_account_account_country_view: Switzerland"));
        wizard(app);
        String form = app.screen();
        assertTrue(form, form.contains("payment_amount: 84.35 CHF"));
        assertTrue(form, form.contains("Private account (CH2600790011623852957)"));
        // a QR bill has no in-favour-of step to enter a final beneficiary in, and no in-favour-of, reason or reference row
        assertTrue(form, !form.contains("payment_fill_in_favor_of") && !form.contains("payment_in_favor_of_label")
                && !form.contains("payment_reason_label") && !form.contains("payment_reference_no_label"));
        // the rows below the payee's IBAN are on the screen
        assertTrue(app.view("payment_to").getGlobalVisibleRect(new android.graphics.Rect()));
        // Saves the order, then picks Transmit in the dialog that follows, which hands over to the
        // bank confirmation.
        app.menu("action_save_or_save_and_pay_payment_order").tap("Transmit");
        confirmAtBank(app);
        // Only a transmitted and confirmed order reaches Sent on the server.
        assertEquals(InvoiceStatus.Sent.getKey(), status("Electricity bill March")); // sent to the bank
    }

    @Test
    public void transmitSeveralPaymentsFromTheList() {
        // With the copy added, the e-pay list holds two payable invoices to select.
        secondInvoice();
        AppDriver app = start();
        app.tap(text(R.string.e_post_pay));
        assertTrue(app.screen(), app.screen().startsWith("== MultiplePaymentOrderActivity_"));
        // The long tap starts the selection with Water, and the plain tap adds the bill;
        // "selection 2" proves both are in it.
        app.longTap("Water").tap("Electricity bill March");
        assertTrue(app.screen(), app.screen().contains("selection 2"));
        app.menu("action_transmit_payments");
        // Each selected payment gets its own wizard, so the second payment needs the same call
        // again after Next.
        wizard(app);
        // the first payment's form and the back/next bar below it are on the screen
        assertTrue(app.view("payment_amount").getGlobalVisibleRect(new android.graphics.Rect())
                && app.view("navigation_multiple_payment_next").getGlobalVisibleRect(new android.graphics.Rect()));
        app.tap("navigation_multiple_payment_next");
        wizard(app);
        // Next on the last payment leads to the summary instead of another form.
        app.tap("navigation_multiple_payment_next");
        assertTrue(app.screen(), app.screen().contains("Payment summary"));
        app.menu("action_save_payment_order").tap("Transmit");
        confirmAtBank(app);
        // Continuing after the bank's success returns to the list, which now shows the
        // transmission result.
        app.menu("continue_item");
        String screen = app.screen();
        assertTrue(screen, screen.startsWith("== MultiplePaymentOrderActivity_"));
        assertTrue(screen, screen.contains("menu action_done_payment_order"));
        // each heading above its own list, the empty list's text in its place
        int transmitted = screen.indexOf("textView_successful_payments:"), failed = screen.indexOf("textView_failed_payments:");
        assertTrue(screen, transmitted >= 0 && transmitted < screen.indexOf("Water") && screen.indexOf("Water") < failed
                && failed < screen.indexOf("textView_failed_payments_list_empty_view:"));
        assertEquals(InvoiceStatus.Sent.getKey(), status("Electricity bill March"));
        assertEquals(InvoiceStatus.Sent.getKey(), status("Water"));
    }

    @Test
    public void filterInvoicesByPaymentStatus() {
        // Only the copy is marked Paid; the bill keeps its status, so the default filter shows the
        // bill and hides Water.
        secondInvoice().addProperty("invoiceStatus", InvoiceStatus.Paid.getKey());
        AppDriver app = start();
        app.tap(text(R.string.e_post_pay));
        assertTrue(app.screen(), app.screen().contains("Electricity bill March"));
        app.menu("action_filter_payments");
        assertTrue(app.screen(), app.screen().startsWith("== MultiplePaymentFilterActivity_")
                && app.screen().contains(text(R.string.invoicedata_status_donotpay)) && app.screen().contains(text(R.string.invoicedata_status_sent)));
        // the default filter (open, ready to pay, rejected) traded for paid only
        app.tap(text(R.string.invoicedata_status_open)).tap(text(R.string.invoicedata_status_readytopay)).tap(text(R.string.invoicedata_status_rejected))
                .tap(text(R.string.invoicedata_status_paid)).menu("action_save_payment_filter");
        // Each tap above flips one status, so the filter now holds paid alone and only Water
        // should be listed.
        String screen = app.screen();
        assertTrue(screen, screen.startsWith("== MultiplePaymentOrderActivity_"));
        assertTrue(screen, screen.contains("Water"));
        assertTrue(screen, !screen.contains("Electricity bill March"));
    }

    @Test
    public void viewAndAddToThePaymentStatusHistory() {
        AppDriver app = start();
        app.tap("Inbox").settle().tap("Electricity bill March").menu("action_show_paymenthistory");
        assertTrue(app.screen(), app.screen().startsWith("== PaymentStatusHistoryActivity_"));
        // Adds a status entry carrying a note; the asserts then expect paid both on the screen and
        // on the server, plus a matching history record.
        app.menu("action_add_payment_status").type("payment_history_add_status_notes", "Paid at the counter").menu("action_end");
        String screen = app.screen();
        assertTrue(screen, screen.contains(text(R.string.invoicedata_status_paid)));
        assertTrue(screen, screen.contains("Paid at the counter"));
        assertEquals(InvoiceStatus.Paid.getKey(), status("Electricity bill March"));
        // The entry just added is expected at the end of the server's history list.
        assertEquals("Paid at the counter", state.paymentHistory.get(state.paymentHistory.size() - 1).get("remark").getAsString());
    }

    /** The e-pay list, filtered to the sent payments, and the sent electricity bill opened from it. */
    private AppDriver openSentPayment() {
        // Edits the bill before start() so the app loads it as sent and read-only.
        JsonObject bill = invoice("Electricity bill March");
        bill.addProperty("invoiceStatus", InvoiceStatus.Sent.getKey());
        bill.addProperty("isReadOnly", true);
        AppDriver app = start();
        // Adds Sent to the filter so the sent bill appears in the list.
        app.tap(text(R.string.e_post_pay)).menu("action_filter_payments").tap(text(R.string.invoicedata_status_sent)).menu("action_save_payment_filter");
        app.tap("Electricity bill March");
        assertTrue(app.screen(), app.screen().contains(text(R.string.invoicedata_status_sent)));
        return app;
    }

    @Test
    public void updateThePaymentStatusFromTheBank() {
        AppDriver app = openSentPayment();
        app.menu("action_update_invoice_status");
        assertTrue(app.screen(), app.screen().startsWith("== ClxPaymentStatusUpdateActivity_"));
        // the bank that answers heads the screen with its logo
        assertTrue(app.screen(), app.screen().contains("image financial_institute_logo"));
        // an empty password is refused: the bank asks again
        app.menu("update_payment_continue_item");
        // Continuing with an empty password brings back the password prompt rather than an update.
        assertTrue(app.screen(), app.screen().contains("Enter your e-banking password"));
        app.type("E-banking password (Required)", "secret").menu("update_payment_continue_item");
        // The bank's answer turns the one sent bill into a paid one.
        assertTrue(app.screen(), app.screen().contains("1 payments updated"));
        assertEquals(InvoiceStatus.Paid.getKey(), status("Electricity bill March")); // paid according to the bank
        // back on the payment, which shows the bank's status
        app.menu("update_payment_continue_item");
        assertTrue(app.screen(), app.screen().contains(text(R.string.invoicedata_status_paid)));
        // back in the list of sent payments, the paid bill is gone: the list says it is empty
        app.back();
        // The list is still filtered to sent payments, so the bill, now paid, drops out and the
        // empty-list text appears.
        assertTrue(app.screen(), app.screen().startsWith("== MultiplePaymentOrderActivity_") && !app.screen().contains("Electricity bill March")
                && app.screen().contains(text(R.string.label_no_payments)));
    }

    @Test
    public void copyAnInvoice() {
        // Set before openSentPayment so the bill is loaded with this type, and the copy inherits
        // it.
        invoice("Electricity bill March").addProperty("paymentType", PaymentType.BESR.getKey()); // its slip may name a final beneficiary
        AppDriver app = openSentPayment();
        app.menu("copy_payment_order");
        String screen = app.screen();
        assertTrue(screen, screen.startsWith("== PaymentOrderActivity_"));
        assertTrue(screen, screen.contains(text(R.string.invoicedata_status_open)));
        // The copy is found on the server by the original title plus " (copy)" and starts open.
        assertEquals(InvoiceStatus.Open.getKey(), status("Electricity bill March (copy)"));
        // the copy, without a final beneficiary, gets one in the in-favour-of step
        app.tap("payment_fill_in_favor_of");
        assertTrue(app.screen(), app.screen().startsWith("== DocumentPayActivity_")
                && app.screen().contains("text -: " + text(R.string.payment_in_favor_of_label)));
    }

    @Test
    public void revokeAnMdpPaymentOrder() {
        // the payment was sent from the default account, a retailer (MDP) one
        for (JsonObject c : state.t("contracts").values()) {
            // Clears the default flag on every existing account so the new account added below is
            // the only default.
            for (JsonElement a : c.getAsJsonArray("accounts")) {
                a.getAsJsonObject().addProperty("isDefault", false);
            }
        }
        JsonObject account = new JsonObject();
        account.addProperty("id", 951);
        account.addProperty("iban", "CH5604835012345678009");
        account.addProperty("description", "Migros e-pay");
        account.addProperty("isDefault", true);
        account.addProperty("bankName", "Migros Bank");
        // The account's contractId, the contract's id and its map key "950" all use the same
        // number.
        account.addProperty("contractId", 950);
        JsonObject contract = new JsonObject();
        contract.addProperty("id", 950);
        contract.addProperty("clearingNumber", "8401");
        contract.addProperty("contractType", "Mdp");
        contract.addProperty("financialInstitute", "Migros Bank");
        contract.add("accounts", new JsonArray());
        contract.getAsJsonArray("accounts").add(account);
        // Stored before openSentPayment, so the app loads this contract at start.
        state.t("contracts").put("950", contract);
        AppDriver app = openSentPayment();
        app.menu("action_revoke_payment_order");
        assertTrue(app.screen(), app.screen().contains(text(R.string.revoke_payment_alert_success_title)));
        // Revoking returns the bill from sent to open on the server.
        assertEquals(InvoiceStatus.Open.getKey(), status("Electricity bill March")); // open again
    }

    @Test
    public void scanAndPayAPayingInSlip() throws Exception {
        // the camera stand-in sees a landscape A-format slip
        File slip = folder.newFile("slip.png");
        // A fresh TYPE_INT_RGB image is all black; 420 by 297 pixels makes it wider than tall.
        ImageIO.write(new BufferedImage(420, 297, BufferedImage.TYPE_INT_RGB), "png", slip);
        // The scanner reads its image path from this property; the finally block clears it so
        // other tests don't pick it up.
        System.setProperty("scanner.image", slip.getPath());
        // Loads OpenCV's native library into this JVM before any scan runs.
        nu.pattern.OpenCV.loadLocally();
        // Grants camera and storage permissions through Robolectric's shadow, so no permission
        // prompt stops the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            AppDriver app = start();
            app.tap("button_add_item").tap("Scan and pay");
            assertTrue(app.screen(), app.screen().contains("successful_scan_count: 1"));
            app.menu("action_continue").menu("action_save");
            // Waits until the pay button shows, since saving the scan finishes later than the menu
            // tap.
            app.until(() -> app.screen().contains(text(R.string.scan_and_pay_button_pay)));
            app.tap(text(R.string.scan_and_pay_button_pay));
            assertTrue(app.screen(), app.screen().startsWith("== DocumentPayActivity_"));
            JsonObject scanned = invoice("Payment slip");
            assertEquals(InvoiceStatus.Open.getKey(), scanned.get("invoiceStatus").getAsInt());
            // The scanned invoice's document id must be a key in the server's blobs, which shows
            // the image was uploaded.
            assertTrue(state.blobs.containsKey(scanned.get("documentId").getAsString()));
        } finally {
            // Runs even when an assert fails, so the property never outlives this test.
            System.clearProperty("scanner.image");
        }
    }
}
