/*
 * Drives the whole app under Robolectric against the backend replacement, one start scenario per
 * test. start resets the backend with scenario flags, starts a fresh AppDriver and hands back the
 * server State, so tests can check what the app sent. The helpers step, until and untilDialog push
 * the app past PIN screens and the guided tour until a wanted screen or dialog shows. The app
 * field is shared by all helpers and must be set by start before any of them runs.
 * EpofSharedPreferences and the backend state also carry over between the steps of one test.
 */
package ch.post.it.epof.android.client.ui.startup;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.State;
import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.NewProcessApplication;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.TermsAndConditionsType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start jobs, each from the program's start against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class)
public class StartJobsTest {

    /**
     * The PIN that step types on every PIN screen and that toMailbox receives; tests that need a
     * wrong or new PIN use "135790" instead.
     */
    private static final String PIN = "482916";

    /**
     * Set by start and replaced on each call; it stays null when a test fails before starting,
     * which end checks for.
     */
    private AppDriver app;

    /**
     * The backend is reset before the app starts, so the app's first request already sees the
     * scenario chosen by the flags; no flags gives the default scenario.
     */
    private State start(String... flags) {
        BackendServer.start().reset(flags);
        app = new AppDriver().start();
        return BackendServer.state();
    }

    /**
     * With no activity the name is empty, so startsWith of any non-empty name is false and until
     * keeps stepping; otherwise it is the simple class name, such as "ItemsActivity_".
     */
    private String screenName() {
        return app.activity() == null ? "" : app.activity().getClass().getSimpleName();
    }

    /** Sets or enters the PIN, leaves the guided tour or waits. */
    private void step() {
        // The PIN is typed only when no dialog covers the PIN screen, so a dialog such as the
        // invalid-PIN message is left for the test to answer and step only settles.
        if (screenName().startsWith("AppPin") && !app.screen().contains("-- dialog")) {
            app.type("app_pin", PIN).done("app_pin");
        } else if (screenName().startsWith("GuidedTour")) {
            app.back();
        } else {
            app.settle();
        }
    }

    /** Goes on until the named screen shows, for a minute at most. */
    private void until(String name) {
        // The deadline is 60000 ms of wall-clock time; the condition is checked before each step,
        // so no step runs when the screen already shows.
        for (long end = System.currentTimeMillis() + 60000; !screenName().startsWith(name) && System.currentTimeMillis() < end; ) {
            step();
        }
        // Asserted after the loop so that a timeout fails with the current screen dump as the
        // message.
        assertTrue(app.screen(), screenName().startsWith(name));
    }

    /** Goes on until a dialog shows, for a minute at most. */
    private void untilDialog() {
        // Unlike until, no assertion follows; callers check the dialog's text themselves.
        for (long end = System.currentTimeMillis() + 60000; !app.screen().contains("-- dialog") && System.currentTimeMillis() < end; ) {
            step();
        }
    }

    /** The app's work ends with the test, so none of it reaches the next one. */
    @After
    public void end() {
        // Skipped when the test failed before start assigned app.
        if (app != null) {
            app.settle();
        }
    }

    /**
     * Resolves the app's own string resource with its format arguments, so assertions follow the
     * app's texts instead of copies of them.
     */
    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Throws IndexOutOfBoundsException when the app has sent no intent yet.
     */
    private Intent lastSent() {
        return app.sentIntents.get(app.sentIntents.size() - 1);
    }

    @Test
    public void startRegistersTheDeviceSyncsAndShowsTheMailbox() {
        State server = start();
        app.toMailbox(PIN);
        assertEquals(app.screen(), "ItemsActivity_", screenName());
        assertTrue(app.screen(), app.screen().contains("list_item_folder_name: Insurance"));
        // Exactly one device entry shows the start registered the device once.
        assertEquals(1, server.t("devices").size());
    }

    @Test
    public void updatePromptOpensTheDownload() {
        State server = start(BackendServer.UPDATE_AVAILABLE);
        assertTrue(app.screen(), app.screen().contains(text(R.string.update_app_msg)));
        app.tap(text(R.string.okay));
        assertEquals(Intent.ACTION_VIEW, lastSent().getAction());
        // The download address is built from the backend replacement's base address.
        assertEquals(server.base + "/app/download", lastSent().getDataString());
    }

    @Test
    public void pinSetOnFirstStartIsAskedLaterAndAWrongOneRefused() {
        start();
        assertTrue(app.screen(), app.screen().contains(text(R.string.app_pin_required_to_use_app)));
        app.toMailbox(PIN);
        // A period of 0 makes the return land on the PIN screen; it is set back to 60 once until
        // has reached that screen.
        EpofSharedPreferences.setAppPinRequestPeriod(0);
        app.leaveAndReturn();
        until("AppPin");
        EpofSharedPreferences.setAppPinRequestPeriod(60);
        assertTrue(app.screen(), app.screen().contains(text(R.string.app_pin_insert_code)));
        // "135790" differs from PIN, so the invalid-PIN dialog is expected; button1 is the
        // dialog's positive button, and until then types the right PIN through step.
        app.type("app_pin", "135790").done("app_pin");
        assertTrue(app.screen(), app.screen().contains(text(R.string.app_pin_invalid_pin)));
        app.tap("button1");
        until("Items");
    }

