package ch.post.it.postwebkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import ch.post.it.postwebkit.connection.PostHttpConnectionFactory;
import ch.post.it.postwebkit.webview.UserLoggedStatusListener;

import java.net.HttpURLConnection;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps login state locally in SharedPreferences and checks it against the IDP and SP keepalive
 * URLs.
 */
public class PostWebKitInfo {

	public static final String UNKNOWN_USERNAME = "unknown_username";
	private static final String PREFS_NAME = "PostWebKitInfoFile";
	private static final String LOGGED_USERNAME = "logged_username";
	private static final String LOGGED_USERNAME_UPDATE = "logged_username_update";
	private static final long MAX_DELTA_T_LAST_CHECK = 1800000; // 30 minutes = 30 * 60 * 1000 Milliseconds
	/**
	 * These are static, so all instances share them. They must be set through
	 * configureKeepaliveUrl before verifyLoginSession runs.
	 */
	private static String sKeepaliveUrlIDP;
	private static String sKeepaliveUrlSP;
	private static final Logger LOGGER = LoggerFactory.getLogger(PostWebKitInfo.class);

	private Context context;
	/**
	 * This holds the code of the last response received. When an SP URL is configured it is the SP
	 * code, not the IDP code. It stays 0 until a response arrives.
	 */
	private int lastResponseCode;

	/**
	 * Set keep session url for identity provider and service provider (if they are needed)
	 *
	 * @param keepaliveUrlIDP   keepalive call for IDP
	 * @param keepaliveUrlSP    keepalive call for SP
	 */
	public static void configureKeepaliveUrl(final String keepaliveUrlIDP, final String keepaliveUrlSP) {
		sKeepaliveUrlIDP = keepaliveUrlIDP;
		sKeepaliveUrlSP = keepaliveUrlSP;
	}

	/**
	 * Standard Constructor
	 *
	 * @param context Application context
	 */
	public PostWebKitInfo(Context context)
	{
		this.context = context;
	}

	/**
	 * returns if logged, performed locally, to check this info server side must 
	 * be used verifyLoginSession method before or isLoggedAsyncExec
	 *
	 * @return true if logged (locally), false otherwise.
	 */
	public boolean isLogged() {
		// This may block on a network call through loggedUserName when the last check is older
		// than 30 minutes.
		return loggedUserName() != null;
	}

	/**
	 * Asynchronous version of isLogged, check locally and remotely if user is logged
	 *
	 * @param statusListener    interface called after remote login verify
	 */
	public void isLoggedAsyncExec(final UserLoggedStatusListener statusListener) {
		// isLogged can hit the network, so it runs in doInBackground. onPostExecute calls the
		// listener on the UI thread.
		new AsyncTask<Void,Void,Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				return isLogged();
			}

			@Override
			protected void onPostExecute(Boolean isLogged) {
				statusListener.userLoggingStatus(isLogged);
			}
		}.execute((Void) null);
	}

	/**
	 * Returns the username of the currently logged user or null if there is none.
	 *
	 * @return username
	 */
	public String loggedUserName() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String userName = settings.getString(LOGGED_USERNAME, null); 
		// Check how much time has passed since the last full check.
		Long lastFullCheck = settings.getLong(LOGGED_USERNAME_UPDATE, -1);
		// -1 means no check was ever stored. The stored name is then returned unchanged, which is
		// null if nobody logged in.
		if (lastFullCheck > 0) {
			Long now = (new Date()).getTime();
			Long deltaT = now - lastFullCheck;
			// The remote check runs synchronously, only after more than 30 minutes. It rewrites
			// the preferences, so the name is read again.
			if (deltaT > MAX_DELTA_T_LAST_CHECK) {
				// Identify the user and update settings.
				verifyLoginSession();
				// After a successful check this is UNKNOWN_USERNAME; after a failed one it is
				// null.
				userName = settings.getString(LOGGED_USERNAME, null); 
			}
		}
		
		return userName;
	}

	/**
	 * method called after successful login when the user name is not known
	 */
	public void traceLoginWithoutUserName() {
		// A non-null placeholder makes isLogged report true even without a known name.
		traceLogin(UNKNOWN_USERNAME);
	}
	
	/**
	 * trace user successful login
	 *
	 * @param userName      id of logged user
	 */
	public void traceLogin(String userName) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(LOGGED_USERNAME, userName);
		
		// Store the current time.
    	Long now = (new Date()).getTime();
        editor.putLong(LOGGED_USERNAME_UPDATE, now);

		// commit writes synchronously. Its boolean result is ignored.
		editor.commit();
	}


	/**
	 * trace logout
	 */
	public void traceLogout() {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// Remove the user, but remember when the last check was made.
		editor.remove(LOGGED_USERNAME);
    	Long now = (new Date()).getTime();
        editor.putLong(LOGGED_USERNAME_UPDATE, now);
        
		editor.commit();
	}


	/**
	 * Verifies the current user session remotely on {@link PostWebKitInfo#sKeepaliveUrlIDP} and
	 * if configured on {@link PostWebKitInfo#sKeepaliveUrlSP}. If the IDP check
	 * fails a 'logged out' is applied locally, otherwise the current user will be
	 * reported as still logged.
	 *
	 * @return true if user is still logged, false otherwise.
	 */
	public boolean verifyLoginSession() {
		boolean result = false;
		HttpURLConnection urlConnection = null;
		try {
			urlConnection = new PostHttpConnectionFactory(context).initializeHttpConnection(sKeepaliveUrlIDP);
            // This setting is static, so it applies to every HttpURLConnection created later in
            // the process.
            HttpURLConnection.setFollowRedirects(false);
			LOGGER.info("Call KeepAlive on IDP : " + sKeepaliveUrlIDP);
			// getResponseCode opens the connection and blocks until the response arrives.
			lastResponseCode = urlConnection.getResponseCode();
			LOGGER.debug("Call KeepAlive IDP result code: " + lastResponseCode);

			// Only exactly 200 counts as logged in. Any other code, including a redirect, logs out
			// locally.
			result = (lastResponseCode == HttpURLConnection.HTTP_OK);
			if (!result) {
				LOGGER.info( "Session lost");
				traceLogout();
			} else {
				LOGGER.debug("Update login check time");
				// This replaces any stored real user name with UNKNOWN_USERNAME and refreshes the
				// check time.
				traceLogin(UNKNOWN_USERNAME);
			}

			//if configured, call the keep alive url of SP; its result code does not change the login status
			if((sKeepaliveUrlSP != null) && (sKeepaliveUrlSP.length()>0)) {
				LOGGER.info( "Call KeepAlive on SP : " + sKeepaliveUrlSP);
				urlConnection.disconnect();
				urlConnection = new PostHttpConnectionFactory(context).initializeHttpConnection(sKeepaliveUrlSP);
	            HttpURLConnection.setFollowRedirects(false);
				lastResponseCode = urlConnection.getResponseCode();
				LOGGER.info("Call KeepAlive SP result code : " + lastResponseCode);
			}
	 
		} catch (Exception e) {
			LOGGER.info("Error on verify login:", e);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		LOGGER.debug("VerifyLoginSession: " + result);
		return result;
	}


	/**
	 * Returns the HTTP result code from last keepalive attempt
	 *
	 * @return the HTTP result code from last keepalive attempt
	 */
	public int getLastResponseCode() {
		return lastResponseCode;
	}
	

}
