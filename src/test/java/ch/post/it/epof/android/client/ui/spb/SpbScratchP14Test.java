package ch.post.it.epof.android.client.ui.spb;

import ch.post.it.epof.android.client.AppDriver;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import backend.BackendServer;
import backend.State;
import com.google.gson.JsonObject;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class SpbScratchP14Test {
    static void p(String tag, AppDriver app) {
        String s = app.screen();
        int i = s.indexOf("text system_folder_name");
        int j = s.indexOf("menu ");
        System.out.println(tag + " " + (i > 0 ? s.substring(0, i) + (j > 0 ? s.substring(j) : "") : s));
    }
    static void st(String tag) {
        StringBuilder b = new StringBuilder(tag + " STATE ");
        for (JsonObject d : BackendServer.state().t("docs").values()) {
            if (d.has("itemStatus") && !d.get("itemStatus").isJsonNull()) b.append(d.get("title").getAsString()).append('=').append(d.get("itemStatus")).append("; ");
        }
        System.out.println(b);
    }
    @Test
    public void explore() {
        BackendServer.start().reset();
        AppDriver app = new AppDriver().start().toMailbox("135790");
        app.tap("Inbox");
        app.tap("Letter from SBB");
        p("SBB", app);
        app.menu("action_show_swisspostbox_envelop");
        p("ENV", app);
        app.menu("action_show_swisspostbox_doc");
        p("DOC", app);
        app.back();
        p("LIST", app);
        app.tap("Letter from Swisscom").menu("action_scan_spb");
        st("SCAN");
        app.tap("Letter from Swisscom").menu("action_cancel_spb");
        st("CANCEL");
        app.tap("Letter from Swisscom").menu("action_destroy_spb");
        p("DESTROYQ", app);
        app.tap("button1");
        st("DESTROY");
        app.tap("Letter from SBB").menu("action_rescan_spb");
        st("RESCAN");
        app.tap("Registered letter").menu("action_scan_and_destroy_spb").tap("button1");
        st("SCANDESTROY");
        p("END", app);
        app.tap("Registered letter").menu("action_reject_spb");
        p("REJECT", app);
    }
}
