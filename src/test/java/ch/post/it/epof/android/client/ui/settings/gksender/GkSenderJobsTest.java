package ch.post.it.epof.android.client.ui.settings.gksender;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import backend.BackendServer;
import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.NewProcessApplication;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;
import ch.post.it.epof.android.client.process.providers.services.EpofMessagingService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The digital sender jobs, each from the start: sign-in, PIN, mailbox, settings, "digital senders". */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class)
public class GkSenderJobsTest {

    private AppDriver app;

    @Before
    public void startAndOpenDigitalSenders() {
        BackendServer.start().reset();
        app = new AppDriver().start().toMailbox("135790");
        app.tap("navigation_setting_icon").tap("button_manage_digital_senders");
    }

    @After
    public void quit() {
        app.quit();
    }

    /** The hub counts my, the available and the recommended senders; the lists show them. */
    @Test
    public void browseAvailableAndRecommendedSenders() {
        String hub = app.screen();
        assertTrue(hub, hub.startsWith("== GkSenderManageSubscriptionActivity_"));
        // each row shows its word above its count
        String mine = RuntimeEnvironment.getApplication().getString(R.string.gksender_subscription_list_activity_subtitle);
        String all = RuntimeEnvironment.getApplication().getString(R.string.manage_sender_available_text);
        assertTrue(hub, hub.contains(mine + "\ntext manage_sender_connected_counter: 1") && hub.contains(all + "\ntext manage_sender_available_counter: 6"));

        String available = app.tap("manage_sender_available").screen();
        for (String name : new String[]{"Energie Bern AG", "Krankenkasse Helvetia", "Mobiliar", "SBB", "Steuerverwaltung Bern", "Swisscom"}) {
            assertTrue(available, available.contains("list_item_sender_name: " + name));
        }
        // a query filters the list
        String found = app.menu("search").type("search_src_text", "energie").screen();
        assertTrue(found, found.contains("list_item_sender_name: Energie Bern AG") && !found.contains("Swisscom"));
        found = app.type("search_src_text", "xyz").screen();
        assertFalse(found, found.contains("list_item_sender_name"));
        String recommended = app.back().tap("manage_sender_recommended").screen();
        assertTrue(recommended, recommended.contains("Swisscom") && recommended.contains("SBB") && !recommended.contains("Mobiliar")
                && !recommended.contains(RuntimeEnvironment.getApplication().getString(R.string.gksender_subscription_list_empty_recommended_list_text)));
    }

    /** What the sender knows of a person (its customer number is on the person's last invoice). */
    private static JsonObject customer(String sender, String person) {
        return BackendServer.state().get("senders", sender).getAsJsonObject("_customers").getAsJsonObject(person);
    }

    /** Answers the two security questions: the customer number typed, the birth date (the second field) picked in the date picker. */
    private void answer(String customerNumber, int year, int month, int day) {
        app.type("gksender_text_input_edit_text", customerNumber).tap("gksender_text_input_edit_text", 1);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(year, month, day);
        app.tap("OK").tap("button_confirm");
    }

    /** A wrong birth date is refused and nothing is subscribed; the right answers subscribe the user to Swisscom. */
    @Test
    public void subscribeWithUniqueKeyAndSecurityQuestions() {
        app.tap("manage_sender_available").tap("Swisscom");
        String number = customer("sps-swisscom", "self").get("customerNumber").getAsString();
        answer(number, 1981, Calendar.JANUARY, 31);
        String refused = app.screen();
        assertTrue(refused, refused.startsWith("== GkSenderRegistrationActivity_") && refused.contains("The answers do not match our records"));
        assertFalse(BackendServer.state().t("subs").containsKey("sps-swisscom"));

        answer(number, 1980, Calendar.JANUARY, 31);
        String result = app.screen();
        assertTrue(result, result.startsWith("== GkSenderRegistrationResultActivity_")
                && result.contains(RuntimeEnvironment.getApplication().getString(R.string.gksender_security_result_ok_description)));
        assertEquals(GkSenderSubscriptionStatus.Empty.getKey(), BackendServer.state().get("subs", "sps-swisscom").get("status").getAsInt());
    }

