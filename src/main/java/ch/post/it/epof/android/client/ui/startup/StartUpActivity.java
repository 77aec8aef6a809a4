/*
 * Hosts the splash screen and acts as the view side of the startup flow. After the layout is
 * bound, it hands itself to the injected presenter, which then drives it through the SplashView
 * callbacks. Lifecycle events are forwarded to the presenter, and the activity stays registered on
 * the application event bus only while resumed. Most callbacks show a non-cancellable dialog whose
 * button either reports back to the presenter or leaves the screen. The migration page and the
 * subscription list are chained through onActivityResult before the first content view opens.
 */
package ch.post.it.epof.android.client.ui.startup;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofLanguages;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.oldrest.model.InitDeviceMessage;
import ch.post.it.epof.android.client.persistence.dao.FolderDAO;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog;
import ch.post.it.epof.android.client.ui.base.MessageFragmentDialog_;
import ch.post.it.epof.android.client.ui.gksender.GkSenderInfoMigrationActivity_;
import ch.post.it.epof.android.client.ui.informationandhelp.GuidedTourActivity_;
import ch.post.it.epof.android.client.ui.itemlist.ItemsActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist.GkSenderSubscriptionListActivity;
import ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist.GkSenderSubscriptionListActivity_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starting setup for the application is supposed to happen in this activity.
 */
