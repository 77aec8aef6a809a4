package ch.post.it.epof.android.client.ui.settings.gksender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import ch.post.it.epof.android.client.AppDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The digital sender jobs, each from the start: sign-in, PIN, mailbox, settings, "digital senders". */
@RunWith(RobolectricTestRunner.class)
public class GkSenderJobsTest {

    private AppDriver app;

    @Before
    public void startAndOpenDigitalSenders() {
        BackendServer.start().reset();
        app = new AppDriver().start().toMailbox("135790");
        app.tap("navigation_setting_icon").tap("button_manage_digital_senders");
    }

    /** J52: the hub counts my, the available and the recommended senders; the lists show them. */
    @Test
    public void browseAvailableAndRecommendedSenders() {
        String hub = app.screen();
        assertTrue(hub, hub.startsWith("== GkSenderManageSubscriptionActivity_"));
        assertTrue(hub, hub.contains("manage_sender_connected_counter: 1") && hub.contains("manage_sender_available_counter: 6"));

        String available = app.tap("manage_sender_available").screen();
        for (String name : new String[]{"Energie Bern AG", "Krankenkasse Helvetia", "Mobiliar", "SBB", "Steuerverwaltung Bern", "Swisscom"}) {
            assertTrue(available, available.contains("list_item_sender_name: " + name));
        }
        String recommended = app.back().tap("manage_sender_recommended").screen();
        assertTrue(recommended, recommended.contains("Swisscom") && recommended.contains("SBB") && !recommended.contains("Mobiliar"));
    }
}