    @Test
    public void signInKeepsTheStaySignedInChoice() {
        State server = start();
        app.holdSignIn = true;
        until("LoginWebView");
        assertTrue(app.screen(), app.screen().contains("check[x] stay_signed_in"));
        // the sign-in page is not loaded over a certificate the system refused, whatever name it carries
        WebView webView = app.activity().findViewById(R.id.postapp_web_view);
        List<String> answers = new ArrayList<>();
        // The handler only records which of its methods the client calls, so the assertion proves
        // cancel was called once and proceed never.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.add("proceed");
            }

            @Override
            public void cancel() {
                answers.add("cancel");
            }
        }, new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("CN=auth.company.example", "CN=auth.company.example", (Date) null, null), server.base));
        assertEquals(List.of("cancel"), answers);
        app.tap("stay_signed_in");
        app.signIn();
        until("Items");
        // The box starts ticked and the tap clears it, so the stored choice must be false.
        assertFalse(EpofSharedPreferences.getStaySignedIn().getFields());
        assertFalse(server.accessTokens.isEmpty());
    }

    @Test
    public void systemMessageIsShownAndTheStartGoesOn() {
        // three starts: each waits for the message to be confirmed before the main screen opens
        for (int run = 0; run < 3; run++) {
            // Cleared on each run so the message counts as unread again, since confirming it marks
            // it read.
            EpofSharedPreferences.clearReadInitMessages();
            start(BackendServer.SYSTEM_MESSAGE);
            untilDialog();
            assertTrue(app.screen(), app.screen().contains(text(R.string.system_message)));
            assertTrue(app.screen(), app.screen().contains("New: pay your bills by scanning the slip"));
            // Settling leaves the app on the start screen: the start waits behind the dialog.
            app.settle();
            assertEquals(app.screen(), "StartUpActivity_", screenName());
            // back leaves it, as on a device
            assertThrows(AssertionError.class, app::back);
            assertTrue(app.screen(), app.screen().contains(text(R.string.system_message)));
            app.tap("button1");
            until("Items");
            // Confirming stores the message as read under the id "m2".
            assertTrue(EpofSharedPreferences.isReadInitMessage("m2"));
            // Ends this run's app so the next start begins from scratch.
            app.quit();
        }
    }

    @Test
    public void maintenanceMessageClosesTheApp() {
        start(BackendServer.MAINTENANCE);
        untilDialog();
        assertTrue(app.screen(), app.screen().contains(text(R.string.maintenance_message)));
        app.tap("button1");
        // The driver's screen text once the app is gone.
        assertEquals("(the app has closed)", app.screen());
    }

    @Test
    public void unknownUserRegistersWithTheTerms() {
        State server = start(BackendServer.UNKNOWN_USER);
        until("EpofRegistration");
        // Confirm stays disabled until both terms boxes are ticked.
        assertFalse(app.view("registration_confirm").isEnabled());
        app.tap("registration_agb_link");
        assertEquals(app.screen(), "GTCActivity_", screenName());
        // Back returns to the registration form; both boxes are ticked before confirm.
        app.back().tap("registration_agb_checkbox").tap("registration_upcoming_agb_checkbox").tap("registration_confirm");
        assertTrue(server.registered);
        until("Items");
    }

    @Test
    public void addressIsVerifiedWithTheLetterCode() {
        State server = start(BackendServer.ADDRESS_NOT_VERIFIED);
        app.toMailbox(PIN);
        // With the address not verified, opening the inbox brings up the letter-code prompt.
        app.tap("Inbox");
        assertTrue(app.screen(), app.screen().contains(text(R.string.confirmation_code_text)));
        app.tap("button_confirm");
        until("LoginWebView");
        // The code the backend generated for this scenario.
        app.submitWebForm("letter_code", server.letterCode);
        assertTrue(server.letterVerified);
        until("Items");
        assertTrue(EpofSharedPreferences.isLetterVerifiedAddress().getFields());
    }

    @Test
    public void guidedTourIsShownOnceAtStart() {
        start();
        until("GuidedTour");
        assertTrue(app.screen(), app.screen().contains(text(R.string.guided_tour_title_1)));
        app.tap("btn4").tap("start_guided_tour", 0);
        until("Items");
        // The preference holds the same version string the help screen shows.
        assertEquals("2.16.1.2", EpofSharedPreferences.getShowGuidedTourOnStartUp());
    }

    @Test
    public void tourLeftWithBackIsNotShownAgain() {
        start();
        until("GuidedTour");
        app.back();
        until("Items");
        app.tap("extend_user_info_switch").tap("button_logout");
        // Bounded by 12 steps rather than time; every step first asserts the tour is not showing,
        // through logout and the following sign-in.
        for (int i = 0; i < 12 && !screenName().startsWith("Items"); i++) {
            assertFalse(app.screen(), screenName().startsWith("GuidedTour"));
            step();
        }
        assertEquals(app.screen(), "ItemsActivity_", screenName());
    }

    @Test
    public void offlineStartWaitsForTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network means offline at start.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        until("StartUpNoNet");
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The shadow is given a connected Wi-Fi network first, so the app finds it connected when
        // the broadcast makes it check.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until("Items");
    }

    @Test
    public void lockedAccountStopsTheStart() {
        start(BackendServer.LOCKED_USER);
        untilDialog();
        assertTrue(app.screen(), app.screen().contains(text(R.string.startup_user_account_locked)));
        app.tap("button1");
        // After the dialog is confirmed, the start does not reach the mailbox.
        assertFalse(app.screen(), screenName().startsWith("Items"));
    }

    @Test
    public void paymentTermsAcceptedWhenThePaymentCallAsks() {
        State server = start(BackendServer.PAYMENT_TERMS_TO_ACCEPT);
        app.toMailbox(PIN);
        app.tap(text(R.string.e_post_pay)).tap("Electricity bill March");
        assertEquals(app.screen(), "TermsAndConditionsActivity_", screenName());
        app.tap("tnbBtnAccept").tap("button1");
        // Acceptance is recorded per terms type, keyed by its getKey value.
        assertTrue(server.termsAccepted.get(TermsAndConditionsType.Payment.getKey()));
        assertEquals(app.screen(), "DocumentPayActivity_", screenName());
        // new terms: the accounts list still shows; Add asks for them
        server.termsAccepted.put(TermsAndConditionsType.Payment.getKey(), false);
        // Two backs leave the payment screens before the settings are opened.
        app.back().back().tap("navigation_setting_icon").tap("button_epost_pay");
        assertTrue(app.screen(), app.screen().contains("list_item_desc1: Private account"));
        app.tap("button_add_tag");
        assertEquals(app.screen(), "TermsAndConditionsActivity_", screenName());
        app.tap("tnbBtnAccept").tap("button1");
        assertEquals(app.screen(), "EPayAccountAddActivity_", screenName());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        State server = start();
        app.toMailbox(PIN);
        // Copies are taken before logout, because the server removes the entries; get(0) needs at
        // least one token and one device.
        List<String> tokens = new ArrayList<>(server.accessTokens.keySet());
        List<String> devices = new ArrayList<>(server.t("devices").keySet());
        // the drawer's account details hold the log-out control, which says what it does
        assertTrue(app.screen(), app.tap("extend_user_info_switch").screen().contains("text -: " + text(R.string.button_logout)));
        app.tap("button_logout");
        assertFalse(server.accessTokens.containsKey(tokens.get(0)));
        assertFalse(server.t("devices").containsKey(devices.get(0)));
    }

    @Test
    public void forgottenPinResetsTheApp() {
        start();
        app.toMailbox(PIN);
        EpofSharedPreferences.setAppPinRequestPeriod(0);
        app.leaveAndReturn();
        until("AppPin");
        EpofSharedPreferences.setAppPinRequestPeriod(60);
        app.tap("app_pin_forgetted");
        assertTrue(app.screen(), app.screen().contains(text(R.string.app_pin_login_forgot_main)));
        app.tap(text(R.string.app_pin_button_do_reset));
        until("AppPin");
        assertTrue(app.screen(), app.screen().contains(text(R.string.app_pin_insert_newcode)));
        // The new PIN is typed twice, as entry and as confirmation.
        app.type("app_pin", "135790").done("app_pin").type("app_pin", "135790").done("app_pin");
        until("Items");
        // The stored PIN now matches the new one.
        assertTrue(AppPinProvider.PinChecker.checkPin(RuntimeEnvironment.getApplication(), "135790"));
    }

    @Test
    public void helpShowsTheVersionAndOpensContactAndTerms() {
        State server = start();
        app.toMailbox(PIN);
        app.tap("navigation_setting_icon").tap("button_information");
        assertTrue(app.screen(), app.screen().contains("textview_system_information_version_value: 2.16.1.2"));
        app.tap("button_contact");
        assertEquals(Intent.ACTION_SEND, lastSent().getAction());
        // EXTRA_EMAIL holds an array of addresses; the first is the support address.
        assertEquals("support@epost.example", lastSent().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        app.tap("button_conditions");
        assertEquals(Intent.ACTION_VIEW, lastSent().getAction());
        assertTrue(lastSent().getDataString(), lastSent().getDataString().startsWith(server.base + "/terms/gtc_"));
    }
}
