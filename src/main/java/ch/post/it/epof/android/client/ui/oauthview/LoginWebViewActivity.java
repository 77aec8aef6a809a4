/*
 * Login screen in a web view with a stay-signed-in check box whose state is saved when the screen
 * closes. init runs once the views are bound: it sets up the toolbar, loads the stored
 * stay-signed-in choice into the box and marks login as requested. Back and the toolbar home
 * button can abort the login. On abort, onDestroy restores the stored choice and sends a cancel;
 * otherwise it saves the box's state. A static one-shot flag set through setPrepareToVerifyAddress
 * makes the next init show a cross icon instead of the replay icon.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.process.providers.services.AppStateManagementService;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginWebViewActivity extends AbstractWebViewActivity {

    Toolbar toolbar;

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginWebViewActivity.class);

    /**
     * Static, so it is shared by all instances and outlives this activity; init reads it once and
     * resets it to false.
     */
    private static boolean prepareToVerifyAddress = false;

    /**
     * After init, stayConOnInit holds the stored choice, which onDestroy writes back on abort;
     * staySignedInUIValue follows the check box and is written otherwise.
     */
    private boolean stayConOnInit = true;
    private boolean staySignedInUIValue = true;
    private boolean loginAbortByUser = false;
    /**
     * True while the toolbar shows the cross. The first home press with the cross only clears this
     * flag, so a second press takes the restart path.
     */
    private boolean showCrossIcon = false;

    CompoundButton signedInCheckBox;

    LinearLayout stayConnectBox;

    OAuthWSLClient epostWSLClient;

    AppStartUpPresenter appStartUpPresenter;

    public void init() {
        overridePendingTransition(0, 0);

        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Set up the action bar.
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.app_name));

            actionBar.setDisplayHomeAsUpEnabled(true);

            // The reset below happens only inside this branch, so without an action bar the flag
            // stays set for a later screen.
            if (getPrepareToVerifyAddress()) {
                setShowCrossIcon(true);
                toolbar.setNavigationIcon(R.drawable.ic_cross);
            } else {
                setShowCrossIcon(false);
                toolbar.setNavigationIcon(R.drawable.ic_action_replay_24dp);
            }
            setPrepareToVerifyAddress(false);
        }

        // The box is first set to true and then to the stored value, and the check-change listener
        // is already attached, so staySignedInUIValue ends equal to the stored value. For example,
        // with false stored, setChecked(true) then setChecked(false) leaves both
        // staySignedInUIValue and stayConOnInit false.
        staySignedInUIValue = stayConOnInit;
        signedInCheckBox.setChecked(stayConOnInit);
        signedInCheckBox.setEnabled(true);
        boolean staySignedIn = EpofSharedPreferences.getStaySignedIn().getFields();
        stayConOnInit = staySignedIn;
        signedInCheckBox.setChecked(staySignedIn);

        EpofSharedPreferences.setLoginAsRequested(true);
    }

    /**
     * Only sends the cancel, through the base class method called via super, so it runs on the
     * current thread rather than through the background override; it neither finishes the activity
     * nor stops the process.
     */
    public void killApplication() {
            super.sendResultCanceled();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            EpofLog.v(LOGGER, "browsing back...");
            webView.goBack();
        } else {
            // Set before either branch so that onDestroy restores the initial stay-signed-in
            // choice and reports a cancel.
            loginAbortByUser = true;
            EpofLog.v(LOGGER, "No more URL to navigate ABORT-LOGIN by USER : EpofApplication.isStartup() == " + EpofApplication.isStartup());
            // During startup, back with no history only clears the startup flag and sends a
            // cancel, and the activity is not finished here. Outside startup the base handling
            // runs, which reports a cancel and leaves.
            if (EpofApplication.isStartup()) {
                EpofLog.i(LOGGER, "Restart app EPOF and reject Login without stay connect, stop it");
                EpofApplication.setStartup(false);
                try {
                    EpofLog.i(LOGGER, "android.os.Process.myPid() : " + android.os.Process.myPid());
                    killApplication();
                    EpofLog.i(LOGGER, "AFTER KILL android.os.Process.myPid() : " + android.os.Process.myPid());
                } catch (Exception rex) {
                    EpofLog.e(LOGGER, "Can't terminate EPOF !!!!", rex);
                }
            } else {
                EpofLog.v(LOGGER, "super.onBackPressed()");
                super.onBackPressed();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's home button
            case android.R.id.home:
                EpofLog.d(LOGGER, "action bar clicked");
                // Without the cross, home aborts the login: stay-signed-in is forced to true, the
                // stored profile ID and tokens are cleared, sticky events are dropped, the startup
                // presenter is marked finished and the app is restarted. Returning true skips the
                // superclass handling.
                if (!isShowCrossIcon()) {
                    // close the activity and restart the startUp mechanism
                    loginAbortByUser = true;
                    EpofSharedPreferences.setStaySignedIn(true);
                    EpofSharedPreferences.setLoggedUserProfileID(null);
                    epostWSLClient.resetTokens();
                    EpofLog.d(LOGGER, "... and stepDown ...");
                    EpofApplication.getEventBus().removeAllStickyEvents();
                    appStartUpPresenter.setStatus(AppStartUpPresenter.StartUpStatus.FINISH);
                    AppStateManagementService.restartApp(this, null);
                    return true;
                } else {
                    setShowCrossIcon(false);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The branch below depends only on loginAbortByUser, so any close not flagged as aborted,
     * including one caused by a matched target URL, saves the box's current state.
     */
    @Override
    protected void onDestroy() {
        if (!EpofSharedPreferences.getLoginAsRequested().getFields()) {
            EpofSharedPreferences.setLoginAsRequested(true);
        }
        EpofLog.d(LOGGER, "staySignedInUIValue : " + staySignedInUIValue + "; stayConOnInit : " + stayConOnInit);
        if (!isLoginAborted()) {
            EpofSharedPreferences.setStaySignedIn(staySignedInUIValue);
        } else {
            // the login page is aborted: keep the initial check box state
            EpofSharedPreferences.setStaySignedIn(stayConOnInit);
            sendResultCanceled();
        }
        // we are out of startup...
        EpofApplication.setStartup(false);
        super.onDestroy();
    }

    /**
     * Attached by the subclass as the check box's change listener; it only records the value,
     * which onDestroy persists.
     */
    void staySignedInCheckBox(
            CompoundButton button,
            boolean isChecked) {
        EpofLog.i(LOGGER, "staySignedInCheckBox : " + isChecked);
        staySignedInUIValue = isChecked;
    }

    private boolean isLoginAborted() {
        return loginAbortByUser;
    }

    private static boolean getPrepareToVerifyAddress() {
        return prepareToVerifyAddress;
    }

    public static void setPrepareToVerifyAddress(boolean state) {
        prepareToVerifyAddress = state;
    }

    private boolean isShowCrossIcon() {
        return showCrossIcon;
    }

    private void setShowCrossIcon(boolean showCrossIcon) {
        this.showCrossIcon = showCrossIcon;
    }

}
