/*
 * Drives the app's settings screens with AppDriver and checks their effects on the screen, in
 * BackendServer's state or in EpofSharedPreferences. Before each test the server is reset and the
 * app is started into the mailbox with PIN, so every test begins signed in. serverHasTag and
 * serverAccounts read the server afterwards. The accounts come back as IBAN strings with a star on
 * the default one, so a single list comparison checks both which accounts exist and which one is
 * the default.
 */
package ch.post.it.epof.android.client.ui.settings;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import ch.post.it.epof.android.client.AppDriver;
import ch.post.it.epof.android.client.NewProcessApplication;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.TerminationStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The settings jobs, each from the program's start against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NewProcessApplication.class)
public class SettingsJobsTest {

    /**
     * Passed to toMailbox at sign-in and used again as the current PIN when changing it.
     */
    private static final String PIN = "135790";

    /**
     * Replaced in signIn before each test, so no driver carries over between tests.
     */
    private AppDriver app;

    @Before
    public void signIn() {
        // Reset before starting, so the app loads the server's fresh data.
        BackendServer.start().reset();
        app = new AppDriver().start().toMailbox(PIN);
    }

    private static String text(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /**
     * Matches the exact name, so case or a trailing space make a different tag.
     */
    private boolean serverHasTag(String name) {
        for (JsonObject tag : BackendServer.state().t("tags").values()) {
            if (name.equals(tag.get("name").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The bank accounts on the server, each as its IBAN, with a star on the default one. */
    private static List<String> serverAccounts() {
        // Order follows the contracts map's iteration, then each contract's array, and the
        // exact-string asserts below rely on that order.
        List<String> accounts = new ArrayList<>();
        for (JsonObject contract : BackendServer.state().t("contracts").values()) {
            for (JsonElement a : contract.getAsJsonArray("accounts")) {
                JsonObject account = a.getAsJsonObject();
                // A default account with IBAN X yields "X*", and any other yields just "X".
                accounts.add(account.get("iban").getAsString() + (account.get("isDefault").getAsBoolean() ? "*" : ""));
            }
        }
        return accounts;
    }

    @Test
    public void manageTags() {
        app.tap("navigation_setting_icon").tap("button_tag_management").tap("button_add_tag");
        app.type("view_tag_name", "Travel").tap(text(R.string.save));
        // Saving must create the tag on the server, not only in the list.
        assertTrue(serverHasTag("Travel"));
        assertTrue(app.screen(), app.screen().contains("tag_list_item_name: Travel"));

        app.tap("button_add_tag").type("view_tag_name", "important");
        // Save is checked twice, once plain and once with a trailing space, so trimming can't open
        // a way to save this name.
        assertFalse(app.view(text(R.string.save)).isEnabled());
        // saved trimmed, so a trailing space names the same tag
        app.type("view_tag_name", "important ");
        assertFalse(app.view(text(R.string.save)).isEnabled());
        app.back();

        // Tapping a tag opens it for editing; the server then holding the new name and not the old
        // one shows a rename rather than an added tag.
        app.tap("Travel").type("view_tag_name", "Trips").tap(text(R.string.save));
        assertTrue(serverHasTag("Trips"));
        assertFalse(serverHasTag("Travel"));

        // The long tap selects the tag, the menu deletes the selection, and the dialog confirms
        // it.
        app.longTap("Trips").menu("action_delete_multi_tags").tap(text(R.string.delete));
        assertFalse(serverHasTag("Trips"));
        assertFalse(app.screen(), app.screen().contains("Trips"));
    }

    @Test
    public void setsTheDefaultAccountAndDeletesOne() {
        // Takes the first contract in iteration order and copies its first account, keeping its
        // other fields and changing id, IBAN, description and default flag.
        JsonObject contract = BackendServer.state().t("contracts").values().iterator().next();
        JsonObject second = contract.getAsJsonArray("accounts").get(0).getAsJsonObject().deepCopy();
        second.addProperty("id", 991);
        second.addProperty("iban", "CH5604835012345678009");
        second.addProperty("description", "Savings account");
        second.addProperty("isDefault", false);
        // Appended into the server's array itself, after sign-in but before the accounts screen is
        // opened.
        contract.getAsJsonArray("accounts").add(second);

        app.tap("navigation_setting_icon").tap("button_epost_pay");
        assertTrue(app.screen(), app.screen().contains("list_item_title: Berner Kantonalbank"));
        app.longTap("Savings account").menu("set_default");
        // The star shows the new account became the default.
        assertTrue(serverAccounts().toString(), serverAccounts().contains("CH5604835012345678009*"));

        app.longTap("Private account").menu("action_delete_account").tap(text(R.string.delete));
        // The exact string proves that only one account remains and that it is the default.
        assertEquals("[CH5604835012345678009*]", serverAccounts().toString());
        assertFalse(app.screen(), app.screen().contains("Private account"));
    }

    @Test
    public void addsABankAccountByIban() {
        app.tap("navigation_setting_icon").tap("button_epost_pay").tap("button_add_tag");
        app.type("financial_institute_selection_view", "Berner Kantonalbank");
        // cut to two letters, the name chooses no institute any more
        assertTrue(app.screen(), app.type("financial_institute_selection_view", "Be").screen().contains("menu[disabled] continue_item"));
        app.type("financial_institute_selection_view", "Berner Kantonalbank").menu("continue_item").tap(text(R.string.ok));
        app.menu("continue_item");
        assertTrue(app.screen(), app.screen().contains("bind_account_contract: Contract: BEKB"));

        app.type("account_number", "CH26 0079 0011 6238 5295 8");
        // The add-another action is checked for two different numbers, so its state depends on the
        // number itself, not only on the field being filled.
        assertFalse(app.view("bind_account_action_add_another").isEnabled());
        app.type("account_number", "CH56 0483 5012 3456 7800 9").type("account_description", "Holiday account");
        assertTrue(app.view("bind_account_action_add_another").isEnabled());
        app.menu("action_save");
        assertTrue(serverAccounts().toString(), serverAccounts().contains("CH5604835012345678009"));
        app.back().tap("button_epost_pay");
        assertTrue(app.screen(), app.screen().contains("Holiday account"));
    }

    @Test
    public void registersAnMdpEpayId() {
        app.tap("navigation_setting_icon").tap("button_epost_pay").tap("button_add_tag");
        app.type("financial_institute_selection_view", "Migros Bank").menu("continue_item").tap(text(R.string.ok));
        app.type("migros_epay_id", "anna.m").menu("continue_item");
        // Waits through the polling, since the registration finishes later than the continue tap.
        app.until(() -> app.screen().startsWith("== BindAccountActivity_")); // the app polls the registration every 4 s
        assertTrue(app.screen(), app.screen().contains("field[disabled] account_number: CH5604835012345678009"));
        app.menu("action_save");
        // The existing default comes first and keeps its star; the new account follows without
        // one.
        assertEquals("[CH2600790011623852957*, CH5604835012345678009]", serverAccounts().toString());

        // Raiffeisen: the group, then the regional bank by its number (8 and the four digits typed), then its e-banking
        app.tap("button_add_tag").type("financial_institute_selection_view", "Raiffeisen").menu("continue_item").tap(text(R.string.ok));
        // An unknown region number must be refused with the not-found error.
        app.type("raiffeisen_region_edit_text", "9999").menu("continue_item");
        assertTrue(app.screen(), app.screen().contains("textinput_error: " + text(R.string.choose_e_pay_raiffeisen_region_not_found)));
        app.type("raiffeisen_region_edit_text", "0939");
        assertTrue(app.screen(), app.screen().contains("choose_e_pay_raiffeisen_region_result: Raiffeisenbank Bern"));
        // a found region no longer counts once the number is changed to an unknown one
        app.type("raiffeisen_region_edit_text", "9999").menu("continue_item");
        assertTrue(app.screen(), app.screen().contains("textinput_error: " + text(R.string.choose_e_pay_raiffeisen_region_not_found)));
        app.type("raiffeisen_region_edit_text", "0939");
        app.menu("continue_item").tap("User id and password").menu("contract_registration_continue");
        // Two continues: past the credentials, then past the step that follows.
        app.type("Contract number (Required)", "RB-2231").type("Password (Required)", "secret").menu("continue_item").menu("continue_item");
        app.type("account_number", "CH89 8093 9000 0123 4567 8").menu("action_save");
        // The registered contract is expected last in iteration order, so the array's final
        // element is read.
        JsonObject[] contracts = BackendServer.state().t("contracts").values().toArray(new JsonObject[0]);
        // Both fields are joined with a space so a single comparison checks the clearing number
        // and the institute name.
        assertEquals("80939 Raiffeisenbank Bern", contracts[contracts.length - 1].get("clearingNumber").getAsString() + " "
                + contracts[contracts.length - 1].get("financialInstitute").getAsString());
        assertTrue(serverAccounts().toString(), serverAccounts().contains("CH8980939000012345678"));
    }

    @Test
    public void registersAnEbankingContract() {
        app.tap("navigation_setting_icon").tap("button_epost_pay").tap("button_add_tag");
        app.type("financial_institute_selection_view", "UBS Switzerland").menu("continue_item").tap(text(R.string.ok));
        app.tap("User id and password").menu("contract_registration_continue");
        // the form's fields lie on the screen, one below the other
        assertTrue(app.screen(), app.view("Password (Required)").getGlobalVisibleRect(new android.graphics.Rect()));
        app.type("Contract number (Required)", "UBS-4711").type("Password (Required)", "secret").menu("continue_item");
        // the bank's read-only limit can't be edited; the statement choice is left unpicked
        assertTrue(app.screen(), app.screen().contains("field[disabled] Daily limit: 5000"));
        app.menu("continue_item");
        assertTrue(app.screen(), app.screen().contains("bind_account_contract: Contract: UBS Switzerland"));
        app.type("account_number", "CH56 0483 5012 3456 7800 9").menu("action_save");
        assertEquals("[CH2600790011623852957*, CH5604835012345678009]", serverAccounts().toString());
        // Index 1 is the contract after the one that was there before, the newly registered one.
        JsonObject contract = BackendServer.state().t("contracts").values().toArray(new JsonObject[0])[1];
        assertEquals("Clx UBS Switzerland", contract.get("contractType").getAsString() + " " + contract.get("financialInstitute").getAsString());
    }

    @Test
    public void loadAccountOpensTheBrowser() {
        // in the drawer's account details, on the screen
        app.tap("extend_user_info_switch");
        // getGlobalVisibleRect returns true when any part of the button is on the screen.
        assertTrue(app.view("button_load_account").getGlobalVisibleRect(new android.graphics.Rect()));
        app.tap("button_load_account");
        // The last intent sent is the one the button fired: a view action for the server's
        // wallet-load page.
        Intent browser = app.sentIntents.get(app.sentIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(BackendServer.baseUrl() + "/wallet/load", browser.getDataString());
    }

    @Test
    public void generalSettings() {
        app.tap("navigation_setting_icon").tap("button_general_settings");
        // Both preferences start true, and each tap on its checkbox turns it off.
        assertTrue(EpofSharedPreferences.getShowWarningDialog());
        app.tap("chechbox_preference_cost_warning");
        assertFalse(EpofSharedPreferences.getShowWarningDialog());
        assertTrue(EpofSharedPreferences.getConfirmBeforeDelete());
        app.tap("chechbox_preference_confirm_delete");
        assertFalse(EpofSharedPreferences.getConfirmBeforeDelete());
        // Marks m1 as read so the reset below has something to clear.
        EpofSharedPreferences.addReadInitMessage("m1");
        app.tap("button_reset_system_message").tap(text(R.string.ok));
        assertFalse(EpofSharedPreferences.isReadInitMessage("m1"));
        app.tap("button_clear_cache");
        // Clearing the cache is confirmed only by a toast.
        assertEquals(text(R.string.action_clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void terminatesTheAccountAndWithdraws() {
        app.tap("navigation_setting_icon").tap("button_general_settings").tap("button_start_account_deletion");
        // Confirming without a reason or the checkbox leaves the termination status at None.
        app.tap("button_confirm");
        assertEquals(TerminationStatus.None.getKey(), BackendServer.state().terminationStatus);
        // With a reason picked and the checkbox ticked, confirming makes the termination Pending.
        app.tap("spinner_termination_reason").tap("Too expensive").tap("chechbox_account_deletion").tap("button_confirm");
        assertEquals(TerminationStatus.Pending.getKey(), BackendServer.state().terminationStatus);
        assertTrue(app.screen(), app.screen().contains("textview_subtitle_account_deletion_pendent: Your account will be deleted in 30 days"));

        // Confirming again withdraws the termination and sets the status back to None.
        app.tap("button_confirm");
        assertEquals(TerminationStatus.None.getKey(), BackendServer.state().terminationStatus);
        assertTrue(app.screen(), app.screen().contains(text(R.string.account_deletion_withdrawal_subtitle)));
    }

    @Test
    public void exportsTheUsersData() {
        app.tap("navigation_setting_icon").tap("button_data_export");
        assertTrue(app.screen(), app.screen().contains("anna.muster@example.com"));
        app.tap("button_confirm");
        // Confirming records exactly one export on the server.
        assertEquals(1, BackendServer.state().dataExports.size());
        assertTrue(app.screen(), app.screen().contains(text(R.string.data_export_mail_title)));
    }

    @Test
    public void changesTheAppPin() {
        // the JVM may keep the PIN cached from an earlier test, so the start skipped the prompt that writes its check file
        assertTrue(AppPinProvider.PinChecker.checkPin(app.activity(), PIN));
        app.tap("navigation_setting_icon").tap("button_security_settings").tap("change_pin_code");
        // A PIN that isn't the current one is rejected with the invalid-PIN message.
        app.type("app_pin", "864213").done("app_pin");
        assertTrue(app.screen(), app.screen().contains(text(R.string.app_pin_invalid_pin)));
        // the wrong current PIN is not what a caller of the app PIN gets
        assertEquals(PIN, AppPinProvider.getAppPin(app.activity()));
        // After dismissing the error, the right PIN is entered, then the new one twice.
        app.tap(text(R.string.ok)).type("app_pin", PIN).done("app_pin");
        app.type("app_pin", "246810").done("app_pin").type("app_pin", "246810").done("app_pin");
        assertTrue(app.screen(), app.screen().startsWith("== SecuritySettingsActivity_"));
        // Only the new PIN is checked here; the old one is not tried.
        assertTrue(AppPinProvider.PinChecker.checkPin(app.activity(), "246810"));
        app.back().back();
        // Two backs return to the mailbox's folder list.
        assertTrue(app.screen(), app.screen().contains("list_item_folder_name: Insurance"));
    }

    @Test
    public void securitySettings() {
        app.tap("navigation_setting_icon").tap("button_security_settings").tap("change_period");
        // The option shown with 10 is stored as 600, that is 10 × 60.
        app.tap(text(R.string.settings_security_request_code_period_many, 10));
        assertEquals(600, EpofSharedPreferences.getAppPinRequestPeriod());

        app.tap("enable_touch_id");
        // Without fingerprint hardware, enabling fails with the no-scanner message and the
        // preference stays false.
        assertTrue(app.screen(), app.screen().contains(text(R.string.settings_security_touch_id_enable_failure_no_scanner)));
        assertFalse(EpofSharedPreferences.getAppPinTouchIdEnabled());
        app.tap(text(R.string.ok));
        // Makes the fingerprint sensor present with enrolled fingers, so the second attempt can
        // succeed after the disclaimer and a touch.
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        app.tap("enable_touch_id").tap(text(R.string.settings_security_disclaimer_accept)).finger();
        assertTrue(app.screen(), app.screen().contains("check[x] enable_touch_id"));
        // Enabling the fingerprint also writes the app PIN file.
        assertTrue(AppPinProvider.getAppPinFile(app.activity()).exists());

        // Deleting login data opens the browser at the token-revoke address.
        app.tap("delete_login_data").tap(text(R.string.settings_security_oauth_token_reset_OK));
        Intent browser = app.sentIntents.get(app.sentIntents.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().contains("/refreshtoken/revoke"));
    }
}
