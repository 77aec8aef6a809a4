/*
 * Restarts the app at the PIN start-up screen and wipes local data when the user changes. A
 * restart calls EpofApplication.finishAll and starts StartUpActivity_ in a new task, then rethrows
 * any given TechnicalException. A wipe empties or deletes the database, deletes files under the
 * files and cache directories while keeping native code, app code and the PIN and salt files, and
 * resets shared preferences. Before the database file is deleted, synchronization is stopped and
 * the helper released. Cleanup errors are logged and swallowed.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import ch.post.it.epof.android.client.base.AppPinProvider;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.exception.technical.TechnicalException;
import ch.post.it.epof.android.client.oldrest.OAuthWSLClient;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.spb.SwissPostBoxManager_;
import ch.post.it.epof.android.client.process.system.UserSessionManager;
import ch.post.it.epof.android.client.ui.startup.AppStartUpPresenter;
import ch.post.it.epof.android.client.ui.startup.StartUpActivity_;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.j256.ormlite.sqlcipher.android.apptools.OpenHelperManager;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppStateManagementService implements Serializable {

	private static final Logger LOGGER = LoggerFactory.getLogger(AppStateManagementService.class);

	public void restartApp(UserSessionManager userSessionManager, TechnicalException causeException) {
		restartAppS(userSessionManager, causeException);
	}

	/**
	 * Uses the session's activity as context and falls back to the application context. If both
	 * are null, nothing is started but causeException is still thrown. Unlike restartApp(Context,
	 * ...), this path does not call setRestartAlreadyTried.
	 */
	public static void restartAppS(UserSessionManager userSessionManager, TechnicalException causeException) {
		EpofLog.i(LOGGER, "try to restart StartUpActivity if ...activity : " + userSessionManager.getActivity());
		Context ctx = userSessionManager.getActivity();
		if (ctx == null) {
			ctx = EpofApplication.getAppContext();
		}

		if (ctx != null) {
			restartOnly(ctx);
		} else {
			EpofLog.i(LOGGER, " ..NO restart, no activity context set.");
		}
		if (causeException != null) {
			throw causeException;
		}
	}

	/**
	 * Records on causeException that a restart was tried, then throws it after launching. ctx must
	 * not be null.
	 */
	public static void restartApp(Context ctx, TechnicalException causeException) {
		EpofLog.i(LOGGER, "try to restart StartUpActivity");
		if (causeException != null) {
			causeException.setRestartAlreadyTried(true);
		}

		restartOnly(ctx);

		if (causeException != null) {
			throw causeException;
		}
	}

	private static void restartOnly(Context ctx) {
		EpofApplication.setStartup(false);

		EpofApplication.finishAll();

		// FLAG_ACTIVITY_NEW_TASK is needed because ctx may be the application context, and Android
		// only starts an activity from a non-activity context in a new task. The extra passes
		// USER_PIN as the presenter status.
		ctx.startActivity(new Intent(ctx, StartUpActivity_.class)
				.putExtra("REINIT_PRESENTER_STATUS", AppStartUpPresenter.StartUpStatus.USER_PIN)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));

		EpofLog.i(LOGGER, "StartUpActivity INTENT launched!");

	}

	/**
	 * The database is emptied through the DAO layer first. Files, cache and user preferences then
	 * go through cleanupFilesAndPreferenceUserChange(true), which does not call deleteDatabase. An
	 * SQLException is logged and the file cleanup still runs.
	 */
	public void resetDBandFilesOnUserChange(final Context context) {
		EpofLog.w(LOGGER, "---> resetDBandFilesOnUserChange(...");

		EpofSharedPreferences.setPendingPayment(false);

		try {
			BaseManager baseManager = BaseManager_.getInstance_(context);
			baseManager.getDatabaseHelper().clearDatabase();
		} catch (SQLException se) {
			EpofLog.w(LOGGER, "Error on try to clean DB", se);
		}

		cleanupFilesAndPreferenceUserChange(context, true);

		EpofLog.w(LOGGER, "<--- resetDBandFilesOnUserChange(END.");
	}

	public void cleanupCachedTempFiles(final Context context) {
		try {

			EpofLog.d(LOGGER, "start delete cache dir :" + context.getCacheDir().getCanonicalPath());
			deleteFiles(false, context.getCacheDir());
		} catch (Exception e) {
			EpofLog.w(LOGGER, "Error on try to cleanup download file...", e);
		}
	}

	/**
	 * With resetUserPrefs true, the 2FA credential file is kept and only top-level cache files are
	 * deleted. With false, the 2FA file is also deleted, the cache is cleared recursively, the
	 * database is closed and deleted, all non-device preferences are reset and stored credentials
	 * are removed. Any exception skips the remaining steps, including resetInternalCache, and is
	 * only logged.
	 */
	public void cleanupFilesAndPreferenceUserChange(final Context context, boolean resetUserPrefs) {
		EpofLog.i(LOGGER, "--> cleanupFilesAndPreferenceUserChange(");

		EpofSharedPreferences.setPendingPayment(false);

		try {

			File salt = CipherService.getSaltFilename();
			File pinChecker = AppPinProvider.PinChecker.getPinCheckerFile(context);
			File pinFile = AppPinProvider.getAppPinFile(context);
			File cred2fa = OAuthWSLClient.get2FAFileCredential();

			File filesdirFile = context.getFilesDir();

			if (resetUserPrefs) {
				EpofLog.d(LOGGER, "start delete download file :" + filesdirFile.getCanonicalPath());
				// Files are excluded by name only, so a file with the salt or PIN file's name in
				// any subdirectory is kept too.
				deleteFiles(filesdirFile, pinChecker, salt, pinFile, cred2fa);

				EpofLog.d(LOGGER, "start delete cache dir :" + context.getCacheDir().getCanonicalPath());
				deleteFiles(false, context.getCacheDir());

				EpofLog.d(LOGGER, "cleanup user preferences ...");
				EpofSharedPreferences.resetUserSharedPrefs();
			} else {
				EpofLog.d(LOGGER, "start delete download file :" + filesdirFile.getCanonicalPath());
				deleteFiles(filesdirFile, pinChecker, salt, pinFile);

				EpofLog.d(LOGGER, "start delete cache dir :" + context.getCacheDir().getCanonicalPath());
				deleteFiles(context.getCacheDir());

				// Synchronization is stopped and the helper released before deleteDatabase removes
				// the file they use.
				stopSyncAndReleaseDb(context);

				EpofLog.d(LOGGER, " ++++ start delete DataBase :");
				boolean dbDeleted;
				ContextWrapper _context = new ContextWrapper(context);
				dbDeleted = _context.deleteDatabase("epostoffice-encrypted.db");
				EpofLog.d(LOGGER, " ++++ DB delete ? :" + dbDeleted);

				EpofLog.d(LOGGER, "cleanup all preferences excluding device preferences ...");
				EpofSharedPreferences.resetAllSharedPrefsExcludingDevicePrefs(true);

				EpofLog.d(LOGGER, "cleanup user credential");
				OAuthWSLClient.deleteAllCredential(context);
			}

			SwissPostBoxManager_.getInstance_(context).resetInternalCache();
		} catch (Exception e) {
			EpofLog.w(LOGGER, "Error on try to cleanup download file...", e);
		}

	}

	public void stopSyncAndReleaseDb(final Context context) {
		try {
			SynchronizationService_.getInstance_(context).stopAllSynchronizations();

		} catch (Exception e) {
			EpofLog.w(LOGGER, "Error on try to stop SynchronizationService_ (proceed in any case remove DB) : ", e);
		}

		EpofLog.d(LOGGER, " ++++ try to release the DataBase to close it....");
		BaseManager.resetDaoCache();
		// OpenHelperManager counts acquisitions and closes the helper only when the count reaches
		// zero; releasing four times drops up to four outstanding holds.
		int loop = 4;
		for (int i = 0; i < loop; i++) {
			OpenHelperManager.releaseHelper();
		}
	}

	private void deleteFiles(File filesdirFile, File... exclusionFile) {
		deleteFiles(true, filesdirFile, exclusionFile);
	}

	/**
	 * Deletes files only, never the directories themselves. Files ending in apk, so or dex and any
	 * name in exclusionFile are kept. With recursive false, only direct children are touched; with
	 * true, subdirectories other than lib, code_cache, icu and GPUCache are walked through the
	 * two-argument overload, which always recurses. An error on one entry is logged and the loop
	 * goes on.
	 */
	private void deleteFiles(boolean recursive, File fpath, File... exclusionFile) {
		EpofLog.d(LOGGER, "deleteFiles on : " + fpath.getName());
		if (fpath.exists() && fpath.isDirectory()) {
			for (File fileEntry : fpath.listFiles()) {
				EpofLog.d(LOGGER, "check file : " + fileEntry.getName());
				try {
					if (fileEntry.isFile()) {
						if (fileEntry.getName().endsWith("apk") || fileEntry.getName().endsWith("so")
								|| fileEntry.getName().endsWith("dex") || excludeThisFile(fileEntry, exclusionFile)) {
							EpofLog.d(LOGGER, "Do not delete file : " + fileEntry.getName());
						} else {
							boolean dbDeleted = fileEntry.delete();
							EpofLog.d(LOGGER,
									"delete file : " + fileEntry.getCanonicalPath() + " AS deleted ?  " + dbDeleted);
						}
					} else if (fileEntry.isDirectory()) {
						if (recursive) {
							if ("lib".equals(fileEntry.getName())
									|| "code_cache".equals(fileEntry.getName())
									|| "icu".equals(fileEntry.getName())
									|| "GPUCache".equals(fileEntry.getName())) {
								EpofLog.d(LOGGER, "exclude DIR : " + fileEntry.getName());
							} else {
								deleteFiles(fileEntry, exclusionFile);
							}
						}

					}
				} catch (Exception e) {
					EpofLog.i(LOGGER, "Error on delete file : " + fileEntry.getName(), e);
				}
			}
		}
	}

	/**
	 * Compares names only, not paths; with an empty exclusion array it returns false.
	 */
	private boolean excludeThisFile(File f, File[] excludedfiles) {
		for (File file : excludedfiles) {
			if (f.getName().equals(file.getName())) {
				return true;
			}
		}
		return false;
	}
}
