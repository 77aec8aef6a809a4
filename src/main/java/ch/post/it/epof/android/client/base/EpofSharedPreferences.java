/*
 * Stores the app's persistent settings in the default SharedPreferences file. Each setting sits
 * under a key made by prepending a shared, changeable prefix (initially "EPOF.") to a fixed name.
 * Three static maps from bare name to prefixed key are built at class load and rebuilt whenever
 * the prefix changes. The reset methods walk these maps to remove either the full set, everything
 * but device-level entries, or only user-level entries. Getters fall back to a default when a key
 * is absent, and setters write through an editor followed by apply(). Several values carry a
 * last-modified timestamp and are returned as a TimedField, where a zero timestamp marks a value
 * never written.
 */
package ch.post.it.epof.android.client.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import ch.post.it.epof.android.client.domain.model.InvoiceSearchFilter;
import ch.post.it.epof.android.client.process.spb.SpbEpofAccountStatus;
import ch.post.it.epof.android.client.ui.apppin.TimedField;
import ch.post.it.epof.android.client.ui.document.DocumentSortOrder;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member is static, so all callers share one prefix, the three key maps and the PIN period
 * cache.
 */
public class EpofSharedPreferences {

    private static final Logger LOGGER = LoggerFactory.getLogger(EpofSharedPreferences.class);

    private static final String PREF_KEY_PROPERTY_DEVICE_TOKEN_ID = "preference_device_token_id";
    private static final String PREF_KEY_PROPERTY_DEVICE__APP_VERSION = "preference_appVersion";
    private static final String PREF_KEY_SENDER_RECOMMENDED_ADDED_COUNTER = "preference_sender_recommended_added_counter";
    private static final String PREF_KEY_MAX_CACHED_FILES = "preference_max_cached_files";
    private static final String PREF_KEY_CONFIRM_BEFORE_DELETE = "preference_confirm_delete";
    private static final String PREF_KEY_SHOW_SLOW_CONNECTION_WARNING = "preference_show_slow_connection_warning";
    private static final String PREF_KEY_SHOW_COST_WARNING_DIALOG = "preference_show_cost_warning_dialog";
    private static final String PREF_KEY_STAY_SIGNED_IN = "oauth_stay_signed_in";
    private static final String PREF_KEY_STAY_SIGNED_IN_LAST_MODIFY = "oauth_stay_signed_in_last_modify";
    private static final String PREF_KEY_LOGIN_AS_REQUESTED = "oauth_login_started";
    private static final String PREF_KEY_LOGIN_AS_REQUESTED_LAST_MODIFY = "oauth_login_started_last_modify";
    private static final String PREF_KEY_LOG_USER_PROF_ID = "oauth_logged_user_profile_id";
    private static final String PREF_KEY_LOG_USER_PROF_ID_LAST_MODIFY = "oauth_logged_user_profile_id_last_modify";
    private static final String PREF_KEY_LETTER_VERIFIED_ADDRESS = "letter_verified_address";
    private static final String PREF_KEY_LETTER_VERIFIED_ADDRESS_LAST_MODIFY = "letter_verified_address_last_modify";

    /**
     * Message ids are appended to the prefixed form of this name, so each read message gets its
     * own key rather than a single shared entry.
     */
    private static final String PREF_KEY_INIT_MESSAGE_READ_PREFIX = "preference__init_message_read_";
    private static final String PREF_KEY_ACTUAL_APPLICATION_VERSION = "preference_actual_app_version";
    private static final String PREF_KEY_GCM_REG_ID = "registration_id";
    private static final String PREF_KEY_GCM_APP_VERSION = "appVersion";
    private static final String PREF_KEY_ShowGuidedTourOnStartUp = "ShowNewGuidedTourOnStartUp";
    private static final String PREF_KEY_MAX_UPLOAD_SIZE = "preference_max_upload_size";
    private static final String PREF_KEY_FILE_BLACK_LIST_EXTENSIONS = "preference_file_black_list_extensions";
    /**
     * The two price keys hold a double encoded as long bits, because SharedPreferences has no
     * double type.
     */
    private static final String PREF_KEY_PHYSICAL_PRICE = "preference_physical_price";
    private static final String PREF_KEY_DIGITAL_PRICE = "preference_digital_price";
    private static final String PREF_KEY_PENDING_PAYMENT = "preference_pending_payment";
    private static final String PREF_KEY_APP_PIN_REQUEST_PERIOD = "preference_app_pin_request_period";
    private static final String PREF_KEY_APP_PIN_FAILURE_COUNTER_LAST_MODIFY = "preference_app_pin_failure_counter_last_modify";
    private static final String PREF_KEY_APP_PIN_FAILURE_COUNTER = "preference_app_pin_failure_counter";
    private static final String PREF_KEY_APP_PIN_TOUCH_ID_ENABLED = "preference_app_pin_touch_id_enabled";
    private static final String PREF_KEY_APP_PIN_DISCLAIMER_ACCEPTED = "preference_app_pin_disclaimer_accepted";
    private static final String PREF_KEY_WIZARD_PAYMENT_SHOW_HINT = "preference_wizard_payment_show_hint";
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    private static final String PREF_USER_INVOICE_SEARCH_FILTER = "preference_invoice_search_filter";
    private static final String PREF_KEY_LOG_USER_NEED_2FA_ID = "oauth_logged_user_need_2fa";
    private static final String PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY = "preference_app_are_mandatory2updated";
    private static final String PREF_KEY_PROPERTY_APP_TO_UPDATE_URL = "preference_app_are_updated2URL";
    private static final String PREF_KEY_ITEM_SORT_ORDER = "preference_item_sort_order";
    private static final String PREF_KEY_FAST_PAYMENT = "preference_fast_payment";
    private static final String PREF_KEY_SPBEPOF_ACC_STATE = "spb_epof_account_status";
    private static final String PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY = "spb_epof_account_status_last_modify";
    private static final String PREF_KEY_SQLITEEXCEPTION_HANDLED = "preference_sqlite_exception_handled";
    private static final String PREF_KEY_MIGRATION_INFO_ALREADY_SHOWED = "preference_migration_info_already_showed";
    private static final String PREF_KEY_MIGRATED_TO_64BIT_ARCHITECTURE = "preference_migrated_to_64bit_architecture";
    private static final String PREF_KEY_SYS_PARAM_MAX_PAY_AMOUNT = "preference_pay_max_amount";
    private static final String PREF_KEY_SYS_PARAM_CONTACT_EMAIL = "preference_customer_service_email";
    /**
     * This prefix is read by pk() at call time. The key maps, however, hold keys prefixed when
     * they were last built, which is why setPrefKeyPrefix rebuilds them.
     */
    private static String prefKeyPrefix = "EPOF.";

