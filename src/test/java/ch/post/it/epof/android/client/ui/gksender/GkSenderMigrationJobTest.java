package ch.post.it.epof.android.client.ui.gksender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationStatusDto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The server reports a sender migration with conflicts; at the end of the start the app shows the migration
 * info, the user goes through the choice and confirms, and the server gets the choice.
 */
@RunWith(RobolectricTestRunner.class)
public class GkSenderMigrationJobTest {

    @Test
    public void migrationChoiceShownAtStartIsSentToServer() {
        BackendServer.start().reset(BackendServer.SENDER_MIGRATION);
        AppDriver app = new AppDriver().start().toMailbox("135790");

        app.until(() -> app.activity().getClass().getSimpleName().equals("GkSenderInfoMigrationActivity_"));
        assertEquals("GkSenderInfoMigrationActivity_", app.activity().getClass().getSimpleName());
        app.menu("action_continue");
        String choice = app.screen();
        assertTrue(choice, choice.contains("Swisscom") && choice.contains("SBB"));
        app.tap("SBB").settle();
        app.tap("gksender_migration_choice_all_button");
        app.menu("action_continue").menu("action_continue");

        assertEquals(GkSenderMigrationStatusDto.Done.getKey(), BackendServer.state().migration.get("migrationStatus").getAsInt());
        assertTrue(BackendServer.state().t("subs").keySet().containsAll(java.util.Arrays.asList("sps-swisscom", "sps-sbb")));
        // after the migration the start opens the subscription list
        String screen = app.screen();
        assertTrue(screen, screen.startsWith("== GkSenderSubscriptionListActivity_") && screen.contains("SBB"));
    }
}