    /** SBB matches by address: the form shows the user's address, confirming subscribes (pending the sender's check). */
    @Test
    public void subscribeByAddressMatching() {
        String form = app.tap("manage_sender_available").tap("SBB").screen();
        assertTrue(form, form.contains("gksender_address_matching_pk_address: Anna Muster Musterstrasse 12 3011 Bern"));
        // the mail button hands a plain-text mail to the sender to the device's mail apps
        Intent mail = app.tap("gksender_address_matching_mail_btn").sentIntents.get(app.sentIntents.size() - 1);
        assertEquals("text/plain", mail.getType());
        assertEquals("service@sps-sbb.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // one I get letters from already: the server's 409 shows the message and closes the waiting dialog
        BackendServer.state().t("subs").put("sps-sbb", new JsonObject());
        String refused = app.menu("action_confirm").screen();
        BackendServer.state().t("subs").remove("sps-sbb");
        assertTrue(refused, refused.contains(RuntimeEnvironment.getApplication().getString(R.string.gksender_security_questions_alert_error_description)));
        assertFalse(refused, ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        app.tap("button1").tap("SBB");
        String hub = app.menu("action_confirm").screen();
        assertEquals(GkSenderSubscriptionStatus.VerificationBySenderPending.getKey(), BackendServer.state().get("subs", "sps-sbb").get("status").getAsInt());
        assertTrue(hub, hub.startsWith("== GkSenderManageSubscriptionActivity_") && hub.contains("manage_sender_connected_counter: 2"));
    }

    /** My subscriptions list Energie Bern AG; selecting it and deleting unsubscribes it on the server. */
    @Test
    public void listSubscriptionsAndUnsubscribe() {
        String list = app.tap("manage_sender_connected").screen();
        assertTrue(list, list.contains("list_item_sender_name: Energie Bern AG"));
        app.longTap("Energie Bern AG").menu("action_delete_multi_senders")
                .tap(RuntimeEnvironment.getApplication().getString(R.string.remove));
        assertFalse(BackendServer.state().t("subs").containsKey("sps-energie-be"));
        assertFalse(app.screen(), app.screen().contains("Energie Bern AG"));
    }

    /** Krankenkasse Helvetia's household: Lea answers her questions, her e-mail is her notification channel; she waits for her consent. */
    @Test
    public void registerHouseholdMemberWithNotificationChannel() {
        String household = app.tap("manage_sender_available").tap("Krankenkasse Helvetia").screen();
        assertTrue(household, household.contains("Muster Lea") && household.contains("Muster Tim"));
        JsonObject lea = BackendServer.state().get("members", "sps-helvetia").getAsJsonArray("possible").get(1).getAsJsonObject();
        app.tap("Muster Lea");
        answer(customer("sps-helvetia", lea.get("personKey").getAsString()).get("customerNumber").getAsString(), 2008, Calendar.MAY, 14);
        app.type("email_text_input_edit_text", "lea@example.com").tap("gksender_confirm_member_informed_checkbox").tap("button_confirm");
        assertEquals("lea@example.com", lea.get("email").getAsString());
        assertTrue(BackendServer.state().get("members", "sps-helvetia").getAsJsonArray("registered").contains(lea));

        String pending = app.menu("action_complete").tap("list_item_right_status_icon").screen();
        assertTrue(pending, pending.contains(RuntimeEnvironment.getApplication().getString(R.string.household_member_with_complete_pending_request_message)
                .replace("[houseHoldMemberFullName]", "Muster Lea")));
    }

    /** SBB after address matching waits for the sender's check; tapping it shows the pending status with the user's address. */
    @Test
    public void showPendingStatusOfSubscription() {
        JsonObject sbb = BackendServer.state().get("subs", "sps-energie-be").deepCopy();
        sbb.addProperty("senderId", BackendServer.state().get("senders", "sps-sbb").get("id").getAsLong());
        sbb.addProperty("senderName", "SBB");
        sbb.addProperty("spsSenderId", "sps-sbb");
        sbb.addProperty("status", GkSenderSubscriptionStatus.VerificationBySenderPending.getKey());
        BackendServer.state().t("subs").put("sps-sbb", sbb);

        String status = app.tap("manage_sender_connected").tap("SBB").screen();
        assertTrue(status, status.startsWith("== GkSenderPendingStatusActivity_")
                && status.contains("gksender_address_matching_pk_address: Anna Muster Musterstrasse 12 3011 Bern")
                && status.contains(RuntimeEnvironment.getApplication().getString(R.string.gksender_address_matching_pending_text2, "SBB")));
        // the same row, found by a search, opens the same sender
        String found = app.back().menu("search").type("search_src_text", "sbb").tap("SBB").screen();
        assertTrue(found, found.startsWith("== GkSenderPendingStatusActivity_")
                && found.contains(RuntimeEnvironment.getApplication().getString(R.string.gksender_address_matching_pending_text2, "SBB")));
    }

    /** The sender's answer comes as a push; its notification names the sender, and tapping it opens my digital senders. */
    @Test
    public void pushOfTheSendersAnswerOpensMyDigitalSenders() {
        Robolectric.buildService(EpofMessagingService.class).create().get().onMessageReceived(new RemoteMessage.Builder("epof@fcm")
                .addData(EpofMessagingService.PAYLOAD_DATA_LOCALKEY, "NotificationContent_UniqueKeyExchangeMessageAnsweredCorrectly").addData(EpofMessagingService.PAYLOAD_DATA_LOCALARGS, "[\"Swisscom\"]").build());
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.NotificationContent_UniqueKeyExchangeMessageAnsweredCorrectly, "Swisscom"),
                String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        app.quit();
        app = new AppDriver().start(shadowOf(shown.contentIntent).getSavedIntent()).toMailbox("135790");
        assertTrue(app.screen(), app.screen().startsWith("== GkSenderSubscriptionListActivity_"));
    }
}