    /**
     * Maps each bare key name to its prefixed key. resetAllSharedPrefs removes the values, and
     * resetAllSharedPrefsExcludingDevicePrefs filters by the keys. A setting removed by those
     * resets must be listed in this map.
     */
    private static Map<String, String> allPrefsKeyMap = null;
    /**
     * Builds a fresh map each time, so a rebuild after a prefix change drops keys carrying the old
     * prefix instead of adding to them. The PIN failure counter, its timestamp, the migration-info
     * flag and the sender counter are not listed here, so resetAllSharedPrefs leaves them in
     * place.
     */
    private static void initAllPrefsKeyMap() {
        allPrefsKeyMap = new HashMap<>();
        allPrefsKeyMap.put(PREF_KEY_PENDING_PAYMENT, pk(PREF_KEY_PENDING_PAYMENT));
        allPrefsKeyMap.put(PREF_KEY_ShowGuidedTourOnStartUp, pk(PREF_KEY_ShowGuidedTourOnStartUp));
        allPrefsKeyMap.put(PREF_KEY_DIGITAL_PRICE, pk(PREF_KEY_DIGITAL_PRICE));
        allPrefsKeyMap.put(PREF_KEY_PHYSICAL_PRICE, pk(PREF_KEY_PHYSICAL_PRICE));
        allPrefsKeyMap.put(PREF_KEY_MAX_UPLOAD_SIZE, pk(PREF_KEY_MAX_UPLOAD_SIZE));
        allPrefsKeyMap.put(PREF_KEY_FILE_BLACK_LIST_EXTENSIONS, pk(PREF_KEY_FILE_BLACK_LIST_EXTENSIONS));
        allPrefsKeyMap.put(PREF_KEY_ITEM_SORT_ORDER, pk(PREF_KEY_ITEM_SORT_ORDER));
        allPrefsKeyMap.put(PREF_KEY_CONFIRM_BEFORE_DELETE, pk(PREF_KEY_CONFIRM_BEFORE_DELETE));
        allPrefsKeyMap.put(PREF_KEY_MAX_CACHED_FILES, pk(PREF_KEY_MAX_CACHED_FILES));
        allPrefsKeyMap.put(PREF_KEY_SHOW_SLOW_CONNECTION_WARNING, pk(PREF_KEY_SHOW_SLOW_CONNECTION_WARNING));
        allPrefsKeyMap.put(PREF_KEY_SHOW_COST_WARNING_DIALOG, pk(PREF_KEY_SHOW_COST_WARNING_DIALOG));
        allPrefsKeyMap.put(PREF_KEY_STAY_SIGNED_IN, pk(PREF_KEY_STAY_SIGNED_IN));
        allPrefsKeyMap.put(PREF_KEY_STAY_SIGNED_IN_LAST_MODIFY, pk(PREF_KEY_STAY_SIGNED_IN_LAST_MODIFY));
        allPrefsKeyMap.put(PREF_KEY_LOGIN_AS_REQUESTED, pk(PREF_KEY_LOGIN_AS_REQUESTED));
        allPrefsKeyMap.put(PREF_KEY_LOGIN_AS_REQUESTED_LAST_MODIFY, pk(PREF_KEY_LOGIN_AS_REQUESTED_LAST_MODIFY));
        allPrefsKeyMap.put(PREF_KEY_LOG_USER_PROF_ID, pk(PREF_KEY_LOG_USER_PROF_ID));
        allPrefsKeyMap.put(PREF_KEY_LOG_USER_PROF_ID_LAST_MODIFY, pk(PREF_KEY_LOG_USER_PROF_ID_LAST_MODIFY));
        allPrefsKeyMap.put(PREF_KEY_LETTER_VERIFIED_ADDRESS, pk(PREF_KEY_LETTER_VERIFIED_ADDRESS));
        allPrefsKeyMap.put(PREF_KEY_LETTER_VERIFIED_ADDRESS_LAST_MODIFY, pk(PREF_KEY_LETTER_VERIFIED_ADDRESS_LAST_MODIFY));
        // Only the bare prefixed name is listed. Per-message keys carry an id suffix, so they are
        // cleared by clearReadInitMessages, not through this entry.
        allPrefsKeyMap.put(PREF_KEY_INIT_MESSAGE_READ_PREFIX, pk(PREF_KEY_INIT_MESSAGE_READ_PREFIX));
        allPrefsKeyMap.put(PREF_KEY_ACTUAL_APPLICATION_VERSION, pk(PREF_KEY_ACTUAL_APPLICATION_VERSION));
        allPrefsKeyMap.put(PREF_KEY_GCM_REG_ID, pk(PREF_KEY_GCM_REG_ID));
        allPrefsKeyMap.put(PREF_KEY_GCM_APP_VERSION, pk(PREF_KEY_GCM_APP_VERSION));
        allPrefsKeyMap.put(PREF_KEY_PROPERTY_DEVICE__APP_VERSION, pk(PREF_KEY_PROPERTY_DEVICE__APP_VERSION));
        allPrefsKeyMap.put(PREF_KEY_PROPERTY_DEVICE_TOKEN_ID, pk(PREF_KEY_PROPERTY_DEVICE_TOKEN_ID));
        allPrefsKeyMap.put(PREF_KEY_APP_PIN_REQUEST_PERIOD, pk(PREF_KEY_APP_PIN_REQUEST_PERIOD));
        allPrefsKeyMap.put(PREF_KEY_APP_PIN_TOUCH_ID_ENABLED, pk(PREF_KEY_APP_PIN_TOUCH_ID_ENABLED));
        allPrefsKeyMap.put(PREF_KEY_APP_PIN_DISCLAIMER_ACCEPTED, pk(PREF_KEY_APP_PIN_DISCLAIMER_ACCEPTED));
        allPrefsKeyMap.put(PREF_KEY_WIZARD_PAYMENT_SHOW_HINT, pk(PREF_KEY_WIZARD_PAYMENT_SHOW_HINT));
        allPrefsKeyMap.put(PREF_USER_LEARNED_DRAWER, pk(PREF_USER_LEARNED_DRAWER));
        allPrefsKeyMap.put(PREF_USER_INVOICE_SEARCH_FILTER, pk(PREF_USER_INVOICE_SEARCH_FILTER));
        allPrefsKeyMap.put(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY, pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY));
        allPrefsKeyMap.put(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL, pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL));
        allPrefsKeyMap.put(PREF_KEY_FAST_PAYMENT, pk(PREF_KEY_FAST_PAYMENT));
        allPrefsKeyMap.put(PREF_KEY_SYS_PARAM_CONTACT_EMAIL, pk(PREF_KEY_SYS_PARAM_CONTACT_EMAIL));
        allPrefsKeyMap.put(PREF_KEY_SYS_PARAM_MAX_PAY_AMOUNT, pk(PREF_KEY_SYS_PARAM_MAX_PAY_AMOUNT));
        allPrefsKeyMap.put(PREF_KEY_LOG_USER_NEED_2FA_ID, pk(PREF_KEY_LOG_USER_NEED_2FA_ID));
        allPrefsKeyMap.put(PREF_KEY_SPBEPOF_ACC_STATE, pk(PREF_KEY_SPBEPOF_ACC_STATE));
        allPrefsKeyMap.put(PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY, pk(PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY));
        allPrefsKeyMap.put(PREF_KEY_SQLITEEXCEPTION_HANDLED, pk(PREF_KEY_SQLITEEXCEPTION_HANDLED));
        allPrefsKeyMap.put(PREF_KEY_MIGRATED_TO_64BIT_ARCHITECTURE, pk(PREF_KEY_MIGRATED_TO_64BIT_ARCHITECTURE));

    }

    /**
     * Bare names that resetAllSharedPrefsExcludingDevicePrefs keeps. The device token id and its
     * app version key are not listed, so that reset removes them.
     */
    private static Map<String, String> devicePrefsKeyMap = null;
    private static void initDevicePrefsKeyMap() {
        devicePrefsKeyMap = new HashMap<>();
        devicePrefsKeyMap.put(PREF_KEY_GCM_REG_ID, pk(PREF_KEY_GCM_REG_ID));
        devicePrefsKeyMap.put(PREF_KEY_GCM_APP_VERSION, pk(PREF_KEY_GCM_APP_VERSION));
        devicePrefsKeyMap.put(PREF_KEY_ShowGuidedTourOnStartUp, pk(PREF_KEY_ShowGuidedTourOnStartUp));
        devicePrefsKeyMap.put(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY, pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY));
        devicePrefsKeyMap.put(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL, pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL));
        devicePrefsKeyMap.put(PREF_KEY_SYS_PARAM_CONTACT_EMAIL, pk(PREF_KEY_SYS_PARAM_CONTACT_EMAIL));
        devicePrefsKeyMap.put(PREF_KEY_SYS_PARAM_MAX_PAY_AMOUNT, pk(PREF_KEY_SYS_PARAM_MAX_PAY_AMOUNT));
        devicePrefsKeyMap.put(PREF_KEY_MIGRATED_TO_64BIT_ARCHITECTURE, pk(PREF_KEY_MIGRATED_TO_64BIT_ARCHITECTURE));
    }

    /**
     * Keys removed by resetUserSharedPrefs. Several of them also appear in allPrefsKeyMap, and two
     * appear only here.
     */
    private static Map<String, String> userPrefsKeyMap = null;
    private static void initUserPrefsKeyMap() {
        userPrefsKeyMap = new HashMap<>();
        userPrefsKeyMap.put(PREF_USER_LEARNED_DRAWER, pk(PREF_USER_LEARNED_DRAWER));
        userPrefsKeyMap.put(PREF_USER_INVOICE_SEARCH_FILTER, pk(PREF_USER_INVOICE_SEARCH_FILTER));
        userPrefsKeyMap.put(PREF_KEY_LOG_USER_NEED_2FA_ID, pk(PREF_KEY_LOG_USER_NEED_2FA_ID));
        userPrefsKeyMap.put(PREF_KEY_SPBEPOF_ACC_STATE, pk(PREF_KEY_SPBEPOF_ACC_STATE));
        userPrefsKeyMap.put(PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY, pk(PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY));
        userPrefsKeyMap.put(PREF_KEY_MIGRATION_INFO_ALREADY_SHOWED, pk(PREF_KEY_MIGRATION_INFO_ALREADY_SHOWED));
        userPrefsKeyMap.put(PREF_KEY_SENDER_RECOMMENDED_ADDED_COUNTER, pk(PREF_KEY_SENDER_RECOMMENDED_ADDED_COUNTER));
    }

    static  {
        // Static initializers run in textual order, so prefKeyPrefix and the map fields set to
        // null above are assigned before this block fills the maps. If the block were moved above
        // those declarations, the later null initializers would overwrite the maps.
        initAllPrefsKeyMap();
        initDevicePrefsKeyMap();
        initUserPrefsKeyMap();
    }

    /**
     * Must be called before any setting is read or written under the new prefix. Values stored
     * under the old prefix stay in the file but are no longer reachable through this class.
     */
    public static void setPrefKeyPrefix(String pPrefKeyPrefix) {
        prefKeyPrefix = pPrefKeyPrefix;
        initAllPrefsKeyMap();
        initDevicePrefsKeyMap();
        initUserPrefsKeyMap();
    }

    /**
     * For example, with the default prefix, "registration_id" becomes "EPOF.registration_id".
     */
    private static String pk(String pKey) {
        return prefKeyPrefix + pKey;
    }

    /**
     * Every call to apply() on the shared editor commits the removals queued so far, so after the
     * loop every key listed in allPrefsKeyMap has been removed.
     */
    public static void resetAllSharedPrefs() {
        final SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        for (String lKey : allPrefsKeyMap.values()) {
            lEditor.remove(lKey).apply();
        }
    }

    /**
     * Iterates the bare names so they can be tested against devicePrefsKeyMap, then removes the
     * prefixed key looked up from allPrefsKeyMap. The Touch ID flag survives only when
     * pKeepAppPinTouchId is true.
     */
    public static void resetAllSharedPrefsExcludingDevicePrefs(boolean pKeepAppPinTouchId) {
        final SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        for (String lKey : allPrefsKeyMap.keySet()) {
            if (!devicePrefsKeyMap.containsKey(lKey)) {
                // Case trace: a Touch ID key with keep=false is removed here; any other non-device
                // key is removed in the next branch; a Touch ID key with keep=true matches neither
                // branch and stays.
                if (lKey.equalsIgnoreCase(PREF_KEY_APP_PIN_TOUCH_ID_ENABLED) && !pKeepAppPinTouchId) {
                    lEditor.remove(allPrefsKeyMap.get(lKey)).apply();
                } else if (!lKey.equalsIgnoreCase(PREF_KEY_APP_PIN_TOUCH_ID_ENABLED)){
                    lEditor.remove(allPrefsKeyMap.get(lKey)).apply();
                }
            } else {
                EpofLog.d(LOGGER, "Device preference not reset : " + lKey);
            }
        }
    }

    /**
     * Same pattern as resetAllSharedPrefs but over userPrefsKeyMap, so device settings, prices and
     * login state are left untouched.
     */
    public static void resetUserSharedPrefs() {
        final SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        for (String lKey : userPrefsKeyMap.values()) {
            lEditor.remove(lKey).apply();
        }
    }

    /**
     * A stored empty string is treated the same as a missing key, so callers only ever see a
     * non-empty token or null.
     */
    public static String getDeviceTokenId() {
        final String lTokenId = getSharedPreferences().getString(pk(PREF_KEY_PROPERTY_DEVICE_TOKEN_ID), null);
        if (TextUtils.isEmpty(lTokenId)) {
            EpofLog.i(LOGGER, "deviceToken ID not found.");
            return null;
        }
        EpofLog.i(LOGGER, "deviceToken ID found.");
        return lTokenId;
    }

    /**
     * Records the current app version code next to the token. getValidDeviceTokenId compares
     * against this version code to discard tokens saved by an earlier build.
     */
    public static void setDeviceTokenId(final String pTokenId) {
        EpofLog.i(LOGGER, "Saving device token id");
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        int lAppVersion = EpofDeviceInfo.getAppVersionCode(EpofApplication.getAppContext());
        lEditor.putInt(pk(PREF_KEY_PROPERTY_DEVICE__APP_VERSION), lAppVersion);
        lEditor.apply();

        // A second editor and apply() write the token after the version. Both updates reach the
        // in-memory preferences once this method returns.
        lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_PROPERTY_DEVICE_TOKEN_ID), pTokenId);
        lEditor.apply();
    }

    /**
     * Stored as a string as received and returned unparsed. The default is used when the key has
     * never been written.
     */
    public static String getMaxPayAmount() { return getSharedPreferences().getString(pk(PREF_KEY_SYS_PARAM_MAX_PAY_AMOUNT), ""); }

    public static void setMaxPayAmount(String pMaxPayAmount) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_SYS_PARAM_MAX_PAY_AMOUNT), pMaxPayAmount);
        lEditor.apply();
    }

    public static String getContactEmailAddress() { return getSharedPreferences().getString(pk(PREF_KEY_SYS_PARAM_CONTACT_EMAIL), ""); }

    /**
     * Kept in devicePrefsKeyMap, so this value survives resetAllSharedPrefsExcludingDevicePrefs.
     */
    public static void setContactEmailAddress(String pContactEmailAddress) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_SYS_PARAM_CONTACT_EMAIL), pContactEmailAddress);
        lEditor.apply();
    }

    /**
     * The pAppVersion argument is ignored; the check uses the current version code in
     * getValidDeviceTokenId.
     */
    @Deprecated
    public static String getDeviceTokenId(final int pAppVersion) {
        return getValidDeviceTokenId();
    }

    /**
     * Returns the token only when it was saved under the version code the app now reports.
     * Otherwise it returns null, so the caller fetches a new token.
     */
    public static String getValidDeviceTokenId() {
        final String lDeviceTokenId = getDeviceTokenId();
        int lAppVersion = EpofDeviceInfo.getAppVersionCode(EpofApplication.getAppContext());
        // Integer.MIN_VALUE is the fallback when no version was stored. A token without a version
        // therefore counts as stale unless the current version code is itself Integer.MIN_VALUE.
        if (lDeviceTokenId != null && getSharedPreferences().getInt(pk(PREF_KEY_PROPERTY_DEVICE__APP_VERSION), Integer.MIN_VALUE) != lAppVersion) {
            EpofLog.i(LOGGER, "App version changed.");
            return null;
        }
        return lDeviceTokenId;
    }

    /**
     * Delegates to setDeviceTokenId(String), which stores the current version code and ignores
     * pAppVersion.
     */
    @Deprecated
    public static void setDeviceTokenId(final String pTokenId, final int pAppVersion) {
        setDeviceTokenId(pTokenId);
    }

    /**
     * Returns the literal "none" when no version has been recorded yet.
     */
    public static String getActualApplicationVersion() {
        return getSharedPreferences().getString(pk(PREF_KEY_ACTUAL_APPLICATION_VERSION), "none");
    }

    /**
     * The forced-update flag and URL are removed in the same edit as the version change. After
     * this call, getAppAreMandatoryToBeUpdated and getAppAreUpdatedToURL return null until new
     * values are set.
     */
    public synchronized static void setActualApplicationVersion(String pVersion) {
        final SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_ACTUAL_APPLICATION_VERSION), pVersion);
        lEditor.remove(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY));
        lEditor.remove(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL));
        lEditor.apply();
    }

    /**
     * A zero timestamp means the id was never written. In that case this returns a null id stamped
     * with the current time and writes nothing, unlike the other TimedField getters.
     */
    public static TimedField<String> getLoggedUserProfileID() {
        if (getSharedPreferences().getLong(pk(PREF_KEY_LOG_USER_PROF_ID_LAST_MODIFY), 0) == 0) {
            return new TimedField<>(null, new Date().getTime());
        }

        // The fallback time in getLong is reached only if the timestamp key disappears between the
        // check above and this read.
        return new TimedField<>(getSharedPreferences().getString(pk(PREF_KEY_LOG_USER_PROF_ID), null), getSharedPreferences().getLong(pk(PREF_KEY_LOG_USER_PROF_ID_LAST_MODIFY), new Date().getTime()));
    }

    /**
     * The id and its timestamp are written in one edit, so both appear together.
     */
    public synchronized static void setLoggedUserProfileID(String pProfileId) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_LOG_USER_PROF_ID), pProfileId);
        lEditor.putLong(pk(PREF_KEY_LOG_USER_PROF_ID_LAST_MODIFY), new Date().getTime());
        lEditor.apply();
    }

    /**
     * On first access this writes false with a fresh timestamp. Because apply() updates the
     * in-memory values immediately, the read below sees what was just written.
     */
    public static TimedField<Boolean> isLetterVerifiedAddress() {
        if (getSharedPreferences().getLong(pk(PREF_KEY_LETTER_VERIFIED_ADDRESS_LAST_MODIFY), 0) == 0) {
            setLetterVerifiedAddress(Boolean.FALSE);
        }

        return new TimedField<>(getSharedPreferences().getBoolean(pk(PREF_KEY_LETTER_VERIFIED_ADDRESS), false), getSharedPreferences().getLong(pk(PREF_KEY_LETTER_VERIFIED_ADDRESS_LAST_MODIFY), new Date().getTime()));
    }

    public synchronized static void setLetterVerifiedAddress(Boolean pLetterVerifiedAddress) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putBoolean(pk(PREF_KEY_LETTER_VERIFIED_ADDRESS), pLetterVerifiedAddress);
        lEditor.putLong(pk(PREF_KEY_LETTER_VERIFIED_ADDRESS_LAST_MODIFY), new Date().getTime());
        lEditor.apply();
    }

    /**
     * Same first-access pattern: a missing timestamp stores false, and the stored pair is then
     * returned.
     */
    public static TimedField<Boolean> getLoginAsRequested() {
        if (getSharedPreferences().getLong(pk(PREF_KEY_LOGIN_AS_REQUESTED_LAST_MODIFY), 0) == 0) {
            setLoginAsRequested(false);
        }

        return new TimedField<>(getSharedPreferences().getBoolean(pk(PREF_KEY_LOGIN_AS_REQUESTED), false), getSharedPreferences().getLong(pk(PREF_KEY_LOGIN_AS_REQUESTED_LAST_MODIFY), new Date().getTime()));
    }

    public synchronized static void setLoginAsRequested(boolean pLoginAsRequested) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putBoolean(pk(PREF_KEY_LOGIN_AS_REQUESTED), pLoginAsRequested);
        lEditor.putLong(pk(PREF_KEY_LOGIN_AS_REQUESTED_LAST_MODIFY), new Date().getTime());
        lEditor.apply();
    }

    /**
     * Unlike the other flags, this one defaults to true on first access, and its getBoolean
     * fallback is also true.
     */
    public static TimedField<Boolean> getStaySignedIn() {
        if (getSharedPreferences().getLong(pk(PREF_KEY_STAY_SIGNED_IN_LAST_MODIFY), 0) == 0) {
            setStaySignedIn(true);
        }

        return new TimedField<>(getSharedPreferences().getBoolean(pk(PREF_KEY_STAY_SIGNED_IN), true), getSharedPreferences().getLong(pk(PREF_KEY_STAY_SIGNED_IN_LAST_MODIFY), new Date().getTime()));
    }

    public synchronized static void setStaySignedIn(boolean staySignedIn) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putBoolean(pk(PREF_KEY_STAY_SIGNED_IN), staySignedIn);
        lEditor.putLong(pk(PREF_KEY_STAY_SIGNED_IN_LAST_MODIFY), new Date().getTime());
        lEditor.apply();
    }

    /**
     * On first access UNSUBSCRIBED is stored with a timestamp before the read, so the returned
     * timestamp is non-zero.
     */
    public static TimedField<SpbEpofAccountStatus> getSpbEpofAccountStatus() {
        if (getSharedPreferences().getLong(pk(PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY), 0) == 0) {
            setSpbEpofAccountStatus(SpbEpofAccountStatus.UNSUBSCRIBED);
        }

        // The value is stored with name() and restored with valueOf(). A stored name that matches
        // no constant makes valueOf throw IllegalArgumentException.
        return new TimedField<>(
                SpbEpofAccountStatus.valueOf(getSharedPreferences().getString(pk(PREF_KEY_SPBEPOF_ACC_STATE), SpbEpofAccountStatus.UNSUBSCRIBED.name()))
                , getSharedPreferences().getLong(pk(PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY), 0));
    }

    /**
     * pState must not be null, because name() is called on it.
     */
    public static void setSpbEpofAccountStatus(final SpbEpofAccountStatus pState) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_SPBEPOF_ACC_STATE), pState.name());
        lEditor.putLong(pk(PREF_KEY_SPBEPOF_ACC_STATE_LAST_MODIFY), new Date().getTime());
        lEditor.apply();
    }

    /**
     * Tri-state result: null when no flag is stored, otherwise the stored true or false. Callers
     * can tell "not known" apart from "not mandatory".
     */
    public static Boolean getAppAreMandatoryToBeUpdated() {
        SharedPreferences lSharedPreferences = getSharedPreferences();
        return lSharedPreferences.contains(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY)) ? lSharedPreferences.getBoolean(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY), false) : null;
    }

    public static String getAppAreUpdatedToURL() {
        SharedPreferences lSharedPreferences = getSharedPreferences();
        return lSharedPreferences.contains(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL)) ? lSharedPreferences.getString(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL), null) : null;
    }

    /**
     * A null flag clears both the flag and the URL. A non-null flag stores both together, even
     * when the URL is null.
     */
    public static void setAppAreMandatoryToBeUpdated(Boolean pAppToUpdateMandatory, String pAppToUrl) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        if (pAppToUpdateMandatory != null) {
            lEditor.putBoolean(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY), pAppToUpdateMandatory);
            lEditor.putString(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL), pAppToUrl);
        } else {
            lEditor.remove(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_MANDATORY));
            lEditor.remove(pk(PREF_KEY_PROPERTY_APP_TO_UPDATE_URL));
        }

        lEditor.apply();
    }

    /**
     * Returns null when no value has been stored or after clearShowGuidedTourOnStartUp.
     */
    public static String getShowGuidedTourOnStartUp() {
        return getSharedPreferences().getString(pk(PREF_KEY_ShowGuidedTourOnStartUp), null);
    }

    public static void setShowGuidedTourOnStartUp(final String pShowGuidedTourOnStartUp) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_ShowGuidedTourOnStartUp), pShowGuidedTourOnStartUp);
        lEditor.apply();
    }

    public static void clearShowGuidedTourOnStartUp() {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.remove(pk(PREF_KEY_ShowGuidedTourOnStartUp));
        lEditor.apply();
    }

    /**
     * The sort order is stored as the int from getValue() and mapped back with getByValue.
     * DocumentSortOrder.Date's value is the default when nothing is stored.
     */
    public static DocumentSortOrder getItemSortOrder() {
        return DocumentSortOrder.getByValue(getSharedPreferences().getInt(pk(PREF_KEY_ITEM_SORT_ORDER), DocumentSortOrder.Date.getValue()));
    }

    public static void setItemSortOrder(final DocumentSortOrder sortOrder) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putInt(pk(PREF_KEY_ITEM_SORT_ORDER), sortOrder.getValue());
        lEditor.apply();
    }

    /**
     * Defaults to true, so the warning shows until it is explicitly turned off.
     */
    public static boolean getShowSlowConnectionWarning() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_SHOW_SLOW_CONNECTION_WARNING), true);
    }

    public static void setShowSlowConnectionWarning(final boolean pShowSlowConnectionWarning) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putBoolean(pk(PREF_KEY_SHOW_SLOW_CONNECTION_WARNING), pShowSlowConnectionWarning);
        lEditor.apply();
    }

    /**
     * Defaults to true, so deletion asks for confirmation until the setting is turned off.
     */
    public static boolean getConfirmBeforeDelete() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_CONFIRM_BEFORE_DELETE), true);
    }

    public static void setConfirmBeforeDelete(final boolean pConfirmBeforeDelete) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putBoolean(pk(PREF_KEY_CONFIRM_BEFORE_DELETE), pConfirmBeforeDelete);
        lEditor.apply();
    }

    /**
     * Falls back to 100 when the key is absent.
     */
    public static int getMaxCachedFiles() {
        return getSharedPreferences().getInt(pk(PREF_KEY_MAX_CACHED_FILES), 100);
    }

    /**
     * Looked up from the application context on every call. Every key in this class therefore
     * lives in the same default preferences file.
     */
    private static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(EpofApplication.getAppContext());
    }


    // For Fees Warning Dialog
    public static boolean getShowWarningDialog() {
        // Defaults to true, so the fee warning dialog shows until it is explicitly disabled.
        return getSharedPreferences().getBoolean(pk(PREF_KEY_SHOW_COST_WARNING_DIALOG), true);
    }

    public static void setShowWarningDialog(final boolean showDialogue) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putBoolean(pk(PREF_KEY_SHOW_COST_WARNING_DIALOG), showDialogue);
        lEditor.apply();
    }

    /**
     * For example, id "42" under the default prefix is stored as
     * "EPOF.preference__init_message_read_42" with the value true.
     */
    public static void addReadInitMessage(final String pMessageId) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putBoolean(pk(PREF_KEY_INIT_MESSAGE_READ_PREFIX) + pMessageId, true);
        lEditor.apply();
    }

    /**
     * Uses contains(), so only the key's presence counts and the stored boolean is never read.
     */
    public static boolean isReadInitMessage(final String pMessageId) {
        return getSharedPreferences().contains(pk(PREF_KEY_INIT_MESSAGE_READ_PREFIX) + pMessageId);
    }

    /**
     * Gathers the matching keys first, then removes them all in one editor and one apply().
     */
    public static void clearReadInitMessages() {
        List<String> keysToRemove = new ArrayList<>();
        for (java.util.Map.Entry<String,?> lEntry : getSharedPreferences().getAll().entrySet()) {
            // Uses contains() rather than startsWith(), so any key with this text anywhere in it
            // is removed. The payment-wizard hint key is removed too, which makes
            // getShowHintWizardPayment fall back to true.
            if (lEntry.getKey().contains(pk(PREF_KEY_INIT_MESSAGE_READ_PREFIX))) {
                keysToRemove.add(lEntry.getKey());
            } else if (lEntry.getKey().contains(pk(PREF_KEY_WIZARD_PAYMENT_SHOW_HINT))) {
                keysToRemove.add(lEntry.getKey());
            }
        }
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        for (String keyToRemove : keysToRemove) {
            lEditor.remove(keyToRemove);
        }
        lEditor.apply();
    }

    /**
     * Falls back to 0 when no size has been stored.
     */
    public static long getMaxUploadSize() {
        return getSharedPreferences().getLong(pk(PREF_KEY_MAX_UPLOAD_SIZE), 0);
    }

    public static void setMaxUploadSize(final long pSize) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putLong(pk(PREF_KEY_MAX_UPLOAD_SIZE), pSize);
        lEditor.apply();
    }

    public static List<String> getFileBlacklistExtensions() {
        // Splits the stored string on semicolons. For example, "exe;bat" gives [exe, bat], "exe;"
        // gives [exe] because String.split drops trailing empty parts, and a missing key gives a
        // one-element list holding an empty string. Arrays.asList returns a fixed-size list, so
        // callers cannot add to or remove from it.
        return Arrays.asList(getSharedPreferences().getString(pk(PREF_KEY_FILE_BLACK_LIST_EXTENSIONS), "").split(";"));
    }

    public static void setFileBlacklistExtensions(final String pExtensions) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putString(pk(PREF_KEY_FILE_BLACK_LIST_EXTENSIONS), pExtensions);
        lEditor.apply();
    }

    /**
     * Stores the raw bits of the double. A null argument throws NullPointerException when it is
     * unboxed.
     */
    public static void setPhysicalPrice(final Double physicalPrice) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putLong(pk(PREF_KEY_PHYSICAL_PRICE), Double.doubleToRawLongBits(physicalPrice));
        lEditor.apply();
    }

    public static Double getPhysicalPrice() {
        // The default bits of 0.0 decode back to 0.0, so a missing price reads as zero.
        return Double.longBitsToDouble(getSharedPreferences().getLong(pk(PREF_KEY_PHYSICAL_PRICE), Double.doubleToLongBits(0)));
    }

    /**
     * Formats to two decimals in the device locale. For example, 1.5 becomes "1.50", or "1,50" in
     * a locale that uses a decimal comma.
     */
    public static String getFormattedPhysicalPrice() {
        return String.format(Locale.getDefault(), "%.2f", getPhysicalPrice());
    }

    public static void setDigitalPrice(final Double digitalPrice) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putLong(pk(PREF_KEY_DIGITAL_PRICE), Double.doubleToRawLongBits(digitalPrice));
        lEditor.apply();
    }

    public static Double getDigitalPrice() {
        return Double.longBitsToDouble(getSharedPreferences().getLong(pk(PREF_KEY_DIGITAL_PRICE), Double.doubleToLongBits(0)));
    }

    public static String getFormattedDigitalPrice() {
        return String.format(Locale.getDefault(), "%.2f", getDigitalPrice());
    }

    /**
     * Gets the current registration id for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration_id or empty String if there is no existing registration_id.
     */
    public static String getRegistrationIdForGCM() {
        final SharedPreferences prefs = getSharedPreferences();
        // An empty default is used here, and empty is also returned for a mismatch below, so
        // callers test for empty rather than null, unlike getValidDeviceTokenId.
        final String registrationId = prefs.getString(pk(PREF_KEY_GCM_REG_ID), "");
        if (TextUtils.isEmpty(registrationId)) {
            EpofLog.i(LOGGER, "Registration not found.");
            return "";
        }

        EpofLog.i(LOGGER, "Registration id found.");

        // A stored registration id is only valid for the app version it was saved with
        final int registeredVersion = prefs.getInt(pk(PREF_KEY_GCM_APP_VERSION), Integer.MIN_VALUE);
        final int currentVersion = EpofDeviceInfo.getAppVersionCode(EpofApplication.getAppContext());
        if (registeredVersion != currentVersion) {
            EpofLog.i(LOGGER, "App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * Stores the registration id for app for GCM service.
     *
     * @param regId registration id
     */
    public static void storeRegistrationIdForGCM(final String regId) {
        // The id and the current version code go into a single edit. getRegistrationIdForGCM
        // relies on this pair matching.
        final SharedPreferences prefs = getSharedPreferences();
        final int appVersion = EpofDeviceInfo.getAppVersionCode(EpofApplication.getAppContext());
        EpofLog.i(LOGGER, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pk(PREF_KEY_GCM_REG_ID), regId);
        editor.putInt(pk(PREF_KEY_GCM_APP_VERSION), appVersion);
        editor.apply();
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    public static boolean getPendingPayment() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_PENDING_PAYMENT), false);
    }

    public static void setPendingPayment(final boolean pendingPayment) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_PENDING_PAYMENT), pendingPayment).apply();
    }

    /**
     * A value of -1 marks the cache as not yet loaded. The reset methods remove the stored key but
     * leave this field, so the last loaded value is still returned within the running process.
     */
    private static int appPinTimeoutPeriodCache = -1;
    public static int getAppPinRequestPeriod() {
        if (appPinTimeoutPeriodCache < 0) {
            // Falls back to 300 when no period has been stored. The value is read from storage
            // only once per process unless the setter runs.
            appPinTimeoutPeriodCache = getSharedPreferences().getInt(pk(PREF_KEY_APP_PIN_REQUEST_PERIOD), 300);
        }

        return appPinTimeoutPeriodCache;
    }

    /**
     * The cache is updated before the value is persisted, so getAppPinRequestPeriod returns the
     * new value right away.
     */
    public static void setAppPinRequestPeriod(final int pRequestPeriod) {
        appPinTimeoutPeriodCache = pRequestPeriod;
        getSharedPreferences().edit().putInt(pk(PREF_KEY_APP_PIN_REQUEST_PERIOD), pRequestPeriod).apply();
    }

    /**
     * Writes only the timestamp and leaves the counter alone. Passing 0 makes the next
     * getAppPinLastFailure see an unset stamp and reset the counter to 0.
     */
    public static void setAppPinLastFailureLastModify(long pElapsedTime) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putLong(pk(PREF_KEY_APP_PIN_FAILURE_COUNTER_LAST_MODIFY), pElapsedTime);
        lEditor.apply();
    }

    /**
     * Package-private. It stores the count together with the current time as a single pair.
     */
    static void setAppPinLastFailure(int pPinFailureCount) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        lEditor.putInt(pk(PREF_KEY_APP_PIN_FAILURE_COUNTER), pPinFailureCount);
        lEditor.putLong(pk(PREF_KEY_APP_PIN_FAILURE_COUNTER_LAST_MODIFY), new Date().getTime());
        lEditor.apply();
    }

    public static TimedField<Integer> getAppPinLastFailure() {
        // A missing or zero timestamp stores a count of 0 with a fresh time, so a first-time
        // caller gets (0, now).
        if (getSharedPreferences().getLong(pk(PREF_KEY_APP_PIN_FAILURE_COUNTER_LAST_MODIFY), 0) == 0) {
            setAppPinLastFailure(0);
        }

        return new TimedField<>(getSharedPreferences().getInt(pk(PREF_KEY_APP_PIN_FAILURE_COUNTER), 0), getSharedPreferences().getLong(pk(PREF_KEY_APP_PIN_FAILURE_COUNTER_LAST_MODIFY), new Date().getTime()));
    }

    /**
     * Defaults to false. resetAllSharedPrefsExcludingDevicePrefs removes this flag unless the
     * caller asks to keep it.
     */
    public static boolean getAppPinTouchIdEnabled() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_APP_PIN_TOUCH_ID_ENABLED), false);
    }

    public static void setAppPinTouchIdEnabled(boolean pEnabled) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_APP_PIN_TOUCH_ID_ENABLED), pEnabled).apply();
    }

    /**
     * Defaults to false, so the disclaimer counts as not accepted until it is set.
     */
    public static boolean getAppPinDisclaimerAccepted() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_APP_PIN_DISCLAIMER_ACCEPTED), false);
    }

    public static void setAppPinDisclaimerAccepted(boolean pAccepted) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_APP_PIN_DISCLAIMER_ACCEPTED), pAccepted).apply();
    }

    /**
     * Defaults to true. Besides the full reset, clearReadInitMessages also removes this key.
     */
    public static boolean getShowHintWizardPayment() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_WIZARD_PAYMENT_SHOW_HINT), true);
    }

    public static void setShowHintWizardPayment(boolean pShow) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_WIZARD_PAYMENT_SHOW_HINT), pShow).apply();
    }

    /**
     * Defaults to true when no value has been stored.
     */
    public static boolean getFastPayment() { return getSharedPreferences().getBoolean(pk(PREF_KEY_FAST_PAYMENT), true); }

    public static void setFastPayment(boolean pFastPayment) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_FAST_PAYMENT), pFastPayment).apply();
    }

    /**
     * Listed in userPrefsKeyMap, so resetUserSharedPrefs clears it along with the other user-level
     * entries.
     */
    public static boolean getUserLearnedDrawer() {
        return getSharedPreferences().getBoolean(pk(PREF_USER_LEARNED_DRAWER), false);
    }

    public static void setUserLearnedDrawer(boolean pLearned) {
        getSharedPreferences().edit().putBoolean(pk(PREF_USER_LEARNED_DRAWER), pLearned).apply();
    }

    public static InvoiceSearchFilter getUserInvoiceSearchFilter() {
        // Gson returns null for an empty string, so a missing filter reads as null rather than as
        // an empty filter object.
        return new Gson().fromJson(getSharedPreferences().getString(pk(PREF_USER_INVOICE_SEARCH_FILTER), ""), InvoiceSearchFilter.class);
    }

    public static void setUserInvoiceSearchFilter(InvoiceSearchFilter pInvoiceSearchFilter) {
        SharedPreferences.Editor lEditor = getSharedPreferences().edit();
        // The whole filter is stored as one JSON string. Fields that Gson cannot serialize or
        // restore are lost on the round trip.
        final String lInvoiceSearchFilterJSON = new Gson().toJson(pInvoiceSearchFilter);
        lEditor.putString(pk(PREF_USER_INVOICE_SEARCH_FILTER), lInvoiceSearchFilterJSON);
        lEditor.apply();
    }

    /**
     * Defaults to false when the key is absent.
     */
    public static boolean isSQLiteExceptionHandled() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_SQLITEEXCEPTION_HANDLED), false);
    }

    public static void setSQLiteExceptionHandled(boolean pSQLiteExceptionHandled) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_SQLITEEXCEPTION_HANDLED), pSQLiteExceptionHandled).apply();
    }

    /**
     * Listed only in userPrefsKeyMap, so resetUserSharedPrefs clears it but resetAllSharedPrefs
     * does not.
     */
    public static boolean isBusinessMigrationAlreadyManaged() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_MIGRATION_INFO_ALREADY_SHOWED), false);
    }

    public static void setBusinessMigrationAlreadyManaged(boolean pBusinessMigrationManaged) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_MIGRATION_INFO_ALREADY_SHOWED), pBusinessMigrationManaged).apply();
    }

    /**
     * Defaults to 0. Like the migration flag, it is cleared by resetUserSharedPrefs but not by
     * resetAllSharedPrefs.
     */
    public static int getSenderRecommendedAddedCounter() {
        return getSharedPreferences().getInt(pk(PREF_KEY_SENDER_RECOMMENDED_ADDED_COUNTER), 0);
    }

    public static void setSenderRecommendedAddedCounter(int pCounter) {
        getSharedPreferences().edit().putInt(pk(PREF_KEY_SENDER_RECOMMENDED_ADDED_COUNTER), pCounter).apply();
    }

    /**
     * Listed in devicePrefsKeyMap, so resetAllSharedPrefsExcludingDevicePrefs keeps it.
     */
    public static boolean isMigratedTo64bitArchitecture() {
        return getSharedPreferences().getBoolean(pk(PREF_KEY_MIGRATED_TO_64BIT_ARCHITECTURE), false);
    }

    public static void setMigratedTo64bitArchitecture(boolean pMigrated) {
        getSharedPreferences().edit().putBoolean(pk(PREF_KEY_MIGRATED_TO_64BIT_ARCHITECTURE), pMigrated).apply();
    }
}
