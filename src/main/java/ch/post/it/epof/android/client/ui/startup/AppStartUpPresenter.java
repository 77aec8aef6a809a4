package ch.post.it.epof.android.client.ui.startup;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.SenderRecommended;
import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.exception.technical.InvalidTokenNeedReAuthException;
import ch.post.it.epof.android.client.exception.technical.OauthException;
import ch.post.it.epof.android.client.exception.technical.UserAccountLockedException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.oldrest.model.EpofMessagesResult;
import ch.post.it.epof.android.client.oldrest.model.InitDeviceMessage;
import ch.post.it.epof.android.client.oldrest.model.StartUpUserStatusServiceResult;
import ch.post.it.epof.android.client.oldrest.model.UpdateResult;
import ch.post.it.epof.android.client.persistence.dao.SenderRecommendedDAO;
import ch.post.it.epof.android.client.process.analytics.AnalyticsSender;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.providers.services.AppStateManagementService;
import ch.post.it.epof.android.client.process.providers.services.DeviceService;
import ch.post.it.epof.android.client.process.spb.SpbEpofAccountStatus;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxRules;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.rest.base.CommonInjectClass;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationStatusDto;
import ch.post.it.epof.android.client.tasks.CompleteSyncTask_;
import ch.post.it.epof.android.client.tasks.GetUpdateInformationTask_;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpGCMServiceParameters;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpGCMServiceTaskResult;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpMessagesParameters;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpMessagesTaskResult;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpRegisterDeviceTaskResult;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpRegisterParameters;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpRegisterUserTaskResult;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpUserPin;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpUserPinTaskResult;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpUserStatusServiceParameters;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask.StartUpUserStatusTaskResult;
import ch.post.it.epof.android.client.tasks.StartUpServicesTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderListTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderMigrationInfoTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderMigrationInfoTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTask_;
import ch.post.it.epof.android.client.tasks.result.GetUpdateInformationResult;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask.StartUpSwissPostBoxParameters;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask.StartUpSwissPostBoxResult;
import ch.post.it.epof.android.client.tasks.spb.SwissPostBoxServicesTask_;
import ch.post.it.epof.android.client.tasks.synchronization.UserDataSyncTaskResult;
import ch.post.it.epof.android.client.ui.apppin.AppPinActivity;
import ch.post.it.epof.android.client.ui.apppin.ICommonPresenter;
import ch.post.it.epof.android.client.ui.registration.EpofRegistrationActivity_;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <pre>
 *  StartUpPresenter Status Workflow
 * 
 *           ______________________________________    ------------------------------------
 *          / ___                                    |  /                |                 \
 * START ->   MOB_APP_SWUPDATE_SHOW_MSG               || USER_LOGON  ---- REGISTER_DEVICE   |
 *          \_____ _^ _____________________________/   | ^                ___^                 |
 *                 | |                                  | |               /                   |
 *   EpofApplication.onCreate                           | |      ---------------              |
 *   SplashScreen.onCreate                              | |      |  SYS_MESSAGE   |           |                     
 *   SplashScreen.doFirstStart                          | |      -----------------            ^
 *                 |    |                               | |                \                  |
 *                 |    |                               | |                 --> SYS_MESSAGE_DISPLAY
 *                 V    |                               | |                       ^^_________|
 * MOB_APP_SWUPDATE ->  |                               | |                       ||
 *                       \__ USER_PIN ->----------------- |                       ||  
 *                                 MAINTENANCE_MESSAGE  ---------------< Form Activities || 
 *                                                        |                            ^^
 *                                                        -> SPB_LOGIN  ----- SPB_LOGIN_MSG
 *
 * Add for onSaveInstance and restore: call operation based og status to handle multiple start even              
 * </pre>
 * 
 * */
public class AppStartUpPresenter implements ICommonPresenter
{
    /** Size of the startup executor thread pool. */
    private static final int DEFAULT_POOL_SIZE = 6;
    /** Consts delay used to check a in looping status. */
    private static final int WATCHDOG_DELAY = 60000;
    /** Key for short status name of {@link AppStartUpPresenter} object. */
    private static final String INSTANCE_DATA_KEY_STARTUP_STATUS = "INSTANCE_DATA_KEY_STARTUP_STATUS";
    /** Key for serializable state. */
    private static final String INSTANCE_DATA_KEY_STARTUP_USER_STATE = "INSTANCE_DATA_KEY_STARTUP_USER_STATE";
    /** Exclusive Executor to be set for each executed task. */
    public static final Executor STARTUP_EXECUTOR = Executors.newFixedThreadPool(DEFAULT_POOL_SIZE);
    /** Watch dog activation. */
    public static boolean WATCHDOG_ENABLED = false;

    /** WatchDog name for WatchDog BackGround task execution. */
    private static final String WATCHDOG_NAME = "WachDog";
    /** Logging manager. */
    private static final Logger LOGGER = LoggerFactory.getLogger(AppStartUpPresenter.class);
    // INIT FIELD BEAN
    /**
     * Application Context.
     */
    private Context ctx;
    /**
     * Save instance data state.
     */
    private StartUpUserStatusServiceResult startUpUserStatus;

    /** Splash View state for update operations. */
    private SplashView splashView;

    /** Manage app status. */
    private StartUpStatus startUpStatus = StartUpStatus.START;

    /**
     * Avoid presenter make useless operations bound to task results onEvent call.
     * */
    private boolean stopActivities = false;
    /**
     * Set when the instance state is saved; while set, finishing the presenter keeps the current status.
     * */
    private boolean onSaveCalled = false;

    // -----------------------------Application Services-------------------------------

    /** User Session Manager. */
    @Bean
    protected UserSessionManager mUserSessionManager;

    /** Notification manager. */
    @SystemService
    protected NotificationManager notificationManager;
    // ---------------------------------------------------------------------------------
    /** Device info. */
    @Bean
    protected EpofDeviceInfo deviceInfo;

    /** Analytics manager. */
    @Bean
    protected AnalyticsSender mAnalyticsSender;

    private boolean crashMessageAlreadyShowedForThisSession = false;
    
    /**
     * True when the first view was reached through the full splash workflow. It is kept until the
     * asynchronous sender result opens the view.
     */
    private boolean mSyncData = false;

    /**
     * Held only between the migration info result and the sender list result that shows it, then
     * cleared.
     */
    private GkSenderMigrationDto gkSenderMigrationDto;

    /** Which step requested the recommended sender list. */
    private SenderRecommendedCallingStatus senderRecommendedCallingStatus = SenderRecommendedCallingStatus.START;
    
    /**
     * Call from activity on activity re-create. Reset status.
     */
    public void restartApp()
    {
        // Results from a previous run are dropped first. Otherwise the next registerSticky would
        // deliver them and drive the new run with old data.
        EpofApplication.getEventBus().removeAllStickyEvents();
        startUpStatus = StartUpStatus.START;
        stopActivities = false;
        // The watchdog stays off until something sets the flag again. The cast below holds only
        // because USER_LOGIN_2FA uses LoginCheckUserInteraction, which is a ResetAbleChecherUI.
        // That checker is shared with USER_PIN and SHOW_GUIDED_TOUR_WAIT, so resetting it also
        // clears their loop count.
        WATCHDOG_ENABLED = false;
        
        ((ResetAbleChecherUI) StartUpStatus.USER_LOGIN_2FA.getCheckUserInteraction()).resetLoopChecker();
    }

    /** Call from activity on activity to a a "brute force" exit for service wakeup event. */
    public void stopAllActivity()
    {
        // Once set, every guarded entry point returns after logging, and only restartApp clears
        // the flag. Handlers without the guard still run: the sync, no-network, SPB and sender
        // events.
        stopActivities = true;
    }

    /** Trace op stop. */
    private void traceStopOp()
    {
        EpofLog.i(LOGGER, " +++++ AppStartUpPresenter as bean STOPED! +++++ ");
    }

    // ---------------------------------------------------------------------------------
    // View Activity call methods:

    /**
     * First method called when Bean is call and now we can start a Bean on SplashScreen not on EpofApplication this make LifeCycle stable.
     * @param appContext Context
     */
    public void onCreateApplication(final Context appContext)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        // The context is kept for work that needs no view. This bus registration outlives views
        // and is undone only by onPauseSplashView, onFinishPresenter and exitFromApp.
        EpofLog.d(LOGGER, "==> onCreateApplication( ==>");
        // for service that not need a view
        this.ctx = appContext;
        // Eventbus register is prevalent to a view, need survive long
        if (!EpofApplication.getEventBus().isRegistered(this))
        {
            EpofApplication.getEventBus().registerSticky(this);
        }

        // Clean up cached temp files
        final AppStateManagementService appServices = new AppStateManagementService();
        // Cached temp files are cleaned on every call, not only on the first start.
        appServices.cleanupCachedTempFiles(appContext);

