package ch.post.it.epof.android.client.ui.itemlist;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import ch.post.it.epof.android.client.AppDriver;

/** scratch (p09 helper), to be deleted */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class P09ScratchTest {
    AppDriver app;
    @After
    public void q() { app.quit(); }

    static void threads(String tag) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String st = java.util.Arrays.toString(e.getValue());
            if (st.contains("epof")) {
                System.out.println(tag + " THREAD " + e.getKey().getName() + " " + e.getKey().getState() + " " + st.replace(", ", "\n   "));
            }
        }
    }
    @Test
    public void a() throws Exception {
        BackendServer.start().reset();
        app = new AppDriver().start().toMailbox("482916");
        app.tap("Inbox");
        app.tap("Trash");
        threads("A");
    }
    @Test
    public void b() throws Exception {
        BackendServer.start().reset();
        app = new AppDriver().start().toMailbox("482916");
        threads("B");
    }
}
