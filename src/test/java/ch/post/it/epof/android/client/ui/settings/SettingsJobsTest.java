package ch.post.it.epof.android.client.ui.settings;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings jobs (J32, J40, J44, J45, J47), each from the program's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    private AppDriver app;

    @Before
    public void signIn() {
        BackendServer.start().reset();
        app = new AppDriver().start();
        for (int i = 0; i < 8 && !app.activity().getClass().getSimpleName().startsWith("Items"); i++) {
            String name = app.activity().getClass().getSimpleName();
            if (name.startsWith("AppPin")) {
                app.type("app_pin", "135790");
                ((EditText) app.view("app_pin")).onEditorAction(EditorInfo.IME_ACTION_DONE);
                app.settle();
            } else if (name.startsWith("GuidedTour")) {
                app.back();
            } else {
                app.settle();
            }
        }
    }

    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private boolean serverHasTag(String name) {
        for (JsonObject tag : BackendServer.state().t("tags").values()) {
            if (name.equals(tag.get("name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void j32_createTagAndRefuseExistingName() {
        app.tap("navigation_setting_icon").tap("button_tag_management").tap("button_add_tag");
        app.type("view_tag_name", "Travel").tap(text(R.string.save));
        assertTrue(serverHasTag("Travel"));
        assertTrue(app.screen(), app.screen().contains("tag_list_item_name: Travel"));

        app.tap("button_add_tag").type("view_tag_name", "important");
        assertFalse(app.view(text(R.string.save)).isEnabled());
    }

    @Test
    public void j40_listsTheBankAccounts() {
        app.tap("navigation_setting_icon").tap("button_epost_pay");
        assertTrue(app.screen(), app.screen().contains("list_item_title: Berner Kantonalbank"));
    }

    @Test
    public void j44_loadAccountOpensTheBrowser() {
        app.tap("button_load_account");
        Intent browser = app.sentIntents.get(app.sentIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BackendServer.baseUrl() + "/wallet/load", browser.getDataString());
    }

    @Test
    public void j45_generalSettings() {
        app.tap("navigation_setting_icon").tap("button_general_settings");
        assertTrue(EpofSharedPreferences.getShowWarningDialog());
        app.tap("chechbox_preference_cost_warning");
        assertFalse(EpofSharedPreferences.getShowWarningDialog());
        app.tap("button_clear_cache");
        assertEquals(text(R.string.action_clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j47_exportsTheUsersData() {
        app.tap("navigation_setting_icon").tap("button_data_export").tap("button_confirm");
        assertEquals(1, BackendServer.state().dataExports.size());
        assertTrue(app.screen(), app.screen().contains(text(R.string.data_export_mail_title)));
    }
}