        EpofLog.d(LOGGER, "<== onCreateApplication <==");
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "onSaveInstanceState...");
        bundle.putSerializable(INSTANCE_DATA_KEY_STARTUP_USER_STATE, startUpUserStatus);
        bundle.putString(INSTANCE_DATA_KEY_STARTUP_STATUS, startUpStatus.name());
        
        // The flag stays set until onRestoreInstanceState clears it. While it is set,
        // onFinishPresenter keeps the current status instead of resetting it, so a restore can
        // continue from the step it left.
        onSaveCalled = true;
    }

    @Override
    public void onRestoreInstanceState(final Bundle bundle)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        
        EpofLog.d(LOGGER, "onRestoreInstanceState...");        
        onSaveCalled = false; //back online
                                
        // Restores only while this presenter is still at START, meaning it has not run any step
        // since it was created. A presenter that has moved on keeps its in-memory state rather
        // than the bundle's.
        if(startUpStatus == StartUpStatus.START)
        {
            EpofLog.d(LOGGER, "onRestoreInstanceState... detected initial state");
            
            startUpUserStatus = (StartUpUserStatusServiceResult) bundle.getSerializable(INSTANCE_DATA_KEY_STARTUP_USER_STATE);
            // A bundle without the status key passes null to valueOf, which throws. Both keys must
            // therefore be written together, as onSaveInstanceState does.
            startUpStatus = StartUpStatus.valueOf(bundle.getString(INSTANCE_DATA_KEY_STARTUP_STATUS));
        }
    }

    /**
     * All activity is finish, nest a new activity (Bundle are gone) reset bean.
     * */
    public void onFinishPresenter()
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        // clean bean on finish
        EpofLog.d(LOGGER, "===> onFinishPresenter() ");
        // Sticky events are dropped before unregistering, so a later registerSticky does not
        // replay results from this run.
        EpofApplication.getEventBus().removeAllStickyEvents();
        EpofApplication.getEventBus().unregister(this);
        if(!onSaveCalled)
        {
            // Without a pending restore, the next start begins at the guided-tour step.
            // startFromSplash with no first status runs showGuidedTour, skipping START,
            // MOB_APP_SWUPDATE and USER_PIN.
            setStatus(StartUpStatus.SHOW_GUIDED_TOUR);
        }
        EpofLog.d(LOGGER, "<=== onFinishPresenter() END;");
    }

    /**
     * Resume Presenter for SplashScreen from onResume start often.
     * @param view
     */
    public void onResumeSplashView(final SplashView view)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        EpofLog.d(LOGGER, "===> onResumeSplashView(");
        resumeForSplashView(view, false);
        
        EpofLog.d(LOGGER, "<=== onResumeSplashView(");
    }

    /**
     * Control resume call and save the first status.
     * <pre>
     *  split resume for start not first time from onResume.
     * </pre> 
     * @param view
     * @param isFromStart
     */
    public void resumeForSplashView(final SplashView view, final boolean isFromStart)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "===> resumeForSplashView( isFromStart " + isFromStart);
        
        splashView = view;
        // EventBus rejects a second registration of the same subscriber, hence the check.
        // registerSticky also delivers results posted while the view was paused.
        if (!EpofApplication.getEventBus().isRegistered(this))
        {
            EpofApplication.getEventBus().registerSticky(this);
        }
        
        // Only the onResume path continues SHOW_GUIDED_TOUR_WAIT. startFromSplash passes true, so
        // a start that comes with a resume does not advance twice.
        if(!isFromStart && StartUpStatus.SHOW_GUIDED_TOUR_WAIT.equals(getStatus()))
        {
            //only from onResume, do next status...
            // Special status that continue onResume instead onStart because finish of guided tour activity call onResume of this method  
            EpofLog.d(LOGGER, "resumeForSplashView( 4 SHOW_GUIDED_TOUR_WAIT --> doOperationForStatus(" + getStatus());
            goNextStatusAndDoIt();
        }
        EpofLog.d(LOGGER, "<=== resumeForSplashView(");
    }

    /**
     * Manager for splashView it manage the bean and task for wakeup event.
     * @return BOOL
     */
    private boolean splashViewIsInstantiate()
    {
        if (splashView == null)
        {
            // Side effect: a missing view restarts the app, so a false return means the restart is
            // already under way.
            AppStateManagementService.restartApp(ctx, null);
            return false;
        }
        return true;
    }

    /**
     * Release view resources.
     */
    public void onPauseSplashView()
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "===> onPauseSplashView(");
        // While paused, the presenter gets no events; sticky results stay on the bus until the
        // next resume.
        EpofApplication.getEventBus().unregister(this);
        splashView = null;
        
        EpofLog.d(LOGGER, "<=== onPauseSplashView(");
    }

    // ---------------------------------------------------------------------------------
    // Event Bus Service Callaback for async change status

    /**
     * Manage callback from getVersionInfoService called by the start of app.
     * @param result update result
     */
    public void onEvent(final GetUpdateInformationResult result)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        EpofLog.d(LOGGER, "===>> onEvent(GetUpdateInformationResult...");
        // Each handler removes its own sticky event before acting. Otherwise a later
        // registerSticky in resumeForSplashView would deliver the same result again and repeat the
        // step.
        EpofApplication.getEventBus().removeStickyEvent(GetUpdateInformationResult.class);

        if (result.isSucceeded())
        {
            final UpdateResult update = result.getResult();

            // A null update clears the stored flag and URL, so an offline start no longer forces
            // the update dialog. A failed check or a null update falls through to
            // onDelayAppUpdate. That runs checkApplicationIsUpdated and advances to USER_PIN.
            if (update != null)
            {
                // A non-null update moves to MOB_APP_SWUPDATE_SHOW_MSG, which waits for the user,
                // so the watchdog leaves the update dialogs alone. Both branches below return
                // without advancing, and continuing is left to the dialog.
                setStatus(StartUpStatus.MOB_APP_SWUPDATE_SHOW_MSG);
                notifyProgress();

                // The minimum OS version arrives as a string and is parsed as an API level; a
                // non-numeric value makes parseInt throw. Example: "21" on a device with SDK 19
                // shows only the OS dialog.
                if (update.getUpdate().getMinimumOperatingSystemVersion() != null && EpofDeviceInfo.getSDKVersion() < Integer.parseInt(update.getUpdate().getMinimumOperatingSystemVersion()))
                {
                    // If the user has an OS older than the minimum supported, the app cannot be used
                    splashView.showUpdateOperativeSystemDialog();
                }
                else
                {
                    // The mandatory flag and URL are stored so that startWithoutConnectivity can
                    // still show the mandatory dialog on a later offline start.
                    final boolean mandatoryUpdate = update.getUpdate().isForceUpdate();
                    // Set the parameters to check if the installed version is allowed to be used
                    EpofSharedPreferences.setAppAreMandatoryToBeUpdated(mandatoryUpdate, update.getUpdate().getUpdateUrl());

                    // when update is mandatory we need to display the update dialog
                    if (mandatoryUpdate)
                    {
                        splashView.showMandatoryDialog(update.getUpdate().getUpdateUrl());
                    }
                    else
                    {
                        splashView.showOptionalUpdate(update.getUpdate().getUpdateUrl());
                    }

                    return;
                }
                
                return;
            }
            else
            {
                // can be possible? clean Parameters to check if the installed version is allowed to be used :
                EpofSharedPreferences.setAppAreMandatoryToBeUpdated(null, null);
            }
        }
        // continue not mandatory or error situation
        onDelayAppUpdate();
        EpofLog.d(LOGGER, "<<=== onEvent(GetUpdateInformationResult");
    }

    /**
     * .
     * @param result Start up result
     */
    public void onEvent(final StartUpRegisterUserTaskResult result)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "==> onEvent(RegisterEpofUserResult  ==>");
        EpofApplication.getEventBus().removeStickyEvent(StartUpRegisterUserTaskResult.class);

        if (!result.isSucceeded())
        {
            EpofLog.w(LOGGER, "Registration to BackEnd FAILED !! no action", result.getException());
        }
        // A registration failure is only logged; the login and user-state request runs either way.
        doLoginAndRetrieveEpofUserState();
    }

    /**
     * .
     * @param result Start up result
     */
    public void onEvent(final StartUpRegisterDeviceTaskResult result)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "==> onEvent(StartUpServicesTask.StartUpRegisterDeviceTaskResult  ==>");
        EpofApplication.getEventBus().removeStickyEvent(StartUpRegisterDeviceTaskResult.class);

        // The device registration result never advances the status, even on failure. The
        // background full sync does that through onEvent(UserDataSyncTaskResult).
        if (!result.isSucceeded())
        {
            EpofLog.w(LOGGER, "Registration to BackEnd FAILED !! no action", result.getException());
        }

        // Complete synchronization... run in background
        CompleteSyncTask_.getInstance_(ctx).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Start synchronization in application presenter.
     * @param result Start up result
     */

    public void onEvent(final UserDataSyncTaskResult result)
    {
        // The sync reports several progress states, and only a successful SystemParametersDone
        // advances, taking REGISTER_DEVICE to SYS_MESSAGE. Failures and other states are ignored.
        // A sync that never reaches this state leaves the status at REGISTER_DEVICE.
        if (!result.isSucceeded() || !result.getResult().equals(UserDataSyncTaskResult.UserDataSyncProgressState.SystemParametersDone))
        {
            return;
        }

        EpofLog.d(LOGGER, "==> onEvent(UserDataSyncTaskResult  ==>");
        goNextStatusAndDoIt();
        EpofLog.d(LOGGER, "<== onEvent(UserDataSyncTaskResult  <==");
    }

    /**
     * Do onEvent for UserPinSync as TASK REsult.
     * @param result TaskResult
     */
    public void onEvent(final StartUpUserPinTaskResult result)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "==> onEvent(StartUpServicesTask.StartUpUserPinTaskResult  ==>");
        // This removes every sticky event, not only the PIN result, so any other result still
        // pending on the bus is dropped too.
        EpofApplication.getEventBus().removeAllStickyEvents();
        if (!result.isSucceeded())
        {
            EpofLog.w(LOGGER, "Get Messages to BackEnd FAILED !! no action", result.getException());
        }

        EpofLog.d(LOGGER, " onEvent(StartUpServicesTask.StartUpUserPinTaskResult --> goNextStatusAndDoIt(");
        // Advances only from USER_PIN, so a result that arrives after the status has moved on, for
        // example after a logout, does not skip a step. A failed PIN task still advances.
        if(StartUpStatus.USER_PIN.equals(startUpStatus))
        { //ONLY if current into good status.
            goNextStatusAndDoIt();
        }
        EpofLog.d(LOGGER, "<== onEvent(StartUpServicesTask.StartUpUserPinTaskResult  <==");
    }

    /**
     * Do onEvent for SystemMessage as TASK Result.
     * @param result TaskResult
     */
    public void onEvent(final StartUpMessagesTaskResult result)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        
        EpofLog.d(LOGGER, "==> onEvent(StartUpServicesTask.StartUpMessagesParameters  " + result.isSucceeded() + " : " + (result.isSucceeded() ? result.getResult() : "none"));
        EpofApplication.getEventBus().removeAllStickyEvents();

        // don't stop process, always bypass to complete exec block
        if (!result.isSucceeded())
        {
            // A locked account ends the run in USER_LOCKED, which waits for the user and has no
            // transition in goNextStatus. Any other failure is only logged, and the run continues.
            if(result.getException() instanceof UserAccountLockedException)
            {
                setStatus(StartUpStatus.USER_LOCKED);
                // call directly instead onEvent
                doOperationForStatus();
                return;
            }
            else
            {
                EpofLog.w(LOGGER, "Get Messages to BackEnd FAILED !! no action", result.getException());
            }
        }
        else
        {
            // This result serves both MAINTENANCE_MESSAGE and SYS_MESSAGE. A non-empty list goes
            // to showUnreadInitMessages, which decides whether to show or advance. Empty, null or
            // failed results advance directly.
            if (result.getResult() != null && result.getResult().size() > 0)
            {
                showUnreadInitMessages(result.getResult());
                return;
            }
            // else no event
        }
        // no event send
        EpofLog.d(LOGGER, " onEvent(StartUpServicesTask.StartUpMessagesTaskResult --> goNextStatusAndDoIt(");
        // ONLY from the two message steps, so a late result does not repeat a later step
        if (StartUpStatus.MAINTENANCE_MESSAGE.equals(startUpStatus) || StartUpStatus.SYS_MESSAGE.equals(startUpStatus))
        {
            goNextStatusAndDoIt();
        }
        EpofLog.d(LOGGER, "<== onEvent(StartUpServicesTask.StartUpMessagesParameters  <==");
    }

    /**
     * Manage app Delete. Inspect (and manage when needed) changed
     * manage a delay before the checkAppVersion-onEvent (GetUpdateInformationResult)
     * */
    public void onDelayAppUpdate()
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        // check if app version is changed on install app version
        checkApplicationIsUpdated();
    }

    /**
     * Do onEvent for RegisterGCMService as TASK result.
     * @param result TaskResult
     */
    public void onEvent(final StartUpGCMServiceTaskResult result)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        
        EpofLog.d(LOGGER, "==> onEvent(StartUpServicesTask.StartUpGCMServiceTaskResult  ==>");
        EpofApplication.getEventBus().removeStickyEvent(StartUpGCMServiceTaskResult.class);

        if (!result.isSucceeded())
        {
            EpofLog.w(LOGGER, "GCM registration failed", result.getException());
        }

        // There is no goNextStatus here because managePushNotificationRegistration already
        // advanced to MOB_APP_SWUPDATE when it launched the task. This call therefore starts the
        // version check. A failed registration is only logged.
        doOperationForStatus();
        EpofLog.d(LOGGER, "<== onEvent(StartUpServicesTask.StartUpGCMServiceTaskResult  <==");
    }

    /**
     * Do onEvent for UserRegisterHistoryService read User from BackEnd and update local DB pushing into SQLite.
     * @param result TaskResult
     */
    public void onEvent(final StartUpUserStatusTaskResult result)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        
        EpofLog.d(LOGGER,"void onEvent(StartUpServicesTask.StartUpUserStatusTaskResult :: " + result.getClass().getCanonicalName());
        EpofApplication.getEventBus().removeStickyEvent(StartUpUserStatusTaskResult.class);

        // Only a successful, non-null user state continues. A success with a null result takes the
        // failure path with a null exception, which ends in logoutAndRestart.
        if (result.isSucceeded() && result.getResult() != null)
        {
            doUserStatusChangeAndGoNext(result.getResult());
        }
        else
        {
            EpofLog.w(LOGGER, "onEvent(StartUpServicesTask.StartUpUserStatusTaskResult : ", result.getException());
            checkUserStatusFailure(result);
            return;
        }
    }

    /**
     * OAuth Callback event, login return and now go to next EPOF check.
     * @param doNotUse (class as message void)
     */
    public void onEvent(final BackFromAccountProtection doNotUse)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        
        EpofLog.d(LOGGER, "onEvent(BackFromAccountProtection :: " + doNotUse.getClass().getCanonicalName());
        EpofApplication.getEventBus().removeStickyEvent(BackFromAccountProtection.class);

        // Come back from accountProtection and continue Check login and register BackEnd
        setStatus(StartUpStatus.USER_LOGIN_2FA);
        EpofLog.d(LOGGER, " onEvent(BackFromAccountProtection --> doOperationForStatus(");
        doOperationForStatus();
    }

    /**
     * When AccountProtection fail logout and repeat the login.
     * @param doNotUse internal class mark event
     */
    public void onEvent(final BackFromAccountProtectionAborted doNotUse)
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "onEvent(BackFromAccountProtectionAborted ...");
        logoutAndRestart();
    }

    /**
     * Callback method to signal that messages are confirmed.
     */
    public void onConfirmReadInitMessages()
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        EpofLog.d(LOGGER, "onConfirmReadInitMessages( --> goNextStatusAndDoIt()");
        goNextStatusAndDoIt();
    }

    // ---------------------------------------------------------------------------------
    // Private Manager
    /** Set next presenter status. */
    protected void goNextStatusAndDoIt()
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }

        goNextStatus();
        doOperationForStatus();
    }

    /** Show one error message in splash view. */
    private void notifyFailure()
    {
        if(splashView != null)
        {
            splashView.doFailure();
        }
    }

    /** Show progress in splash view. */
    private void notifyProgress()
    {
        if(splashView != null)
        {
            splashView.doProgress();
        }
    }

    /**
     * @return the status
     */
    public StartUpStatus getStatus()
    {
        return startUpStatus;
    }

    /**
     * Change status and notify progress.
     * @param status the status to set
     */
    public void setStatus(final StartUpStatus status)
    {
        EpofLog.i(LOGGER," --> setStatus( ..Change status from [" + this.startUpStatus + "] --TO--> (" + status + ")");
        // A new Exception is created on every change only to log the caller's stack trace.
        EpofLog.i(LOGGER," setStatus( called from : ", new Exception("Inspect StackTrace"));
        this.startUpStatus = status;
        
        // With the watchdog on, pending checks are cancelled on every change, and a new check
        // starts for every status except FINISH.
        if(WATCHDOG_ENABLED)
        {
            resetWatchDog();
            
            if(StartUpStatus.FINISH != status)
            {
                startStatusChecker();
            }
        }
        
        // Progress is shown last, so the view sees the new status.
        notifyProgress();
    }

    /**
     * Start core-app op from splashscreen: set view presenter and start from first setted op.
     * <pre>
     *  This method manage resume and restore when activity request and return to SplashView
     * </pre> 
     * @param view view
     * @param first first
     */
    public void startFromSplash(final SplashView view, final StartUpStatus first)
    {
        EpofLog.d(LOGGER, "===> startFromSplash(...");
        // isFromStart true keeps resumeForSplashView from advancing SHOW_GUIDED_TOUR_WAIT, so this
        // method alone decides what runs.
        resumeForSplashView(view, true);//import to set the first status as startStatus

        // MAINTENANCE_MESSAGE is driven by showUnreadInitMessages or by the user's confirmation.
        // Running it again here would request the messages twice.
        if (getStatus() == StartUpStatus.MAINTENANCE_MESSAGE)
        {
            return; // DO NOTHING WARNING NO FAILURE manager here !!! handled by showUnreadInitMessages or user click!
        }

        if (first != null)
        {
            // Any exception from the status operation is caught here and logged as an unknown
            // status. The run stays in whatever status it had reached.
            try
            {
                setStatus(first);
                doOperationForStatus();
            }
            catch (final Exception e)
            {
                EpofLog.i(LOGGER, "Status not found : " + first);
            }
        }
        else
        {
            // all status with OP waith and set itself the next status
            if (
                StartUpStatus.USER_LOGIN_2FA.equals(getStatus()) || StartUpStatus.SHOW_GUIDED_TOUR_WAIT.equals(getStatus()))
            {
                // USER_LOGIN_2FA and SHOW_GUIDED_TOUR_WAIT are left waiting for their own
                // callbacks.
                return;
            }
            EpofLog.d(LOGGER, "startFromSplash( --> doOperationForStatus(");
            doOperationForStatus();
        }

        EpofLog.d(LOGGER, "<=== startFromSplash(");
    }

    /** Manage StartUp status counter. */    
    private void goNextStatus()
    {
        if (stopActivities)
        {
            traceStopOp();
            return;
        }
        
        if (startUpStatus == null)
        {
            setStatus(StartUpStatus.START);
        }
        else
        {
            // Statuses without a case keep their value: USER_LOCKED, REGISTER_EPOF_USER, FINISH,
            // FINISH_NO_NET and USER_LOGOUT. Calling goNextStatusAndDoIt on them repeats the
            // current operation instead of moving on. The waiting variants rejoin the main path at
            // the same next step as their base status.
            switch (startUpStatus)
            {
                case START:
                    setStatus(StartUpStatus.MOB_APP_SWUPDATE);
                    break;
                case MOB_APP_SWUPDATE:
                    setStatus(StartUpStatus.USER_PIN);
                    break;
                case MOB_APP_SWUPDATE_SHOW_MSG:
                    setStatus(StartUpStatus.USER_PIN);
                    break;
                case USER_PIN:
                    setStatus(StartUpStatus.SHOW_GUIDED_TOUR);
                    break;
                case SHOW_GUIDED_TOUR:
                    setStatus(StartUpStatus.MAINTENANCE_MESSAGE);
                    break;
                case SHOW_GUIDED_TOUR_WAIT:
                    setStatus(StartUpStatus.MAINTENANCE_MESSAGE);
                    break;    
                case MAINTENANCE_MESSAGE:
                    setStatus(StartUpStatus.USER_LOGIN_2FA);
                    break;
                case USER_LOGIN_2FA:
                    setStatus(StartUpStatus.REGISTER_DEVICE);
                    break;
                case REGISTER_DEVICE:
                    setStatus(StartUpStatus.SYS_MESSAGE);
                    break;
                case SYS_MESSAGE:
                    setStatus(StartUpStatus.SPB_LOGIN);
                    break;
                case SPB_LOGIN:
                    setStatus(StartUpStatus.FINISH);
                    break;
                // SYS_MESSAGE_DISPLAY always leads to SPB_LOGIN, even when the messages were shown
                // during MAINTENANCE_MESSAGE.
                case SYS_MESSAGE_DISPLAY:
                    setStatus(StartUpStatus.SPB_LOGIN);
                    break;
                case SPB_LOGIN_MSG:
                    setStatus(StartUpStatus.FINISH);
                    break;
                default:
                    break;
            }
        }
    }

    /** At start operation not display view, call when view starts, wait for task result operation. */    
    private void doOperationForStatus()
    {
        // With no splash view this does more than skip: splashViewIsInstantiate restarts the app.
        // Callers that may run without a view check splashView themselves before calling.
        if (stopActivities || !splashViewIsInstantiate())
        {
            traceStopOp();
            return;
        }

        // Some statuses have no case here and wait for a dialog, activity or event to move them
        // on: MOB_APP_SWUPDATE_SHOW_MSG, SHOW_GUIDED_TOUR_WAIT, SYS_MESSAGE_DISPLAY, SPB_LOGIN_MSG
        // and FINISH_NO_NET. Most cases only launch a task, and the matching onEvent handler
        // chooses the next status.
        switch (startUpStatus)
        {
            case MOB_APP_SWUPDATE:
                startCheckAppVersion();
                break;
            case START:
                managePushNotificationRegistration();
                break;
            case USER_PIN:
                doPinAndDB();
                break;
            case MAINTENANCE_MESSAGE:
                doGetSystemMessages();
                break;
            case USER_LOGIN_2FA:
                doLoginAndRetrieveEpofUserState();
                break;
            case REGISTER_DEVICE:
                doRegisterDeviceLogin();
                break;
            case SYS_MESSAGE:
                doGetSystemMessages();
                break;
            case SHOW_GUIDED_TOUR:
                showGuidedTour();
                break;
            case SPB_LOGIN:
                doSPBLogin();
                break;
            case USER_LOCKED:
                splashView.showAccountLocked();
                break;
            case REGISTER_EPOF_USER:
                doRegisterEpofUser();
                break;
            case FINISH:
                loginEndGoToFirstView(true);
                break;
            // USER_LOGOUT is not a resting state. It is replaced by START at once, and the run
            // begins again with push registration, whose result then triggers the version check.
            case USER_LOGOUT:// goto managePushNotificationRegistration and startCheckAppVersion
                setStatus(StartUpStatus.START);
                managePushNotificationRegistration();
                break;
            default:
                EpofLog.i(LOGGER, "doOperationForStatus already finish or unknow status ??? " + startUpStatus);
                break;
        }
    }
    


    // ---------------------------------------------------------------------------------
    // StartUp states operations
    /** Show guided tour screen and set correct status. */
    private void showGuidedTour()
    {
        // do operation in doOperationForStatus and call this with loopfor any operation
        // 1st step of operations
        SwissPostBoxManager_.getInstance_(ctx).resetInternalCache(); //ResetCache of SPB before any other operation
        if (guidedTourIsToShow())
        {
            splashView.showGuidedTour();
            // SHOW_GUIDED_TOUR_WAIT waits for the tour activity to return; resumeForSplashView
            // then advances it from onResume.
            setStatus(StartUpStatus.SHOW_GUIDED_TOUR_WAIT); // activity on top until return, need skip this part
        }
        else
        {
            goNextStatusAndDoIt();
        }
    }

    /**
     * true if guided tour has to be shown.
     * @return boolean
     */
    private boolean guidedTourIsToShow()
    {
        if (EpofSharedPreferences.getShowGuidedTourOnStartUp() == null)
        {
            return true;
        }
        else
        {
            final String lastShowGuidedTour = EpofSharedPreferences.getShowGuidedTourOnStartUp().replace(".", "");
            final String actualVersion = "2.16.1.2".replace(".", "");
            return Long.parseLong(lastShowGuidedTour) < Long.parseLong(actualVersion);
        }
    }

    /** Change app version information and start RegisterUser to BackEnd if needed. */
    protected void checkApplicationIsUpdated()
    {
        EpofLog.d(LOGGER, "===>> checkApplicationIsUpdated...");
        final String actualAppVersion = EpofSharedPreferences.getActualApplicationVersion();

        EpofLog.d(LOGGER, "checkApplicationIsUpdated [" + actualAppVersion + "] :: [" + deviceInfo.getAppVersion() + "]");
        // The new version is stored before any logout, so the logout happens once per version
        // change. A stored value of "none" means first install and skips the logout.
        if (!deviceInfo.getAppVersion().equals(actualAppVersion))
        {
            // If App is not installed actualAppVersion is "none", login normally.
            // On login check if the installed app is allowed to be used
            EpofLog.i(LOGGER, "application version changed; actual access token is valid. ");
            
            EpofSharedPreferences.setActualApplicationVersion(deviceInfo.getAppVersion());
            
            // possible change version of app and need logout for ubla server ...
            if (!"none".equals(actualAppVersion))
            {
                EpofLog.i(LOGGER, "Version change user have to relogin....");
                doLogout(true);
            }
            else
            {
                // first run app don't do any operation
                // doLogout Not called on the first install
                EpofLog.i(LOGGER, "Is first install do not logout [EPO-6915].");
            }
        }

        // This is also reached for an unchanged version, making it the only path from the version
        // check to USER_PIN.
        goNextStatusAndDoIt();

        EpofLog.d(LOGGER, "<<=== checkApplicationIsUpdated ");
    }

    /** Do reauthenticate after user not authorised into backend. */
    protected void doReauthenticateNewUser()
    {
        doLogout(true);
        // Logout comes first, then USER_LOGIN_2FA. Without a view the status waits there, and
        // startFromSplash without a first status does not start it.
        doReauthenticate();
    }

    /** Do reauthenticate after user not authorised into backend. */
    protected void doReauthenticate()
    {
        setStatus(StartUpStatus.USER_LOGIN_2FA);
        if (splashView != null)
        {
            EpofLog.d(LOGGER, "doReauthenticate( --> doOperationForStatus()");
            doOperationForStatus();
        }
        else
        {
            EpofLog.d(LOGGER, "wait for restart SplashScreen for continue...");
        }
    }

    /**
     * Do logout if need.
     * @param gracefully with logout to server deleteAllCredential local
     */
    public void doLogout(final boolean gracefully)
    {
        // Errors in both branches are logged and swallowed, so callers always continue as if
        // logged out. A graceful logout goes through the session manager with the device token;
        // otherwise only the local credentials are deleted.
        if (gracefully)
        {
            try
            {
                EpofLog.i(LOGGER, "Gracefully logout...");
                mUserSessionManager.logout(DeviceService.getDeviceTokenId(ctx));
            }
            catch (final Exception ex)
            {
                EpofLog.i(LOGGER, "Error on try to logout", ex);
            }
        }
        else
        {
            try
            {
                EpofLog.i(LOGGER, "Force logout on delete credential ...");
                OAuthWSLClient.deleteAllCredential(ctx);
            }
            catch (final Exception ex)
            {
                EpofLog.i(LOGGER, "Error on try to logout", ex);
            }
        }
    }

    /** for push notification management on GCM message mark it as see. */
    public void resetPushNotification(final String idPush)
    {
        // remove notification
        try
        {
            if (!StringUtils.isBlank(idPush))
            {
                // The push id must be the numeric notification id; a non-numeric value is caught
                // and logged.
                notificationManager.cancel(Integer.parseInt(idPush));// = notyfication ID
            }
        }
        catch (final Exception e)
        {
            EpofLog.w(LOGGER, "Error on try to remove push notification ...", e);
        }
    }
    // ---------------------------------------------------------------------------------
    // Private Manager

    /**
     * Manager for start other services.
     */
    protected void managePushNotificationRegistration()
    {
        EpofLog.d(LOGGER, "==> managePushNotificationRegistration( ==>");
        // Only the status is advanced here, from START to MOB_APP_SWUPDATE, not the operation.
        // onEvent(StartUpGCMServiceTaskResult) then runs doOperationForStatus, which starts the
        // version check. This task uses execute(), not STARTUP_EXECUTOR. Offline, the status stays
        // START and the no-network path takes over.
        if (deviceInfo.isNetworkAvailable())
        {
            // call exclusive executor for perform the true state of app not queued
            // remove bound presenter
            StartUpServicesTask_.getInstance_(ctx).execute(new StartUpGCMServiceParameters());

            // call async task without block main thread (on
            // AsyncTask.THREAD_POOL_EXECUTOR) with wait completed and got to
            // message
            goNextStatus();
            // onEvent(StartUpGCMServiceTaskResult) are used for do next status operation
        }
        else
        {
            EpofLog.i(LOGGER, "Can't do GCM registration, no network avalaible");
            startWithoutConnectivity();
        }
        EpofLog.d(LOGGER, "<== managePushNotificationRegistration( <==");
    }

    /**
     * Manager for network check. Start a call to update operation for app may refuse all other working status. Check if display some dialog (update before other).
     * <pre>
     *  Operation triggered by task event GetUpdateInformationResult
     *  On onEvent return doOperationForStatus() whit next status set in onEvent()
     *  
     *  splashView::showUpdateOperativeSystemDialog
     *  splashView::showMandatoryDialog
     *  splashView::showOptionalUpdate
     * </pre> 
     */
    protected void startCheckAppVersion()
    {
        EpofLog.d(LOGGER, " --> startCheckAppVersion(");
        // Offline, the version check is skipped, and the no-network path decides.
        if (deviceInfo.isNetworkAvailable())
        {            
            //ever call task
            GetUpdateInformationTask_.getInstance_(splashView.getActivityContext()).execute();
        }
        else
        {
            startWithoutConnectivity();
        }
        EpofLog.d(LOGGER, " <-- startCheckAppVersion.");
    }

    /**
     * manage case when connectivity were missed.
     */
    protected void startWithoutConnectivity()
    {
        final Boolean showUpdateDialog = EpofSharedPreferences.getAppAreMandatoryToBeUpdated();

        // A stored mandatory update takes priority over stored credentials and ends the run in
        // FINISH_NO_NET with the update dialog.
        if (Boolean.TRUE.equals(showUpdateDialog))
        {
            this.splashView.showMandatoryDialog(EpofSharedPreferences.getAppAreUpdatedToURL());
            setStatus(StartUpStatus.FINISH_NO_NET);
        }
        // also if is not in background , show a dialog, else " continue without pwd "
        else if (OAuthWSLClient.exist2FACredentialToken(EpofApplication.getAppContext()))
        {
            // With a stored credential token, the user passes the app PIN and may continue
            // offline.
            startInBackgroundWithoutConnectivity();
        }
        else
        {// Callback startWithoutConnectivityAfterAppPin -->
            // Without credentials, the offline view is shown, or the app exits if no view is
            // attached.
            if(splashView != null)
            {
                this.splashView.switchToViewStartUpNoNetwork();
            }
            else
            {
                exitFromApp();
            }
        }
    }
    
    /**
     * Manage case when app go in Background and we don't have network, start BackGround service.
     * 
     * <pre>
     *  ask for checkAppPin and after finish with postEvent(NoNetContinue) continue on onEvent(NoNetContinue nNoNetContinue)
     * </pre> 
     */
    protected void startInBackgroundWithoutConnectivity()
    {
        // WARNING: call directly pin=TOP
        AppPinProvider.getAppPin(splashView.getActivityContext(), true);
        
        if(splashView != null)
        {
            startWithoutConnectivityAfterAppPin();
        }
        else
        {
            // Without a view, the continuation is posted sticky, so the presenter receives it once
            // a view registers it again.
            EpofApplication.getEventBus().postSticky(new NoNetContinue());
            setStatus(StartUpStatus.FINISH_NO_NET);
        }
    }
    
    /** Event call to continue after appPIN in startWithoutConnectivity if splsh screen are still alive. */    
    public class NoNetContinue
    {     
    }
    
    /**
     * {@link AppStartUpPresenter#startInBackgroundWithoutConnectivity()}.
     * @param nNoNetContinue nNoNetContinue
     */
    public void onEvent(final NoNetContinue nNoNetContinue)
    {
        EpofLog.i(LOGGER," --> onEvent(NoNetContinue nNoNetContinue)");
        // This clears every sticky event, including the NoNetContinue just handled.
        EpofApplication.getEventBus().removeAllStickyEvents();
        
        startWithoutConnectivityAfterAppPin();
    }
    
    /** Case with apppin resolved. */    
    protected void startWithoutConnectivityAfterAppPin()
    {
        EpofLog.i(LOGGER, " --> startWithoutConnectivityAfterAppPin() : splashView " + splashView + " Last user log : " + EpofSharedPreferences.getLoggedUserProfileID().getFields());
        // Offline entry needs stay-signed-in, a stored profile ID and a stored credential token.
        // loginEndGoToFirstView then passes on its offline clause.
        if (EpofSharedPreferences.getStaySignedIn().getFields() && EpofSharedPreferences.getLoggedUserProfileID().getFields() != null && OAuthWSLClient.exist2FACredentialToken(splashView.getActivityContext()))
        {
            loginEndGoToFirstView(false);
        }
        else
        {// Callback startWithoutConnectivityAfterAppPin -->
            splashView.switchToViewStartUpNoNetwork();
        }
    }

    /**
     * NEED UBLA LOGIN WITH 2FA and start call UserPinService if start-up was completed.
     * <pre>
     *  Operation triggered by task event StartUpUserPinTaskResult
     *  On onEvent return doOperationForStatus() whit next status set in onEvent(StartUpUserPinTaskResult)
     * </pre> 
     */
    private void doPinAndDB()
    {
        EpofLog.d(LOGGER, " ==> doPinAndDB() StartUpServicesTask_ StartUpUserPin");

        if (splashView != null)
        {
            // Without a view nothing is launched, and the status stays USER_PIN.
            if (deviceInfo.isNetworkAvailable())
            {
                // call exclusive executor for perform the true state of app not queued
                StartUpServicesTask_.getInstance_(splashView.getActivityContext()).executeOnExecutor(STARTUP_EXECUTOR, new StartUpUserPin());
            }
            else
            {
                EpofLog.i(LOGGER, "Can't do GCM registration, no network avalaible");
                startWithoutConnectivity();
            }
        }

        EpofLog.d(LOGGER, " <== doPinAndDB()");
    }

    /**
     * NEED UBLA LOGIN WITH 2FA.
     * <pre>
     *  Operation triggered by task event StartUpUserStatusTaskResult
     *  On onEvent return doOperationForStatus() whit next status set in onEvent(StartUpUserStatusTaskResult)
     * 
     *  On UPDATE some procedure need AppPin before Service started so this form closure it.
     *  Operation close activity and trigger task event StartUpUserPinTaskResult
     *  On onEvent([StartUpUserPinTaskResult]) name are direct call (confirmAsLoginValidation)
     * </pre> 
     */
    private void doLoginAndRetrieveEpofUserState()
    {
        EpofLog.i(LOGGER, " ===> doLoginAndRetrieveEpofUserState() state : " + getStatus());

        if (splashView != null)
        {
            if (deviceInfo.isNetworkAvailable())
            {
                // The previous user state is cleared before the request. Until a new result
                // arrives, the online clause of loginEndGoToFirstView fails. With no view nothing
                // is started, and the status is left as it is.
                startUpUserStatus = null;

                // call exclusive executor for perform the true state of app not
                // queued
                // remove bound presenter
                StartUpServicesTask_.getInstance_(splashView.getActivityContext()).executeOnExecutor(STARTUP_EXECUTOR, new StartUpUserStatusServiceParameters());

                // call async task without block main thread (on AsyncTask.THREAD_POOL_EXECUTOR) with wait completed and got to message
            }
            else
            {
                EpofLog.i(LOGGER, "Can't do GCM registration, no network avalaible");
                startWithoutConnectivity();
            }
        }
        EpofLog.d(LOGGER, " <== doLoginAndRetrieveEpofUserState()");
    }

    /** Op called on exception onEvent of workflow call. */    
    private void exitFromApp()
    {
        // START is set before finishAll and again after it, so the status is START when this
        // method returns even if finishing activities changed it. The presenter then unregisters
        // and gets no events until onCreateApplication or resumeForSplashView registers it again.
        setStatus(StartUpStatus.START);
        // Loop counters are cleared so the restart that follows is not counted as a loop.
        resetAllWatchDog();
        
        startUpUserStatus = null;

        EpofLog.i(LOGGER, "getEpofActivityLifecycleCallbacks().avoidSyncOnBackFromBackGround() ??? ");
        EpofApplication.getEpofActivityLifecycleCallbacks().avoidSyncOnBackFromBackGround();
        // Callback setStatus(StartUpStatus.START); --> restart app UserPinActivity -> callback managePushNotificationRegistration()
        EpofApplication.finishAll();
        // reset always
        AppPinProvider.resetAppPinTimer4ImmediatlyAsk();
        setStatus(StartUpStatus.START);
        EpofApplication.getEventBus().removeAllStickyEvents();
        EpofApplication.getEventBus().unregister(this);

        EpofLog.i(LOGGER,"Exit from app!");
    }

    /**
     * Called by onEvent(StartUpServicesTask.StartUpUserStatusTaskResult
     * <pre>   
     *  if error type is UserAccountLockedException force show error dialog.
     *  if error type is InvalidTokenNeedReAuthException restart the app.
     *  in other case logout.
     * </pre> 
     * @param result TaskResult 
     */
    private void checkUserStatusFailure(final StartUpServicesTask.StartUpUserStatusTaskResult result)
    {
        EpofLog.d(LOGGER, "==> checkUserStatusFailure(StartUpServicesTask.StartUpUserStatusTaskResult  : " + result.getException());
        // The failure is shown before the cause is examined, so the view shows it for every cause.
        notifyFailure();
        try
        {
            // Retry only OAuth fail action
            if (result.getException() instanceof OauthException)
            {
                // ABORTED_BY_USER and AUTH_ERROR return early through logoutAndRestart. Any other
                // OAuth reason falls through to the same call below, so every OAuth failure ends
                // in a logout. The USER_LOGIN_2FA set here is replaced at once by USER_LOGOUT.
                final OAuthFailureReason failureReason = ((OauthException) result.getException()).getFailureReason();
                setStatus(StartUpStatus.USER_LOGIN_2FA);
                // next status forced for Reauth
                
                if (OAuthFailureReason.ABORTED_BY_USER.equals(failureReason))
                {
                    EpofLog.d(LOGGER, "ABORTED_BY_USER...");
                    logoutAndRestart();
                    return; // EXIT force
                }
                else if (OAuthFailureReason.AUTH_ERROR.equals(failureReason))
                {
                    logoutAndRestart();
                    return; // EXIT force
                }
                // else GENERIC ERROR continue 
            }
            else if(result.getException() instanceof  UserAccountLockedException)
            {
                setStatus(StartUpStatus.USER_LOCKED);
                EpofLog.d(LOGGER, "checkUserStatusFailure( --> USER_LOCKED doOperationForStatus()");
                doOperationForStatus();
                return;
            }
            else if(result.getException() instanceof InvalidTokenNeedReAuthException)
            {
                // An invalid token restarts the whole app instead of logging out.
                AppStateManagementService.restartApp(ctx, null);
                return;
            }
            
            // The credential check only decides whether to log; logoutAndRestart runs either way.
            if(OAuthWSLClient.exist2FACredentialToken(EpofApplication.getAppContext()))
            {
                EpofLog.w(LOGGER, "Authentication was OK but some other as failed, can't check identity user, force logout!");
            }
            
            logoutAndRestart();

        }
        finally
        {
            EpofLog.d(LOGGER, "<== checkUserStatusFailure(StartUpServicesTask.StartUpUserStatusTaskResult ");
        }
    }

    /**
     * Manager UserState brought from service CALL registerUserState (update maybe DB).
     * <pre>
     *  Operation triggered by task event StartUpUserStatusTaskResult
     *  On onEvent return doOperationForStatus(), no other op set (checked status as on execute service)
     * </pre> 
     * @param startUpUserStatus StartUpUserStatusServiceResult 
     */
    private void doUserStatusChangeAndGoNext(final StartUpUserStatusServiceResult startUpUserStatus)
    {
        EpofLog.d(LOGGER, "==> doUserStatusChangeAndGoNext(StartUpUserStatusServiceResult " + startUpUserStatus);
        // A null isUserRegistered counts as registered; only an explicit false resets local data
        // and sends the user to registration. The stored result is read by loginEndGoToFirstView,
        // which also treats an explicit false as not logged in.
        this.startUpUserStatus = startUpUserStatus;

        // very different status
        if (startUpUserStatus.getIsUserRegistered() != null && !startUpUserStatus.getIsUserRegistered())
        {
            // BackEnd don't know User maybe was deleted and update push id with old users credential
            try
            {
                // A failed reset is logged, and registration starts anyway.
                mUserSessionManager.resetDBOnUserChange();
            }
            catch (final Exception ex)
            {
                EpofLog.w(LOGGER, "Error on try to remove user data", ex);
            }

            // call force stsus
            setStatus(StartUpStatus.REGISTER_EPOF_USER);
            doOperationForStatus();
            // onEvent on StartUpUserStatusTaskResult call direct doOperationForStatus() with status set here so loop
            // call it
        }
        else
        {
            // A different backend user replaces the stored profile ID and verified-letter flag,
            // and local data is reset.
            if (startUpUserStatus.getIsCurrentUser() != null && !startUpUserStatus.getIsCurrentUser())
            {

                // logged user does not match the stored one: store the new user
                EpofSharedPreferences.setLoggedUserProfileID(startUpUserStatus.getKlpProfileId());
                EpofSharedPreferences.setLetterVerifiedAddress(startUpUserStatus.getIsLetterVerified());

                // user changed, reset local DB
                mUserSessionManager.resetDBOnUserChange();
                
            }
            else
            {
                // Same user but no stored profile ID: the ID is filled in from the result without
                // touching local data.
                if (StringUtils.isBlank(EpofSharedPreferences.getLoggedUserProfileID().getFields()))
                {
                    // necessario popolare i dati per tutti i dati
                    EpofSharedPreferences.setLoggedUserProfileID(startUpUserStatus.getKlpProfileId());
                    EpofSharedPreferences.setLetterVerifiedAddress(startUpUserStatus.getIsLetterVerified());
                }
            }
            EpofLog.d(LOGGER, "<== doUserStatusChangeAndGoNext(StartUpUserStatusServiceResult ");
            // Both user cases end in REGISTER_DEVICE.
            setStatus(StartUpStatus.REGISTER_DEVICE);
            doOperationForStatus();
        }        
    }

    /** ForceRegisterEpofLogin from UserStatus. */
    private void doRegisterEpofUser()
    {
        // REGISTER_EPOF_USER waits for the user and has no transition. The flow continues when
        // StartUpRegisterUserTaskResult arrives and repeats the login request.
        EpofRegistrationActivity_.intent(splashView.getActivityContext()).start();
    }

    /**
     * FORCE START-UP FROM SPLASHVIEW LOGIN AFTER REGISTRATION.
     * <pre>
     *  Operation triggered by task event StartUpServicesParameters
     *  On onEvent return doOperationForStatus(), see next status set in onEvent(UserDataSyncTaskResult)
     * 
     *  On UPDATE some procedure need AppPin before Service started so this form closure in activities that call confirmAsLoginValidation.
     *  Code call direct doOperationForStatus()
     *  Operation close activity and trigger task event StartUpUserPinTaskResult for check GCM registration
     *  On onEvent([StartUpUserPinTaskResult]) name are direct call (confirmAsLoginValidation)
     * </pre> 
     */    
    private void doRegisterDeviceLogin()
    {
        // The result arrives in onEvent(StartUpRegisterDeviceTaskResult).
        EpofLog.d(LOGGER, " --> doRegisterDeviceLogin()");
        // call exclusive executor for perform the true state of app not queued
        StartUpServicesTask_.getInstance_(splashView.getActivityContext()).executeOnExecutor(STARTUP_EXECUTOR, new StartUpRegisterParameters());
    }

    /**
     * Get global messages after JOIN DEVICE OR LOGIN.
     * <pre>
     *  Operation triggered by task event StartUpMessagesParameters
     *  On onEvent return doOperationForStatus(), see next status set in onEvent(UserDataSyncTaskResult)
     * 
     *   show popup  onEvent([StartUpMessagesParameters])
     *   and call direct doOperationForStatus() at "onConfirmReadInitMessages"
     * </pre> 
     */
    private void doGetSystemMessages()
    {
        // FORCE START-UP FROM LOGIN AFTER REGISTRATION
        // call exclusive executor for perform the true state of app not queued
        // remove bound presenter
        StartUpServicesTask_.getInstance_(splashView.getActivityContext()).executeOnExecutor(STARTUP_EXECUTOR, new StartUpMessagesParameters());

        // call async task without block main thread (on
        // AsyncTask.THREAD_POOL_EXECUTOR) with wait completed and got to message
    }

    /**
     * After all operation of login.
     *  <pre>
     *  FINALLY LOGIN.
     *  Operation triggered by task event StartUpServicesParameters
     *  On onEvent return doOperationForStatus(), see next status set in onEvent(UserDataSyncTaskResult)
     *  
     *  On UPDATE some procedure need AppPin before Service started so this form closure in doPinAndDB.
     *  Operation close activity and trigger task event StartUpUserPinTaskResult
     *  On onEvent([StartUpUserPinTaskResult]) name are direct call (confirmAsLoginValidation)
     * </pre> 
     */
    private void doSPBLogin()
    {
        // Runs on the default executor, not STARTUP_EXECUTOR; the result arrives in
        // onEvent(StartUpSwissPostBoxResult).
        EpofLog.d(LOGGER, " --> doSPBLogin()");
        // plus user is registered on local DB
        SwissPostBoxServicesTask_.getInstance_(splashView.getActivityContext()).execute(new StartUpSwissPostBoxParameters());
        
        EpofLog.d(LOGGER, " <-- doSPBLogin()");
    }

    /**
     * Manager for SwissPostBox Service login result.
     * @param result Result
     */
    public void onEvent(final StartUpSwissPostBoxResult result)
    {        
        EpofLog.d(LOGGER, " --> onEvent(SwissPostBoxServicesTask.StartUpSwissPostBoxResult");
        EpofApplication.getEventBus().removeStickyEvent(StartUpSwissPostBoxResult.class);

        // The SPB message step runs only when login succeeded, the rules fail, and the stored
        // account status is neither UNSUBSCRIBED nor READONLY. Everything else, a failed login
        // included, moves on to FINISH.
        if (result.isSucceeded() && !SwissPostBoxRules.loginRulesPassed(result.getResult()) &&
                !(EpofSharedPreferences.getSpbEpofAccountStatus().getFields() == SpbEpofAccountStatus.UNSUBSCRIBED ||
                        EpofSharedPreferences.getSpbEpofAccountStatus().getFields() == SpbEpofAccountStatus.READONLY))
        {
            setStatus(StartUpStatus.SPB_LOGIN_MSG);
            doSPBLoginMsg(result.getResult());
        }
        else
        {
            if (result.isSucceeded())
            {
                EpofLog.d(LOGGER, " onEvent(SwissPostBoxServicesTask.StartUpSwissPostBoxResult : " + EpofSharedPreferences.getSpbEpofAccountStatus());
            }
            else
            {
                EpofLog.e(LOGGER, "SwissPostBox LOGIN as problems: ", result.getException());
            }
            
            goNextStatusAndDoIt();
        }
    }

    /**
     * Swiss Post Box result apply the rule verification.
     * <pre>
     *  REdirect callback onConfirmReadSPBMessage as view event for manage finish of dialog op  and spb login is finished if broken rule have confirm.
     * </pre> 
     * @param result AccountSummary
     */
    private void doSPBLoginMsg(final SwissPostBoxAccount result)
    {
        EpofLog.d(LOGGER, " --> doSPBLoginMsg(SwissPostBoxAccount");

        final Context ctx = splashView.getActivityContext();

        // Rules are checked in order, and only the first broken one is shown. The user's
        // confirmation goes through onConfirmReadSPBMessage to FINISH.
        if (!SwissPostBoxRules.rule7010_01R2Passed(result))
        {
            splashView.showSPBAlertMessages(ctx.getString(R.string.swiss_post_box_7010_01R2_title), ctx.getString(R.string.swiss_post_box_7010_01R2));
        }
        else if (!SwissPostBoxRules.rule7010_01R3Passed(result))
        {
            splashView.showSPBAlertMessages(ctx.getString(R.string.swiss_post_box_7010_01R3_title), ctx.getString(R.string.swiss_post_box_7010_01R3));
        }
        else if (!SwissPostBoxRules.rule7010_01R4Passed(result))
        {
            splashView.showSPBAlertMessages(ctx.getString(R.string.swiss_post_box_7010_01R4_title), ctx.getString(R.string.swiss_post_box_7010_01R4));
        }
        else if (!SwissPostBoxRules.rule7010_01R5Passed(result))
        {
            splashView.showSPBAlertMessages(ctx.getString(R.string.swiss_post_box_7010_01R5_title), ctx.getString(R.string.swiss_post_box_7010_01R5));
        }
        else
        {
            // loginRulesPassed failed but none of these four rules did, so the flow continues at
            // once.
            EpofLog.w(LOGGER, "SPB ?? No role broken!!!, continue");
            onConfirmReadSPBMessage();

            EpofLog.d(LOGGER, " <-- doSPBLoginMsg(SwissPostBoxAccount");
        }
    }

    /** When spb messages is presented onConfirmReadSPBMessage, after this operation DB as updated.  */    
    public void onConfirmReadSPBMessage()
    {
        EpofLog.d(LOGGER, " --> onConfirmReadSPBMessage(");
        // From SPB_LOGIN_MSG this reaches FINISH, which opens the first view.
        goNextStatusAndDoIt();
        EpofLog.d(LOGGER, " <-- onConfirmReadSPBMessage(");
    }

    /**
     * show popup messages non read and call forceShow callback for Mainternance Must se internal rule.
     * @param allMessages All maintenance/Sys messages to be viewed on user security level
     */
    private void showUnreadInitMessages(final List<EpofMessagesResult> allMessages)
    {
        // callback to onConfirmReadInitMessages
        EpofLog.i(LOGGER, "==> showUnreadInitMessages(" + allMessages.size());

        boolean haveMaintenanceMsg = false;
        final List<EpofMessagesResult> unreadInitMessages = new ArrayList<EpofMessagesResult>();
        for (final EpofMessagesResult localInit : allMessages)
        {
            // Messages already marked read are skipped. Example: three messages with one already
            // read give a list of two.
            if (!EpofSharedPreferences.isReadInitMessage(localInit.getId()))
            {
                unreadInitMessages.add(localInit);

                if (localInit.getType().equals(InitDeviceMessage.Type.MaintenanceMessage))
                {
                    haveMaintenanceMsg = true;
                }
            }
            else
            {
                EpofLog.d(LOGGER, "This message are already show : " + localInit.getId());
            }
        }

        if (!unreadInitMessages.isEmpty())
        {
            // During MAINTENANCE_MESSAGE the messages are shown only if at least one unread
            // message is of maintenance type. Otherwise all stay unread and come back at
            // SYS_MESSAGE. Once shown, every unread message is displayed, maintenance type or not.
            if (getStatus().equals(StartUpStatus.MAINTENANCE_MESSAGE) && !haveMaintenanceMsg)
            {
                // call only MAINTENANCE message
                // doOperationForStatus not call showUnreadInitMessages()
                EpofLog.d(LOGGER, "don't show now until not MAINTENANCE msg --> goNextStatusAndDoIt()");
                // return nothing displayed init msg other impact
                goNextStatusAndDoIt();
            }
            else
            {
                // SYS_MESSAGE_DISPLAY waits for the user; onConfirmReadInitMessages then advances
                // it to SPB_LOGIN.
                setStatus(StartUpStatus.SYS_MESSAGE_DISPLAY);
                splashView.showDeviceInitMessages(unreadInitMessages);
            }
        }
        else
        {
            EpofLog.d(LOGGER, "showUnreadInitMessages( --> goNextStatusAndDoIt()");
            goNextStatusAndDoIt();
        }

        EpofLog.i(LOGGER, "<== showUnreadInitMessages(" + unreadInitMessages.size());
    }

    // ---------------------------------------------------------------------------------
    // Public void Logout for whole runtime use (reauth user operation)
    /**
     * forceLogout operation and start UserPIN activity for reLogin.
     */
    public void logoutAndRestart()
    {
        EpofLog.i(LOGGER, "==> logoutAndRestart(...");
        // USER_LOGOUT is set first, so a run without a view stays in it until a view drives
        // doOperationForStatus.
        setStatus(StartUpStatus.USER_LOGOUT);

        startUpUserStatus = null;

        // With a looper on the current thread, such as the main thread, this does a graceful
        // server logout, and afterLogoutBackUi restarts at USER_PIN. Without a looper only local
        // credentials are deleted. If a view is attached, the USER_LOGOUT operation then restarts
        // from START.
        if (Looper.myLooper() != null)
        {
            // thread with looper
            // Callback afterLogoutBackUi -> goNextStatus; managePushNotificationRegistration
            logoutAndResetStateToLogin(true);
        }
        else
        {
            logoutAndResetStateToLogin(false);
            if(splashView != null)
            {
                EpofLog.d(LOGGER, "logoutAndRestart( --> doOperationForStatus()");
                doOperationForStatus();
            }
        }

        EpofLog.i(LOGGER, "<== logoutAndRestart()");
    }

    /**
     * Back event from task logutAction.
     */
    private void afterLogoutBackUi()
    {
        // BackUI RESET state for restart SPLASH creation,, like force status
        EpofLog.i(LOGGER, "Logout end... restart StartUp : " + splashView);
        // USER_PIN is set directly, so the version check is not repeated. startFromSplash without
        // a first status then runs doPinAndDB.
        setStatus(StartUpStatus.USER_PIN);
        
        if(splashView != null)
        {
            startFromSplash(splashView, null); //now start for login SplashView present
        }
    }

    /**
     * Logout and, on a graceful logout, restart the startup from the login.
     * @param gracefully logout to server instead of only deleting the local credentials
     */
    public void logoutAndResetStateToLogin(final boolean gracefully)
    {
        // call LOGOUT
        doLogout(gracefully);

        // A non-graceful logout leaves the status unchanged, and the caller must restart the flow.
        if (gracefully)
        {
            // On the UI thread (the logout ran in the background): a pause there clears splashView,
            // in the background it could do so between a null check and the use.
            UiThreadExecutor.runTask("", this::afterLogoutBackUi, 0L);
        }
    }
    
    //Inspect current op and start a background task for status
    //------------------------------------------------------------------------------------------------
    /**
     * watchdog control on status state change.
     */
    void startStatusChecker()
    {
        final CheckUserInteraction curStat = getStatus().getCheckUserInteraction();
        
        // setStatus check if wathdog is enable for it
        // each status as a declare business rule for waitin OP.
        
        EpofLog.d(LOGGER,"startStatusChecker status : " + getStatus() + " activate watchdog ? " + !curStat.waitForUserInteraction(this));
        
        // More than eight entries into a loop-checked status within 1.5 s count as a loop and
        // force exitFromApp.
        if(curStat.enteringCheckLoop(this))
        {
            EpofLog.e(LOGGER, "[!!!!!!!!!!!!!!!]PROBLEMs some operation same to be in looping!! status:" + getStatus());
            // do a  FORCE EXIT
            exitFromApp();
        }
        
        resetWatchDog();
        doWatchDog();
    }

    /**
     * cancel ALL PENDING TASK!.
     */
    void resetWatchDog()
    {
        // Cancels pending background work registered under the watchdog id; false means a task
        // already running is not interrupted.
        BackgroundExecutor.cancelAll(WATCHDOG_NAME, false);
    }
    
    /**
     * soft reset on Checker for activate again in case need activate wachdog, need a reser also on failure.
     */
    void doWatchDog()
    {
        // setStatus check if wathdog is enable...
        // each status as a declare business rule for waitin OP.
        if (!getStatus().getCheckUserInteraction().waitForUserInteraction(this))
        {
            // Reached only when the status does not wait: never for WaitUserInteraction statuses,
            // and for the others only while a splash view is attached.
            EpofLog.e(LOGGER, "[!!!!!!!!!!!!!!!]PROBLEMs some operation too long and watchdog as bean called!! current status : " + getStatus());
            watchDogExecute();
        }
        else
        {
            EpofLog.i(LOGGER, "doWatchDog called but Wait for user action...");
        }
    }
    
    /**
     * System BackGroundExecutor calls this operations.. Manager need for finish the status ...
     */
    void watchDogExecute()
    {
        // go to the first view if still signed in, else exit
        if(splashView != null && EpofSharedPreferences.getStaySignedIn().getFields())
        {
            // With a view and stay-signed-in set, the watchdog ends startup at the first view
            // without finishing the checks; otherwise it exits.
            loginEndGoToFirstView(false);
        }
        else
        {
            //operation failure break all
            exitFromApp();
        }
    }
    
    /**
     * boolean true if currentUser is logged.
     * @param ctx Context
     * @return boolean
     */
    public boolean existPWDCredentialToken(final Context ctx)
    {   
        // The session manager is preferred when one is available; otherwise the OAuth client is
        // asked.
        return CommonInjectClass.getUserSessionManager() != null ?
            CommonInjectClass.getUserSessionManager().exist2FACredentialToken(ctx) :
            OAuthWSLClient.exist2FACredentialToken(ctx);
    }

    /**
     * Global call for start appErr manager or first operation view.
     * <pre>
     * Decore and continue with start or restart...
     * Manage Stop/start
     * Manage analytics
     * Checker for ReAuth
     * Split startup from other entry point ( pwd reset ) with complete login if need or fast-entry case...
     * Handle no connection stop for event and not show a black screen as start ...
     * 
     * isFromSplash mean complete workflow with check for connection and pwd migration errors
     * </pre> 
     * @param isFromSplash because change function and event control for restart call case 
     */
    private void loginEndGoToFirstView(final boolean isFromSplash)
    {
        EpofLog.d(LOGGER, "--> loginEndGoToFirstView(" + isFromSplash);
        // Analytics are sent on every call, including calls that end in exitFromApp. Offline,
        // login counts as complete with a stored credential token. Online, it needs a user state
        // that is not explicitly unregistered. Example: online with startUpUserStatus null gives
        // false, and the app exits.
        mAnalyticsSender.sendAnalyticsData();

        // user info must be present
        final boolean loginComplete =
        (existPWDCredentialToken(splashView.getActivityContext()) &&
            !deviceInfo.isNetworkAvailable()
        ) //true if need only credentialToken, no user state checked for this case
        || // OR
        (startUpUserStatus != null && !(startUpUserStatus.getIsUserRegistered() != null && !startUpUserStatus.getIsUserRegistered())); // standard ubla merge 38 code
        
        EpofLog.d(LOGGER,"\t\t can do loginEndGoToFirstView ? " + loginComplete);
        // true if need only credentialToken, no user state checked for this case
        if(splashView != null && loginComplete)
        {
            // If the PIN activity is already open, the startup activity just finishes; no view
            // opens and no sender task runs.
            if(AppPinActivity.isOpen())
            {
                // do nothing only finish activity
                EpofLog.d(LOGGER,"\t\t\t close startup-activity because pin-activity already open");
                splashView.finishActivity();
            }
            else
            {
                // Kept for the first view, which may open later from a task result. If the
                // migration is not yet managed, onEvent(GkSenderMigrationInfoTaskResult) decides
                // what comes next.
                this.mSyncData = isFromSplash;
                
                // Apre la normale pagina di visualizzazione inbox
                if (EpofSharedPreferences.isBusinessMigrationAlreadyManaged())
                {
                    // Verified-letter users load recommended senders first. The view then opens
                    // from onEvent(GkSenderRecommendedListTaskResult) with the send-file action.
                    if (EpofSharedPreferences.isLetterVerifiedAddress().getFields())
                    {
                        //istanzio l'aggiornamento dei sender recommended
                        senderRecommendedCallingStatus =  SenderRecommendedCallingStatus.ALREADY_MIGRATED;
                        GkSenderListTaskParams params = new GkSenderListTaskParams(SortDirection.Ascending, 100);
                        GkSenderRecommendedListTask_.getInstance_(ctx).execute(params); 
                    }
                    else
                    {
                        // Stores the counter's current value, which is 0 after a completed list
                        // result, and opens the view directly.
                        EpofSharedPreferences.setSenderRecommendedAddedCounter(senderRecommendedAddedCounter);
                        splashView.startFirstView(mSyncData , splashView.notifyActionSendFile());
                    }
                }
                else
                {
                    //Confronta i dati dell'utente
                    GkSenderMigrationInfoTask_.getInstance_(ctx).execute();
                }      
            }
        }
        else
        {
            // else NOT LOGIN do not continue !!
            exitFromApp();
        }
    }

    /**
     * The DAO is looked up on each call; a database error reaches the caller as SQLException.
     */
    private SenderRecommendedDAO getSenderRecommendedDao() throws SQLException
    {
        return BaseManager_.getInstance_(ctx).getDatabaseHelper().getSenderRecommendedDao();
    }
    
    /**
     * Counts recommended senders that are new or not yet visited; it is reset to 0 after each list
     * result.
     */
    int senderRecommendedAddedCounter = 0;
    
    public void onEvent(GkSenderRecommendedListTaskResult pResult)
    {
        // The stored counter is overwritten with the in-memory value before counting. Each
        // returned sender that is new, or stored but not visited, adds one. Example: three
        // senders, one new, one unvisited and one visited, give 2.
        EpofSharedPreferences.setSenderRecommendedAddedCounter(senderRecommendedAddedCounter);
        if (pResult.isSucceeded())
        {
            SenderRecommended sender;
            for (GkSenderDto senderDto : pResult.getResult())
            {
                // A database error skips only that sender.
                try
                {
                    sender = getSenderRecommendedDao().getSendersRecommendedById(senderDto.getId());

                    if (sender == null)
                    {
                        sender = new SenderRecommended();
                        sender.setId(senderDto.getId());
                        sender.setVisited(false);
                        getSenderRecommendedDao().create(sender);
                        EpofSharedPreferences.setSenderRecommendedAddedCounter(++senderRecommendedAddedCounter);
                    }
                    else
                    {
                        if(!sender.isVisited())
                        {
                            EpofSharedPreferences.setSenderRecommendedAddedCounter(++senderRecommendedAddedCounter);
                        }
                    }
                }
                catch (SQLException e)
                {
                    EpofLog.i(LOGGER,e.getLocalizedMessage());
                }
                
            }
        }
        // A failed list still opens the view. START means no request is pending, so nothing is
        // shown.
        if (senderRecommendedCallingStatus == SenderRecommendedCallingStatus.ALREADY_MIGRATED)
        {
            splashView.startFirstView(mSyncData, splashView.notifyActionSendFile());
        }
        else if (senderRecommendedCallingStatus == SenderRecommendedCallingStatus.MIGRATED_READY)
        {
            splashView.startFirstView(mSyncData, null);
        }
        else if (senderRecommendedCallingStatus == SenderRecommendedCallingStatus.MIGRATION_INFO_READY)
        {
            //invocare lo splashview per mostrare il messaggio di migrazione
            splashView.showSenderMigrationInfoPage(gkSenderMigrationDto);
        }
        // Reset after dispatch, so the next request starts from zero with no pending caller or
        // migration data.
        senderRecommendedAddedCounter = 0;
        senderRecommendedCallingStatus = SenderRecommendedCallingStatus.START;
        gkSenderMigrationDto = null;
    }

    public void onEvent(GkSenderMigrationInfoTaskResult pResult)
    {
        // Without a view the migration result is dropped.
        if (splashView != null)
        {
            if (pResult.isSucceeded())
            {
                // Done marks the migration as handled, so later starts skip this task. Other
                // statuses keep the DTO for the migration info page.
                if (pResult.getResult().getMigrationStatus().equals(GkSenderMigrationStatusDto.Done))
                {
                    EpofSharedPreferences.setBusinessMigrationAlreadyManaged(true);
                    senderRecommendedCallingStatus =  SenderRecommendedCallingStatus.MIGRATED_READY;
                    GkSenderListTaskParams params = new GkSenderListTaskParams(SortDirection.Ascending, 100);
                    GkSenderRecommendedListTask_.getInstance_(ctx).execute(params); 
                }
                else
                {
                    senderRecommendedCallingStatus =  SenderRecommendedCallingStatus.MIGRATION_INFO_READY;
                    gkSenderMigrationDto = pResult.getResult();
                    GkSenderListTaskParams params = new GkSenderListTaskParams(SortDirection.Ascending, 100);
                    GkSenderRecommendedListTask_.getInstance_(ctx).execute(params); 
                }
            }
            else
            {
                // A failed request opens the first view but leaves the flag unset, so the next
                // start asks again.
                senderRecommendedCallingStatus =  SenderRecommendedCallingStatus.MIGRATED_READY;
                GkSenderListTaskParams params = new GkSenderListTaskParams(SortDirection.Ascending, 100);
                GkSenderRecommendedListTask_.getInstance_(ctx).execute(params); 
            }
        }
    }

    public boolean ismSyncData()
    {
        return mSyncData;
    }

    /** Cancel the watchdog and reset every resettable loop checker. */
    public void resetAllWatchDog()
    {
        resetWatchDog();
        // Statuses share checker objects, so one reset covers every status that uses
        // LoginCheckUserInteraction.
        for (final StartUpStatus status : StartUpStatus.values())
        {
            if (status.getCheckUserInteraction() instanceof ResetAbleChecherUI)
            {
                ((ResetAbleChecherUI) status.getCheckUserInteraction()).resetLoopChecker();
            }
        }
    }

    /** Event marking an aborted account protection. */
    private class BackFromAccountProtectionAborted
    {
    }

    /** Event marking the return from account protection. */
    private class BackFromAccountProtection
    {
    }
    
    // ---------------------------------------------------------------------------------
    // Inner Class StartUpStatus

    /**
     * Manager for status/views prototipal
     * <pre>
     *  Status are linked to a operation for verification.
     *  START,
     *  MOB_APP_SWUPDATE,
     *  MOB_APP_SWUPDATE_SHOW_MSG,
     *  USER_PIN,
     *  MAINTENANCE_MESSAGE,
     *  USER_LOGIN_2FA,
     *  REGISTER_EPOF_USER,
     *  REGISTER_DEVICE,
     *  SYS_MESSAGE,
     *  SPB_LOGIN,
     *  FINISH,
     *  FINISH_NO_NET; only if credentials are present and onResume logout op and so call onResume mark as to be future finish processed.
     * </pre> 
     * 
     */
    public enum StartUpStatus
    {
        /** Initial Status. */
        START(NoUserInteraction),
        /** This status Store the state on press update on pop-up. */
        MOB_APP_SWUPDATE(NoUserInteraction),
        /** App update is done show msg for retry update. */
        MOB_APP_SWUPDATE_SHOW_MSG(WaitUserInteraction),
        /** This status is a end of start when user account are locked. */
        USER_LOCKED(WaitUserInteraction),
        /** This status Store the state on press update on pop-up. */
        USER_PIN(LoginCheckUserInteraction),
        /** Show guide click on USER_PIN to MAINTENANCE_MESSAGE. */
        SHOW_GUIDED_TOUR(NoUserInteraction),
        /** Wait complete on guide tour show back USER_PIN to MAINTENANCE_MESSAGE. */
        SHOW_GUIDED_TOUR_WAIT(LoginCheckUserInteraction),
        /** Show MAINTENANCE MESSAGE for maintenance MUST. */
        MAINTENANCE_MESSAGE(NoUserInteraction),
        /** Show for any login 2FA from NET or login fail for 2FA CRASH. */
        USER_LOGIN_2FA(LoginCheckUserInteraction),
        /** Register Epof user NO Old User AND NO user registered but some EpofSharedPreference are present (OLD APP INSTALL). */
        REGISTER_EPOF_USER(WaitUserInteraction),
        /** UserData Sync User Change. */
        REGISTER_DEVICE(NoUserInteraction),
        /** Show System MESSAGE for Post. */
        SYS_MESSAGE(NoUserInteraction),
        /** Show Message onEvent:StartUpMessagesParameters made EventBus callback return the , SYS_MESSAGE() manage forceShow and unreadDB for a continue normal or auto continue to next status. */
        SYS_MESSAGE_DISPLAY(WaitUserInteraction),
        /** Login SPB. */
        SPB_LOGIN(NoUserInteraction),
        /** Show SPB MSG. */
        SPB_LOGIN_MSG(WaitUserInteraction),
        /** The End. */
        FINISH(NoUserInteraction), 
        /** Force logout and reset status set such status, used for clean internal status. */
        USER_LOGOUT(NoUserInteraction),
        /**
         * Solution for problems on wakeService ad status is cleared and no answer on boot and so error.
         * */
        FINISH_NO_NET(NoUserInteraction);

        /**
         * Status manager for wait interaction without watchdog.
         */
        private final CheckUserInteraction needUserInteract;

        /**
         * forseWait check in presenter effective needUserInteract and this enable wd only if true.
         * @param forseCheck real watchdog status
         */
        StartUpStatus(final CheckUserInteraction forseCheck)
        {
            // The checkers are static fields declared further down in the outer class, and every
            // constant reads them when StartUpStatus is initialised. If StartUpStatus were first
            // touched while AppStartUpPresenter's own static initialisation was still running, the
            // constants would capture null checkers. That could happen through a static field
            // declared above the checkers. One checker object is shared by all the statuses that
            // name it.
            this.needUserInteract = forseCheck;
        }

        /**
         * Control if watchdog is active.
         * @return Status to be []checked for this status
         */
        public CheckUserInteraction getCheckUserInteraction()
        {
            return needUserInteract;
        }
    }
    
    /** WatchDog publilc interfaces. */
    public interface ResetAbleChecherUI extends CheckUserInteraction
    {
        /** Reset the control timer and interval for correct check if operation interaction for loging don't fail and break app. */
        void resetLoopChecker();
    }

    /** WatchDog interfaces. */
    interface CheckUserInteraction
    {
        /** true if collect activity for a possible loop error. */
        boolean enteringCheckLoop(AppStartUpPresenter appStartUpPresenter);
        
        /** true if need wait for some user Interaction operation... */
        boolean waitForUserInteraction(AppStartUpPresenter appStartUpPresenter);
    }

    /**
     * Checker with loop detection; the watchdog acts only while a view is present.
     */
    private static final CheckUserInteraction LoginCheckUserInteraction = new ResetAbleChecherUI()
    {
        /** Interval in which the entries are counted. */
        private static final long WINDOW_DT_MS = 1500L;
        /** States being reset, max loop for login or progress tasks. */
        private static final int MAX_REENTER_IN_DT = 8;
        /** Enter in operation counter. */
        private int countEnter = 0;
        /** Time of last count enter reset. */
        private long timeEntered = 0;

        // The watchdog does nothing while no splash view is attached.
        @Override
        public boolean waitForUserInteraction(final AppStartUpPresenter appStartUpPresenter)
        {
            return appStartUpPresenter.splashView == null;
        }

        @Override
        public boolean enteringCheckLoop(final AppStartUpPresenter appStartUpPresenter)
        {
            // Loop detection uses a fixed window that starts at the first entry; it does not
            // slide. The counter is one static object, shared by USER_PIN, SHOW_GUIDED_TOUR_WAIT
            // and USER_LOGIN_2FA and by every presenter instance, so entries into any of the three
            // count together. Example: nine entries every 150 ms from 0 to 1200 ms give a count of
            // 9, which is over 8, so this returns true. An entry 1500 ms or more after the window
            // start opens a new window with a count of 1.
            final long now = new Date().getTime();
            final long limit = timeEntered + WINDOW_DT_MS; // same value MAX_REENTER_IN fast reset

            if (limit > now)
            {
                //in interval dt count receiver entered
                countEnter++;
            }
            else
            {
                // restart counter for new dt
                timeEntered = now;
                countEnter = 1; // enter right now
            }

            return countEnter > MAX_REENTER_IN_DT;
        }
        
        @Override
        public void resetLoopChecker()
        {
            // Zeroing timeEntered makes the next entry open a fresh window, because 0 plus 1500 ms
            // is always in the past.
            countEnter = 0;
            timeEntered = 0;
        }
    };

    /**
     * Checker without loop detection; the watchdog acts only while a view is present.
     */
    private static final CheckUserInteraction NoUserInteraction = new CheckUserInteraction()
    {
        @Override
        public boolean waitForUserInteraction(final AppStartUpPresenter appStartUpPresenter)
        {
            return appStartUpPresenter.splashView == null;
        }

        @Override
        public boolean enteringCheckLoop(final AppStartUpPresenter appStartUpPresenter)
        {
            return false;
        }
    };

    /**
     * Checker that always waits for the user, so the watchdog never acts.
     */
    private static final CheckUserInteraction WaitUserInteraction = new CheckUserInteraction()
    {
        @Override
        public boolean waitForUserInteraction(final AppStartUpPresenter appStartUpPresenter)
        {
            // The watchdog never acts on these statuses; they last as long as their dialog or
            // activity.
            return true;
        }

        @Override
        public boolean enteringCheckLoop(final AppStartUpPresenter appStartUpPresenter)
        {
            return false;
        }
    };
    
    /** Status saver for change source calls. */
    public enum SenderRecommendedCallingStatus{START,ALREADY_MIGRATED,MIGRATED_READY,MIGRATION_INFO_READY}
}
