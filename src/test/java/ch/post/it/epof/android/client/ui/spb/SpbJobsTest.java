/*
 * Drives the post-box screens from a fresh app start against the in-process backend and checks
 * both the UI and the backend's stored data. Each test can first edit the seeded JSON in the
 * shared state (an order, a letter) and then starts the app, so the first load already sees those
 * edits. After taps and menu actions, the same JSON objects are read back, because the backend
 * changes them in place. Screen checks compare text dumps from AppDriver.screen(), which begin
 * with "== " and the activity name. Resource strings are resolved through text() so the checks
 * match the app's own strings.
 */
package ch.post.it.epof.android.client.ui.spb;

import android.app.DatePickerDialog;

import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.NewProcessApplication;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxDocumentRejectedReason;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderType;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import backend.BackendServer;
import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The post-box service jobs (account and orders, order details, shipping date, delivery wizard, actions on
 * physical letters, reject, transfer, envelope), each from the app's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class, qualifiers = "w360dp-h1400dp")
public class SpbJobsTest {

    /**
     * The backend's live data, fetched again after each reset; it is shared by the helpers and the
     * tests, and its objects are changed in place by both the test and the app.
     */
    private State state;

    /**
     * Runs before every test, so edits a test makes to seeded orders and documents are gone before
     * the next test starts.
     */
    @Before
    public void setUp() {
        BackendServer.start().reset();
        state = BackendServer.state();
    }

    /**
     * Formats a string resource with the application's resources, so an assertion expects exactly
     * what the app would display for the same id and arguments.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** From the start (PIN, guided tour, sign-in) to the document list. */
    private AppDriver start() {
        // Goes through the PIN step with the code "135790"; every test starts a new driver from
        // here.
        AppDriver app = new AppDriver().start().toMailbox("135790");
        // The dump is the assertion message, so a wrong start screen fails here and shows what was
        // on screen.
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_"));
        return app;
    }

    /** The seeded weekly order 1 becomes an editable extra order with a tracking code. */
    private JsonObject extraOrder() {
        // Order "1" must be in the seed; this is the live map entry, so the changes below reach
        // the backend. Each caller runs this before start(), so the drawer lists the order as
        // "Extra shipment".
        JsonObject order = state.t("orders").get("1");
        order.addProperty("type", SwissPostBoxShippingOrderType.Extra.getKey());
        // shippingOrderDetails expects this code at the end of the tracking link.
        order.addProperty("trackingInfo", "99.00.123456.12345678");
        return order;
    }

    /**
     * Returns the first document in the state whose title matches; a missing title fails with its
     * name rather than with a null later.
     */
    private JsonObject doc(String title) {
        for (JsonObject d : state.t("docs").values()) {
            if (title.equals(d.get("title").getAsString())) {
                return d;
            }
        }
        // An AssertionError makes the test fail, not error, when the seed lacks the letter.
        throw new AssertionError("no document " + title);
    }

    /** From the start into the inbox, then a letter opened (a letter not yet scanned shows its envelope). */
    private AppDriver open(AppDriver app, String title) {
        // Taps by visible text: first the drawer entry, then the list row with the title.
        app.tap("Inbox").tap(title);
        // Both the document screen and its scan menu entry are required before the caller goes on
        // to use the letter's menu.
        assertTrue(app.screen(), app.screen().startsWith("== DocumentActivity_") && app.screen().contains("menu action_scan_spb"));
        return app;
    }

    /**
     * Item status is stored as the integer key of SwissPostBoxItemStatus, so callers compare it
     * with getKey().
     */
    private int status(JsonObject letter) {
        return letter.get("itemStatus").getAsInt();
    }

    /**
     * The number in brackets is the order's letter count, which is one for the seeded weekly
     * order.
     */
    @Test
    public void accountAndShippingOrders() {
        AppDriver app = start();
        // the account check at start let the drawer load the orders of the active account
        assertTrue(app.screen(), app.screen().contains("Weekly shipment (1)"));
        // Opens the full order list from the drawer; the weekly order has to show up there as well
        // as in the drawer.
        app.tap("All delivery orders");
        String screen = app.screen();
        assertTrue(screen, screen.startsWith("== SpbAllShippingOrdersListActivity_"));
        assertTrue(screen, screen.contains("Scheduled delivery orders"));
        assertTrue(screen, screen.contains("Weekly shipment (1)"));
    }

