package ch.post.it.epof.android.client.ui.itemlist;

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
    @Test
    public void a() throws Exception {
        BackendServer.start().reset();
        AppDriver app = new AppDriver().start().toMailbox("482916");
        app.tap("Inbox");
    }
    @Test
    public void b() throws Exception {
        BackendServer.start().reset();
        AppDriver app = new AppDriver().start().toMailbox("482916");
        System.out.println("S1 " + app.screen());
        app.tap("button_add_item").tap("Folder").type("view_folder_name", "Bills").tap("Save");
        System.out.println("S2 " + app.screen());
        System.out.println("SERVER " + BackendServer.state().t("folders"));
        System.out.println("SUBS " + ch.post.it.epof.android.client.persistence.dao.DatabaseHelper.class);
    }
}
