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
        app.tap("button_new_message");
        app.tap("md_buttonDefaultPositive");
        System.out.println("X1 " + app.screen());
        app.tap("manual");
        app.type("firstName", "Lea").type("lastName", "Keller").type("street", "Marktgasse").type("streetNumber", "7").type("zip", "3011").type("city", "Bern");
        app.menu("action_continue");
        System.out.println("X3 " + app.screen());
        app.type("view_editor_subject", "Garden party").type("view_editor_body", "Dear Lea, you are invited.");
        app.menu("action_attach_file");
        app.tap("Attachment source epof archive");
        System.out.println("X5 " + app.screen());
        app.tap("Insurance");
        System.out.println("X6 " + app.screen());
        app.tap("Insurance policy 2026");
        System.out.println("X7 " + app.screen());
        app.menu("action_attach_selected");
        System.out.println("X8 " + app.screen());
        app.back();
        System.out.println("X9 " + app.screen());
        app.tap("button1");
        System.out.println("X10 " + app.screen());
        System.out.println("X10s " + state.t("drafts").values());
        app.menu("action_draft_document");
        System.out.println("X11 " + app.screen());
        app.tap("Garden party");
        System.out.println("X12 " + app.screen());
        app.type("view_editor_body", "Dear Lea, you are invited on Saturday.");
        app.menu("action_continue");
        System.out.println("X13 " + app.screen());
        app.tap("button_preview");
        System.out.println("X14 " + app.screen());
        app.back();
        app.tap("button_send_email");
        System.out.println("X15 " + app.screen() + app.sentIntents);
        app.menu("action_pay_and_send");
        System.out.println("X16 " + app.screen());
        System.out.println("X16s " + state.user);
    }
}