    @Test
    public void shippingOrderDetails() {
        // Assigning the SBB letter to order 1 adds it to the Parcel notice already there, so the
        // drawer reads "Extra shipment (2)" and the details show "Letters to send: 2".
        extraOrder();
        JsonObject letter = doc("Letter from SBB");
        letter.addProperty("itemStatus", SwissPostBoxItemStatus.ShipRequested.getKey());
        letter.addProperty("shippingOrderId", 1);
        AppDriver app = start();
        app.tap("Extra shipment (2)");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Letters to send: 2") && screen.contains("Parcel notice") && screen.contains("Letter from SBB"));

        // The last intent the app sent has to be a link whose query ends with the tracking code
        // set in extraOrder().
        app.tap("spb_shipping_order_show_tracking");
        assertEquals("https://tracking.example/EasyTrack/submitParcelData.do?formattedParcelCodes=99.00.123456.12345678",
                app.sentIntents.get(app.sentIntents.size() - 1).getData().toString());

        // Removing a letter from the order writes shippingOrderId 0 back to it, and the count goes
        // from 2 to 1.
        app.longTap("Letter from SBB").menu("action_spb_details_remove_selection");
        assertTrue(app.screen(), app.screen().contains("Letters to send: 1") && !app.screen().contains("Letter from SBB"));
        assertEquals(0, letter.get("shippingOrderId").getAsInt());
        // removing its last letter would cancel the order: the question says so; Cancel keeps it
        String ask = app.longTap("Parcel notice").menu("action_spb_details_remove_selection").screen();
        assertTrue(ask, ask.contains(text(R.string.spb_remove_docs_delete_shipping_order_confirmation_message)));
        // After Cancel the Parcel notice stays selected, so the destroy action below applies to
        // it.
        app.tap("button2");
        // a letter of the order destroyed instead leaves it too
        JsonObject parcel = doc("Parcel notice");
        // button1 is the positive button of the destroy confirmation.
        app.menu("action_spb_details_destroy_selection").tap("button1");
        assertTrue(app.screen(), app.screen().contains("Letters to send: 0") && !app.screen().contains("Parcel notice"));
        assertEquals(SwissPostBoxItemStatus.DestroyRequested.getKey(), status(parcel));
        // Destroying the letter takes it off the order, leaving itemCount 0 while the order itself
        // still exists.
        assertEquals(0, state.t("orders").get("1").get("itemCount").getAsInt());

        // Cancelling takes two confirmations in a row; after them the order is deleted from the
        // backend and gone from the drawer.
        app.menu("action_spb_details_cancel_order").tap("button1").tap("button1");
        assertFalse(state.t("orders").containsKey("1"));
        assertFalse(app.screen(), app.screen().contains("Extra shipment"));
    }