public class StartUpActivity
    extends AppCompatActivity
    implements ActivityCompat.OnRequestPermissionsResultCallback, SplashView
{

    private static final Logger      LOGGER               = LoggerFactory.getLogger(StartUpActivity.class);
    public static final String       USER_ACCOUNT_LOCKED  = "STARTUP_ACT_EXTRA_PARAM_USER_ACCOUNT_STATUS";
    public static final String       REINIT_PRESENTER     = "REINIT_PRESENTER_STATUS";
    public static final String       ACTION_SEND_FILE     = "ACTION_SEND_FILE";
    /**
     * Fragment tag for the alert dialog fragment; onEvent compares incoming responses against it
     * to pick out confirmations of that dialog.
     */
    private static final String      SPB_DIALOGGER        ="SPB_DIALOGGER";

    /** Progress bar shown while startup actions are executed. */
    @ViewById(R.id.startup_progress_bar)
    protected ProgressBar            mStartupProgressBar;

    /**
     * Id of the push notification that opened this screen, if any; afterView passes it to the
     * presenter so that notification can be reset.
     */
    @Extra(EpofStartUpNotificationService.STARTUP_ACT_EXTRA_PARAM_NOTIFICATION_ID)
    protected String                 notificationID;

    /**
     * Optional status supplied by whoever restarts this screen; it is handed to the presenter once
     * in afterView and then cleared.
     */
    @Extra(REINIT_PRESENTER)
    protected AppStartUpPresenter.StartUpStatus reinitPresenter;

    @Extra(StartUpActivity.ACTION_SEND_FILE)
    protected File actionSendFile;

    /**
     * Set when the user leaves for the browser registration page; onResume consumes it to log out
     * and restart once the user returns.
     */
    protected Boolean                userRegistrationCalled    = false;

    @Bean
    AppStartUpPresenter appStartUpPresenter;

    @Bean
    protected EpofDeviceInfo deviceInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Starts the analytics and crash reporting SDK with the app id from resources each time
        // the activity is created.
        AppCenter.start(getApplication(), getString(R.string.appcenter_app_id),
                        Analytics.class, Crashes.class);
    }


    @AfterViews
    protected void afterView()
    {
        EpofLog.d(LOGGER, "===>> afterView(...appStartUpPresenter.getStatus() : " + appStartUpPresenter.getStatus());

        // The false flag applies the preference defaults only if they have not been applied
        // before, so values the user already set are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);        
        appStartUpPresenter.resetPushNotification(notificationID);

        mStartupProgressBar.getIndeterminateDrawable().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
        // Suppresses the transition animation so the splash screen appears in place.
        overridePendingTransition(0, 0);

        appStartUpPresenter.startFromSplash(this, reinitPresenter);
        // Cleared after the hand-over so the same status is not passed to the presenter a second
        // time.
        reinitPresenter=null;


        EpofLog.d(LOGGER, "<<=== afterView.");
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume()
    {
        EpofLog.d(LOGGER, "===>> onResume() <<===");

        super.onResume();
        // Registered here and unregistered in onPause, so onEvent only receives dialog responses
        // while the screen is in the foreground.
        EpofApplication.getEventBus().register(this);
        appStartUpPresenter.onResumeSplashView(this);
        //re-start the app back after authentication management after user registration
        if (userRegistrationCalled)
        {
            EpofLog.i(LOGGER, "Restart until user wasn't registered to ePof.");
            // Cleared before restarting so the logout happens only once for each visit to the
            // registration page.
            userRegistrationCalled = false;
            appStartUpPresenter.logoutAndRestart();
        }
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPause()
    {
        EpofLog.d(LOGGER, "===>> onPause() <<===");
        // Mirrors onResume in reverse order: the presenter is told first, then the bus
        // registration is dropped before the superclass pauses.
        appStartUpPresenter.onPauseSplashView();
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }


    @Override
    public void onBackPressed()
    {
        // Back goes through finish, so the presenter cleanup there also runs.
        finish();
    }


    @Override
    public void finish()
    {
        overridePendingTransition(0, 0);
        // The presenter is notified on every path that uses finish, including back press, the
        // dialog buttons and doFinish. finishActivity skips this by calling the superclass
        // directly.
        appStartUpPresenter.onFinishPresenter();
        super.finish();
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Presenter state goes into the same bundle after the superclass has saved its own, and
        // onRestoreInstanceState reads it back.
        appStartUpPresenter.onSaveInstanceState(outState);
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        appStartUpPresenter.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    public void showOptionalUpdate(final String url)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_app_msg).setCancelable(false)
            .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    EpofLog.d(LOGGER, "User is (optional) updating the app.");

                    // Opens the update URL in whichever app handles it, then closes the splash
                    // screen.
                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(Uri.parse(url));
                    startActivity(browser);

                    finish();
                }
            })
            .setNegativeButton(R.string.update_postpone_button, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    EpofLog.d(LOGGER, "User is postponing the app update.");

                    // Postponing leaves this screen open and lets the presenter carry on with
                    // startup.
                    appStartUpPresenter.onDelayAppUpdate();
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void showMandatoryDialog(final String url)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.update_app_mandatory_msg).setCancelable(false)
            .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(Uri.parse(url));
                    startActivity(browser);

                    // There is no postpone option: after the URL is opened, the screen is finished
                    // and the presenter is asked to restart.
                    finish();

                    appStartUpPresenter.restartApp();
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void showUpdateOperativeSystemDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.update_title);
        builder.setMessage(R.string.updateOperativeSystemMandatoryMessage).setCancelable(false)
            .setPositiveButton(R.string.okay, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // The only button finishes the screen and restarts through the presenter.
                    finish();
                    appStartUpPresenter.restartApp();
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void notifyUnregisteredUser()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.startup_unregistered_user_title);
        builder.setMessage(R.string.startup_unregistered_user_msg).setCancelable(false)
            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    EpofLog.i(LOGGER, "Go to browser to register user : https://service.example/registration?lang=" + EpofLanguages.getLanguage());
                    // The flag is set before leaving for the browser, so onResume can restart the
                    // flow when the user comes back.
                    userRegistrationCalled = true;

                    Intent browser = new Intent(Intent.ACTION_VIEW);
                    browser.setData(Uri.parse("https://service.example/registration?lang=" + EpofLanguages.getLanguage()));
                    startActivity(browser);
                }
            })
            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    // Declining logs out and restarts immediately, without leaving the app.
                    appStartUpPresenter.logoutAndRestart();
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void showAccountLocked()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.startup_user_account_locked_title);
        builder.setMessage(R.string.startup_user_account_locked).setCancelable(false)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int id)
                {
                    EpofLog.i(LOGGER, "now restart for new user");
                    appStartUpPresenter.logoutAndRestart();
                }
            });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void switchToViewStartUpNoNetwork()
    {
        // Replaces this screen with the no-network screen; finish also notifies the presenter.
        StartUpNoNetActivity_.intent(this).start();
        finish();
    }


    @Override
    public void showGuidedTour()
    {
        EpofLog.i(LOGGER, "showGuidedTour...");
        // Opened on top without finishing this screen; the false flag marks the tour as not opened
        // from help and feedback.
        GuidedTourActivity_.intent(this).mCalledFromHelpAndFeedback(false).start();
    }


    @Override
    public void startFirstView(boolean startInitialSync, File actionSendFile)
    {
        EpofLog.i(LOGGER, "startFirstView...");
        // A database failure is only logged: rootFolder stays null and the items screen opens with
        // a null folder id.
        Folder rootFolder = null;
        try {
            rootFolder = getFolderDao().queryWithType(FolderType.USER_ROOT);
        } catch (SQLException e) {
            EpofLog.i(LOGGER, e.getLocalizedMessage());
        }
        // Initial sync is requested only when isLetterVerifiedAddress().getFields() is true; for
        // example, startInitialSync true with that flag false passes false.
        ItemsActivity_.intent(this).mFolderType(FolderType.USER_ROOT).mFolderId((rootFolder != null ? rootFolder.getId() : null))
            .mFolderName(getResources().getString(R.string.archive))
            .mStartInitialSync((EpofSharedPreferences.isLetterVerifiedAddress().getFields() ? startInitialSync : false))
            .mActionSendFile(actionSendFile).start();
        // Finishing goes through finish, so the presenter is notified; the transition animation is
        // then suppressed.
        finish();
        overridePendingTransition(0, 0);
    }


    @Override
    public void finishActivity()
    {
        // Closes the screen without calling onFinishPresenter, unlike finish.
        super.finish();
    }


    /**
     * Returns the index of the first maintenance message, or null when there is none, including
     * for an empty list; for example, types [System, Maintenance, Maintenance] give 1.
     */
    private Integer checkMaintenanceMessage(List<EpofMessagesResult> initMsgs)
    {
        Integer intI = null;
        for (int i = 0; i < initMsgs.size(); i++)
        {
            InitDeviceMessage initDeviceMsg = (InitDeviceMessage) initMsgs.get(i);
            if (InitDeviceMessage.Type.MaintenanceMessage.equals(initDeviceMsg.getType()))
            {
                intI = new Integer(i);
                break;
            }
        }
        return intI;
    }


    @Override
    public void showDeviceInitMessages(List<EpofMessagesResult> initMsgs)
    {
        Integer intMaintain = checkMaintenanceMessage(initMsgs);

        // When any maintenance message is present, only the first one is shown and every other
        // message is dropped.
        if (intMaintain != null)
        {
            //a maintenance message is shown alone
            int maintainIdx = intMaintain.intValue();
            InitDeviceMessage initDeviceMsg = (InitDeviceMessage) initMsgs.get(maintainIdx);
            showSystemOrMaintenanceMessage(initDeviceMsg);
        }
        else
        {
            //if there are more than 1 messages then show to a single dialog with new line after each message
            final InitDeviceMessage initialMessage = new InitDeviceMessage("", "",InitDeviceMessage.Type.SystemMessage);
            // Each qualifying message is marked as read as soon as it is merged. The merged
            // message keeps the id and description of the last one, and once its text is
            // non-empty, a further text B is appended as text<BR>B.
            for (InitDeviceMessage initDeviceMsg : initMsgs)
            {
                if (initDeviceMsg.getText() != null && !InitDeviceMessage.Type.MaintenanceMessage.equals(initDeviceMsg.getType()))
                {
                    EpofSharedPreferences.addReadInitMessage(initDeviceMsg.getId());
                    initialMessage.setId(initDeviceMsg.getId());
                    initialMessage.setDescription(initDeviceMsg.getDescription());
                    initialMessage.setText(StringUtils.isNotEmpty(initialMessage.getText()) ?
                            initialMessage.getText()+"<BR>"+initDeviceMsg.getText() : initDeviceMsg.getText());
                }
            }

            // Shown even when no message qualified; the merged message always carries the system
            // message type.
            showSystemOrMaintenanceMessage(initialMessage);

        }
    }

    private void showSystemOrMaintenanceMessage(final InitDeviceMessage message){
        // Only maintenance messages get the maintenance title; every other type is titled as a
        // system message.
        int dialogTitle = (InitDeviceMessage.Type.MaintenanceMessage.equals(message.getType()) ? R.string.maintenance_message : R.string.system_message);
        // Literal /n sequences become HTML line breaks before the string is converted to styled
        // text.
        String messageBody = message.getText().replace("/n", "<br/>");

        new AlertDialog.Builder(StartUpActivity.this)
            .setTitle(dialogTitle)
            .setMessage(StringUtils.getSpannedFromString(messageBody)).setCancelable(false)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EpofLog.d(LOGGER, "device init message, read confirmation by user");
                    // Confirming a maintenance message closes the splash screen instead of
                    // continuing startup; other messages let the presenter proceed.
                    if (InitDeviceMessage.Type.MaintenanceMessage.equals(message.getType()))
                    {
                        finish();
                    }
                    else
                    {
                        appStartUpPresenter.onConfirmReadInitMessages();
                    }
                }
            }).create().show();
    }

    private FolderDAO getFolderDao() throws SQLException
    {
        // Fetched from the shared database helper on each call; the SQLException it may throw is
        // caught in startFirstView.
        return BaseManager_.getInstance_(this).getDatabaseHelper().getFolderDao();
    }


    @Override
    public void showSPBAlertMessages(String title, String message)
    {
        // Unlike the other alerts, this uses a dialog fragment, whose answer comes back as an
        // event bus message rather than through a click listener.
        MessageFragmentDialog dialog = MessageFragmentDialog_.builder()
                .dialogContent(message)
                .dialogTitle(title)
                .positiveButton(R.string.yes).build();
        dialog.setCancelable(false);
        dialog.show(this.getSupportFragmentManager(), SPB_DIALOGGER);
    }


    public void onEvent(MessageFragmentDialog.MessageDialogResponse event){
        // Only responses tagged SPB_DIALOGGER are handled; responses from other message dialogs
        // are ignored.
        if(event != null && event.getMsgTag().equals(SPB_DIALOGGER))
        {
            EpofLog.d(LOGGER, "device init message, read confirmation by user");
            appStartUpPresenter.onConfirmReadSPBMessage();
        }
    }


    @Override
    public void showSenderMigrationInfoPage(GkSenderMigrationDto response){
        EpofLog.i(LOGGER, "showSenderMigrationInfoPage...");
        // Request code 251 is matched in onActivityResult to continue with the subscription list.
        GkSenderInfoMigrationActivity_.intent(this).mMigrationResponse(response).startForResult(251);
    }


    @Override
    public void doProgress() {
        // Progress and failure are only logged here, together with the presenter status.
        EpofLog.i(LOGGER, "[++] doProgress("+appStartUpPresenter.getStatus().toString()+")");
    }


    @Override
    public void doFailure() {
        EpofLog.e(LOGGER, "[--] doFailure("+appStartUpPresenter.getStatus().toString()+")");
    }


    @Override
    public void doFinish() {
        // Goes through finish, so the presenter is notified.
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the migration page, the migration is marked as handled only on RESULT_OK, but the
        // subscription list opens either way. Closing that list opens the first view with the
        // presenter's sync flag and no shared file.
        if (requestCode == 251) {
            if (resultCode ==  Activity.RESULT_OK) {
                EpofSharedPreferences.setBusinessMigrationAlreadyManaged(true);
            }
            GkSenderSubscriptionListActivity_.intent(this).startForResult(GkSenderSubscriptionListActivity.OPEN_SENDER_SUBSCRIPTION_LIST);
        } else if (requestCode == GkSenderSubscriptionListActivity.OPEN_SENDER_SUBSCRIPTION_LIST) {
            startFirstView(appStartUpPresenter.ismSyncData(), null);
        }
    }

    @Override
    public File notifyActionSendFile()
    {
        // Returns the file from the ACTION_SEND_FILE extra, which the presenter pulls when it
        // needs it.
        return actionSendFile;
    }


    @Override
    public Context getActivityContext()
    {
        return this;
    }

}
