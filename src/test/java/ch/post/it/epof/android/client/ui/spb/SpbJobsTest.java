package ch.post.it.epof.android.client.ui.spb;

import android.app.DatePickerDialog;

import ch.post.it.epof.android.client.AppDriver;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
 * The post-box service jobs J59-J61 (account and orders, order details, shipping date), each from the app's start
 * against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SpbJobsTest {

    private State state;

    @Before
    public void setUp() {
        BackendServer.start().reset();
        state = BackendServer.state();
    }

    /** From the start (PIN, guided tour, sign-in) to the document list. */
    private AppDriver start() {
        AppDriver app = new AppDriver().start().toMailbox("135790");
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_"));
        return app;
    }

    /** The seeded weekly order 1 becomes an editable extra order with a tracking code. */
    private JsonObject extraOrder() {
        JsonObject order = state.t("orders").get("1");
        order.addProperty("type", 1);
        order.addProperty("trackingInfo", "99.00.123456.12345678");
        return order;
    }

    private JsonObject doc(String title) {
        for (JsonObject d : state.t("docs").values()) {
            if (title.equals(d.get("title").getAsString())) {
                return d;
            }
        }
        throw new AssertionError("no document " + title);
    }

    @Test
    public void j59AccountAndShippingOrders() {
        AppDriver app = start();
        // the account check at start let the drawer load the orders of the active account
        assertTrue(app.screen(), app.screen().contains("Weekly shipment (1)"));
        app.tap("All delivery orders");
        String screen = app.screen();
        assertTrue(screen, screen.startsWith("== SpbAllShippingOrdersListActivity_"));
        assertTrue(screen, screen.contains("Scheduled delivery orders"));
        assertTrue(screen, screen.contains("Weekly shipment (1)"));
    }

    @Test
    public void j60ShippingOrderDetails() {
        extraOrder();
        JsonObject letter = doc("Letter from SBB");
        letter.addProperty("itemStatus", 14);
        letter.addProperty("shippingOrderId", 1);
        AppDriver app = start();
        app.tap("Extra shipment (2)");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Letters to send: 2") && screen.contains("Parcel notice") && screen.contains("Letter from SBB"));

        app.tap("spb_shipping_order_show_tracking");
        assertEquals("https://tracking.example/EasyTrack/submitParcelData.do?formattedParcelCodes=99.00.123456.12345678",
                app.sentIntents.get(app.sentIntents.size() - 1).getData().toString());

        app.longTap("Letter from SBB").menu("action_spb_details_remove_selection");
        assertTrue(app.screen(), app.screen().contains("Letters to send: 1") && !app.screen().contains("Letter from SBB"));
        assertEquals(0, letter.get("shippingOrderId").getAsInt());

        app.menu("action_spb_details_cancel_order").tap("button1").tap("button1");
        assertFalse(state.t("orders").containsKey("1"));
        assertFalse(app.screen(), app.screen().contains("Extra shipment"));
    }

    @Test
    public void j61ChangeShippingDate() {
        JsonObject order = extraOrder();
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
        app.tap("OK").menu("action_spb_details_date_edit").tap("button1");

        SimpleDateFormat shown = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
        assertTrue(app.screen(), app.screen().startsWith("== SpbShippingOrderDetailsActivity_")
                && app.screen().contains(shown.format(day.getTime())));
        Calendar saved = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        saved.setTime(ch.post.it.epof.android.client.rest.helper.StringDateSerializer.stringToDate(order.get("shippingDate").getAsString()));
        assertEquals(day.get(Calendar.DAY_OF_YEAR), saved.get(Calendar.DAY_OF_YEAR));
    }
}