    @Test
    public void changeShippingDate() {
        // The order address is replaced by a copy with another name and town, and the
        // standard-address flag is cleared, so the test can show that a date change leaves the
        // address alone.
        JsonObject order = extraOrder();
        // an order to another address than the user's own
        JsonObject other = order.getAsJsonObject("addressFrom").deepCopy();
        other.addProperty("firstName", "Sofia");
        other.addProperty("lastName", "Keller");
        other.addProperty("zip", "8001");
        other.addProperty("city", "Zürich");
        other.remove("lines");
        order.add("addressFrom", other);
        order.addProperty("isStandardAddress", false);
        AppDriver app = start();
        app.tap("Extra shipment (1)").tap("spb_details_shipping_order_date").tap("spb_shipping_order_edit_date");
        // the next weekday after the current shipping date
        Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        day.setTime(ch.post.it.epof.android.client.rest.helper.StringDateSerializer.stringToDate(order.get("shippingDate").getAsString()));
        do {
            day.add(Calendar.DAY_OF_MONTH, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker()
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // OK closes the picker, the menu action saves the date and button1 confirms the change.
        app.tap("OK").menu("action_spb_details_date_edit").tap("button1");

        // The details screen shows the date as two-digit day and month, then a four-digit year,
        // separated by dots.
        SimpleDateFormat shown = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        assertTrue(app.screen(), app.screen().startsWith("== SpbShippingOrderDetailsActivity_")
                && app.screen().contains(shown.format(day.getTime())));
        // The saved date is read back in UTC and only its day of the year is compared, so the time
        // of day stored with it plays no part.
        Calendar saved = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        saved.setTime(ch.post.it.epof.android.client.rest.helper.StringDateSerializer.stringToDate(order.get("shippingDate").getAsString()));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
        // the order keeps its address
        assertEquals("Keller", order.getAsJsonObject("addressFrom").get("lastName").getAsString());
    }

    @Test
    public void shipThroughDeliveryWizard() {
        // Kept so that after saving, the new order can be found through the shippingOrderId the
        // backend writes into this letter.
        JsonObject letter = doc("Letter from Swisscom");
        AppDriver app = open(start(), "Letter from Swisscom").menu("action_shipping_spb");
        // a new extra order; the other address, chosen, shows its mark; empty, it can't go on until it is filled in
        app.tap(text(R.string.spb_new_extra)).tap("btnNext").tap("spb_shipping_other_address_container");
        // Choosing the other address moves the check mark there; with no address filled in, Next
        // stays disabled.
        assertTrue(app.screen(), app.screen().contains("image spb_shipping_other_address_check")
                && !app.screen().contains("image spb_shipping_standard_address_check"));
        assertFalse(app.view("btnNext").isEnabled());
        app.tap("button_edit_other_address").tap("btnNext");
        ((android.widget.Spinner) app.view("spb_wizard_shipping_salutation_spinner")).setSelection(2);
        app.type("spb_wizard_shipping_firstname_edit", "Lea").type("spb_wizard_shipping_lastname_edit", "Muster")
                .type("spb_wizard_shipping_street_edit", "Bahnhofstrasse").type("spb_wizard_shipping_street_nr_edit", "5")
                .type("spb_wizard_shipping_account_zip_edit", "8001").type("spb_wizard_shipping_city_edit", "Zürich").tap("btnNext");
        // The summary joins name, street, number, zip and city with single spaces.
        assertTrue(app.screen(), app.screen().contains("Lea Muster Bahnhofstrasse 5 8001 Zürich"));
        // with the proposed date and a tapped tariff, the only one checked; a Swiss address needs no customs declaration
        app.tap("btnNext").tap("spb_shipping_tarif_priority");
        for (String tariff : new String[]{"economy", "priority", "urgent"}) {
            assertEquals(tariff, tariff.equals("priority"), ((android.widget.Checkable) app.view("spb_shipping_tarif_" + tariff)).isChecked());
        }
        app.tap("btnNext");
        // A Swiss address gives a price of 4.50 CHF and no customs-declaration checkbox on the
        // confirmation.
        assertTrue(app.screen(), app.screen().startsWith("== SwissPostBoxShippingOrderConfirmationActivity_")
                && app.screen().contains("4.50 CHF") && !app.screen().contains("spb_shipping_checkBox_border_declaration"));
        // the delivery address below the date and tariff is on the screen, marked as editable
        assertTrue(app.view("spb_shipping_address").getGlobalVisibleRect(new android.graphics.Rect())
                && app.view("spb_shipping_address_edit_icon").getGlobalVisibleRect(new android.graphics.Rect()));
        app.menu("action_save_order_confirmation").tap("button1");

        // Order ids are the state's map keys, so the letter's numeric id is read as a string.
        JsonObject order = state.t("orders").get(letter.get("shippingOrderId").getAsString());
        assertEquals(SwissPostBoxShippingOrderType.Extra.getKey(), order.get("type").getAsInt());
        // Each field is followed by a space, so the expected string ends with one.
        StringBuilder address = new StringBuilder();
        for (String field : new String[]{"salutation", "firstName", "lastName", "street", "streetNumber", "zip", "city"}) {
            address.append(order.getAsJsonObject("addressFrom").get(field).getAsString()).append(' ');
        }
        assertEquals("2 Lea Muster Bahnhofstrasse 5 8001 Zürich ", address.toString());
        // The order has to record that it goes to an address other than the standard one.
        assertFalse(order.get("isStandardAddress").getAsBoolean());
        assertEquals(SwissPostBoxItemStatus.ShipRequested.getKey(), status(letter));
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_") && app.screen().contains("Extra shipment (1)"));

        // a letter abroad: the country picked from the field's list of matches, the contents declared for customs
        JsonObject abroad = doc("Registered letter");
        // The same wizard steps as above, but with the country option set to abroad, which brings
        // up the foreign address fields.
        app.tap("Registered letter").menu("action_shipping_spb").tap(text(R.string.spb_new_extra)).tap("btnNext")
                .tap("spb_shipping_other_address_container").tap("button_edit_other_address")
                .tap("spb_shipping_address_option_country_abroad").tap("btnNext");
        ((android.widget.Spinner) app.view("spb_wizard_shipping_salutation_spinner")).setSelection(1);
        app.type("spb_wizard_shipping_firstname_edit", "Luca").type("spb_wizard_shipping_lastname_edit", "Rossi")
                .type("spb_wizard_shipping_addressline1_edit", "Via Roma 12").type("spb_wizard_shipping_foreigncity_edit", "Milano")
                .type("spb_wizard_shipping_account_foreignzip_edit", "20121").type("spb_wizard_shipping_country_edit", "Ital");
        // A dump that ends with a popup holding one line shows "Italy" is the only suggestion for
        // "Ital".
        assertTrue(app.screen(), app.screen().endsWith("-- popup\ntext text1: Italy\n"));
        // a zip with a sign no postal code holds is refused
        app.tap("Italy").type("spb_wizard_shipping_account_foreignzip_edit", "20121_");
        assertFalse(app.view("btnNext").isEnabled());
        // A foreign address adds a customs step whose value, phone and description are saved on
        // the order itself, not on its address.
        app.type("spb_wizard_shipping_account_foreignzip_edit", "20121").tap("btnNext").tap("btnNext").type("spb_shipping_border_declaration_value", "120")
                .type("spb_shipping_border_declaration_telephone", "+39021234567")
                .type("spb_shipping_border_declaration_description", "Documents").tap("btnNext");
        app.menu("action_save_order_confirmation").tap("button1");
        // The picked country is stored as the ISO code "IT".
        order = state.t("orders").get(abroad.get("shippingOrderId").getAsString());
        address.setLength(0);
        for (String field : new String[]{"addressLine1", "foreignZip", "foreignCity", "countryISO"}) {
            address.append(order.getAsJsonObject("addressFrom").get(field).getAsString()).append(' ');
        }
        for (String field : new String[]{"valueOfGoods", "receiverTelephoneNumber", "orderDescription"}) {
            address.append(order.get(field).getAsString()).append(' ');
        }
        assertEquals("Via Roma 12 20121 Milano IT 120 +39021234567 Documents ", address.toString());
    }

    @Test
    public void actionsOnPhysicalLetter() {
        // A letter never scanned cannot be rescanned, so the first action only shows a dialog with
        // the reason.
        JsonObject swisscom = doc("Letter from Swisscom");
        // a refused action (a rescan of a letter never scanned) says why
        AppDriver app = open(start(), "Letter from Swisscom").menu("action_rescan_spb");
        assertTrue(app.screen(), app.screen().contains("-- dialog") && app.screen().contains("Not possible in the current status"));
        app.tap("button1").tap("Letter from Swisscom").menu("action_scan_spb");
        assertEquals(SwissPostBoxItemStatus.ScanRequested.getKey(), status(swisscom));
        // Cancelling the scan request puts the letter back to Received.
        app.tap("Letter from Swisscom").menu("action_cancel_spb");
        assertEquals(SwissPostBoxItemStatus.Received.getKey(), status(swisscom));
        app.tap("Letter from Swisscom").menu("action_destroy_spb").tap("button1");
        assertEquals(SwissPostBoxItemStatus.DestroyRequested.getKey(), status(swisscom));
        app.tap("Registered letter").menu("action_scan_and_destroy_spb").tap("button1");
        assertEquals(SwissPostBoxItemStatus.ScanAndDestroyRequested.getKey(), status(doc("Registered letter")));
        app.tap("Letter from SBB").menu("action_rescan_spb");
        assertEquals(SwissPostBoxItemStatus.RescanRequested.getKey(), status(doc("Letter from SBB")));
        // The list then shows the three requested states by their resource labels.
        assertTrue(app.screen(), app.screen().contains(text(R.string.spb_item_status_destroy_requested))
                && app.screen().contains(text(R.string.spb_item_status_scan_and_destroy_requested)) && app.screen().contains(text(R.string.spb_item_status_rescan_requested)));
    }

    @Test
    public void rejectLetter() {
        // Picking the return-to-sender reason stores both its key and its label text on the
        // letter.
        JsonObject letter = doc("Registered letter");
        AppDriver app = open(start(), "Registered letter").menu("action_reject_spb")
                .tap("spb_rejection_reason_rejected").menu("action_save_swisspostbox_reject");
        assertEquals(SwissPostBoxItemStatus.RejectRequested.getKey(), status(letter));
        assertEquals(SwissPostBoxDocumentRejectedReason.ReturnToSender.getKey(), letter.get("_rejectedReason").getAsInt());
        assertEquals(text(R.string.spb_reject_reason_return_to_sender),
                letter.get("_rejectedText").getAsString());
        assertTrue(app.screen(), app.screen().contains(text(R.string.spb_item_status_reject_requested)));
        // a scanned letter is rejected with a description
        JsonObject scanned = doc("Letter from SBB");
        // A second reason, false delivery, takes a free-text description; the letter again becomes
        // RejectRequested.
        app.tap("Letter from SBB").menu("action_reject_spb").tap("spb_rejection_reason_false_delivery")
                .type("spb_rejection_reason_description", "Addressed to my neighbour").menu("action_save_swisspostbox_reject");
        assertEquals(SwissPostBoxItemStatus.RejectRequested.getKey(), status(scanned));
    }

    @Test
    public void transferLetter() {
        // The list of people to transfer to leaves out the user herself, Anna Muster.
        JsonObject letter = doc("Letter from Swisscom");
        AppDriver app = open(start(), "Letter from Swisscom").menu("action_transfer_spb");
        assertFalse(app.screen(), app.screen().contains("Anna Muster"));
        app.tap("Marco Rossi").menu("action_save_swisspostbox_transfer");
        // The letter object still held here carries the new owner's profile id, while the user's
        // document map no longer has it.
        assertEquals("1002", letter.get("userProfileId").getAsString());
        assertFalse(state.t("docs").containsKey(letter.get("id").getAsString()));
        // Back in the list, the transferred letter is no longer shown.
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_") && !app.screen().contains("Letter from Swisscom"));
    }

    @Test
    public void envelopeImage() {
        // Opened through the envelope action; the letter's screen offers this action only for a
        // scanned letter.
        AppDriver app = open(start(), "Letter from SBB").menu("action_show_swisspostbox_envelop");
        // the scanned letter keeps its envelope as its attachment, shown with the way back to the letter
        assertTrue(app.screen(), app.screen().contains("text -: Envelope") && app.screen().contains("menu action_show_swisspostbox_doc"));
        // and back to the letter, past the attachment list
        app.menu("action_show_swisspostbox_doc");
        // Going back drops the envelope attachment and brings back the envelope action.
        assertTrue(app.screen(), !app.screen().contains("text -: Envelope") && app.screen().contains("menu action_show_swisspostbox_envelop"));
    }
}
