package ch.post.it.postwebkit;

import android.app.Activity;
import android.content.Context;

import ch.post.it.postwebkit.webview.LoginWebView;
import ch.post.it.postwebkit.webview.LogoutWebView;
import ch.post.it.postwebkit.webview.jsinterfaces.GenericPageJavascriptInterface;
import ch.post.it.postwebkit.webview.jsinterfaces.LoginPageJavascriptInterface;
import ch.post.it.postwebkit.webview.jsinterfaces.LogoutPageJavascriptInterface;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * PostWebKit main facade
 * Applications uses this entry point to use PostWebKit features
 *
 */
public class PostWebKitFacade {

	/**
	 * This is null when no keepalive task is scheduled. Access is unsynchronized, so schedule and
	 * unschedule should be called from the same thread.
	 */
	private static ScheduledExecutorService scheduler;


	/**
	 * Set {@link Activity} class used as login web view activity
	 *
	 * @param loginWebViewActivityClass
	 *            loginWebView activity class
	 */
	 public static void configureLoginWebViewActivityClass(Class<? extends Activity> loginWebViewActivityClass) {
		 GenericPageJavascriptInterface.registerLoginWebViewActivityClass(loginWebViewActivityClass);
	 }


	/**
	 * Set keep session url for identity provider and service provider (if they are needed)
	 *
	 * @param keepaliveUrlIDP     keepalive call for IDP
	 * @param keepaliveUrlSP      keepalive call for SP
	 */
	public static void configureKeepaliveUrl(final String keepaliveUrlIDP, final String keepaliveUrlSP) {
		PostWebKitInfo.configureKeepaliveUrl(keepaliveUrlIDP, keepaliveUrlSP);
	}


	/**
	 * Set message shown in case of success login.
	 * 
	 * @param message      message shown by Toast after successful login
	 */
	public static void configureSuccessfulLoginToastMessage(final String message) {
		LoginPageJavascriptInterface.configureSuccessfulLoginToastMessage(message);
	}


	/**
	 * Set message shown for aborted login.
	 * 
	 * @param message      message shown by Toast after login abort
	 */
	public static void configureAbortedLoginToastMessage(final String message) {
		LoginWebView.setAbortedLoginMessage(message);
	}
	

	/**
	 * Set message shown in case of success logout.
	 *
	 * @param message      message shown by Toast after successful logout
	 */
	public static void configureSuccessfulLogoutToastMessage(final String message) {
		LogoutPageJavascriptInterface.configureSuccessfulLogoutToastMessage(message);
		// Both the logout page interface and the generic page interface show this toast, so both
		// receive the message.
		GenericPageJavascriptInterface.configureSuccessfulLogoutToastMessage(message);
	}


	/**
	 * Set message shown for aborted logout.
	 *
	 * @param message      message shown by Toast after logout abort
	 */
	public static void configureAbortedLogoutToastMessage(final String message) {
		LogoutWebView.setAbortedLogoutMessage(message);
	}
	

	/**
	 * Starts scheduled session keep alive, this method can be called by activity onResume method
	 *
	 * @param context      activity context
	 */
	public static void scheduleKeepAliveTask(final Context context) {
		// Shutting down the previous executor keeps repeated onResume calls from leaving two
		// keepalive loops running.
		if (scheduler != null) {
			//reschedules keepalive task
			unscheduleKeepAliveTask();
		}
		scheduler = Executors.newSingleThreadScheduledExecutor();
		// The first check runs after 10 seconds and then every 1800 seconds (30 minutes). This
		// matches MAX_DELTA_T_LAST_CHECK in PostWebKitInfo. The network call runs on the scheduler
		// thread, not the caller's.
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The captured context stays referenced until unscheduleKeepAliveTask runs. A
				// fresh PostWebKitInfo reads the current preferences on each run.
				PostWebKitInfo postWebKitInfo = new PostWebKitInfo(context);
				postWebKitInfo.verifyLoginSession();
			}
		}, 10, 1800, TimeUnit.SECONDS);
	}

	/**
	 * Stops scheduled session keep alive, this method can be called by activity onPause method
	 */
	public static void unscheduleKeepAliveTask() {
		if (scheduler != null) {
			//shuts down scheduler
			scheduler.shutdownNow();
			// Clearing the field lets scheduleKeepAliveTask start a new executor.
			scheduler = null;
		}
	}


	/**
	 * Enables or disables URL check in LoginWebView and LogoutWebView for User Login/Logout
	 * @param enabled whether enable check or not
	 */
	public static void enableTargetUrlCheckForUserLoginLogout(boolean enabled) {
		// One flag drives both the target and abort URL checks, for login and for logout.
		LoginWebView.enableTargetUrlCheckForUserLogin(enabled);
		LoginWebView.enableAbortUrlCheckForUserLogin(enabled);
		LogoutWebView.enableTargetUrlCheckForUserLogout(enabled);
		LogoutWebView.enableAbortUrlCheckForUserLogout(enabled);
	}

}
