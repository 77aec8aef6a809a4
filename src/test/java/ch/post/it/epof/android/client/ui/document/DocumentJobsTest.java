package ch.post.it.epof.android.client.ui.document;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.State;
import ch.post.it.epof.android.client.AppDriver;

import static org.junit.Assert.assertTrue;

/** The document jobs J22-J31, each from the app's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2600dp")
public class DocumentJobsTest {

    private State state;
    private AppDriver app;

    @Before
    public void setUp() {
        BackendServer.start().reset();
        state = BackendServer.state();
        app = new AppDriver().start().toMailbox("135790");
        assertTrue(app.screen(), app.screen().startsWith("== ItemsActivity_"));
    }

    @Test
    public void explore() {
        app.tap("Inbox");
        app.tap("Tax statement 2025");
        app.menu("action_tag_document");
        app.tap("checkBox").tap("md_buttonDefaultPositive");
        System.out.println("X1 " + app.screen());
        System.out.println("X1s " + state.t("docs").values().stream().filter(d -> d.get("title").getAsString().startsWith("Tax statement")).findFirst().get());
        app.menu("action_share_document");
        System.out.println("X2 " + app.screen());
        System.out.println("X2i " + app.sentIntents);
        app.menu("action_reply_document");
        System.out.println("X3 " + app.screen());
    }
}
