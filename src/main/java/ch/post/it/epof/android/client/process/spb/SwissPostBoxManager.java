/*
 * Fetches the current account and its profile from the REST service, caches both in static fields
 * shared by every instance, and writes a derived status into shared preferences.
 * loadSwissPostBoxOnStartUp fills that cache and computes the status. storeSwissPostBoxAccount
 * fills the cache when it is empty and merges it into the first stored account row and that
 * account's profile row. readSwissPostBoxCurrentAccount refreshes through storeSwissPostBoxAccount
 * when the status timestamp is older than a minute and the network is up, then reads the database.
 * getThumbnail downloads an image into an encrypted file.
 */
package ch.post.it.epof.android.client.process.spb;

import android.database.sqlite.SQLiteException;

import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxAccount;
import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxProfile;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.exception.technical.NoUserFoundException;
import ch.post.it.epof.android.client.persistence.dao.spb.SwissPostBoxAccountDAO;
import ch.post.it.epof.android.client.persistence.dao.spb.SwissPostBoxProfileDAO;
import ch.post.it.epof.android.client.process.base.BaseManager;
import ch.post.it.epof.android.client.process.providers.services.CipherService;
import ch.post.it.epof.android.client.process.providers.services.UserManager;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxAccountDto;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import okhttp3.ResponseBody;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * to get all information on current SwissPostBox account: AccountId, ProfileId, AccountStatus and ProfileStatus
 */
public class SwissPostBoxManager extends BaseManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(SwissPostBoxManager.class);

	SwissPostBoxRestService swissPostBoxRestService;
	UserManager userService;
	
	protected EpofDeviceInfo deviceInfo;

	CipherService cipherService;
	
	/**
	 * Sixty seconds, used only by checkLastUpdate; the load and store methods use their own
	 * 30-second thresholds instead.
	 */
	private static final long MAX_CACHE_VALIDITY_IN_MS = 60 * 1000;
	
	/**
	 * Static, so the cached DTOs are shared by all manager instances; null means nothing is
	 * fetched yet or the cache was reset.
	 */
	private static SwissPostBoxAccountDto loginSwissPostBoxAccountDto;
	private static SwissPostBoxProfileDto loginSwissPostBoxProfileDto;

	/**
	 * After this call, the next loadSwissPostBoxOnStartUp always goes to the REST service.
	 */
	public void resetInternalCache() {
		loginSwissPostBoxAccountDto = null;
		loginSwissPostBoxProfileDto = null;
	}

	private SwissPostBoxAccountDAO getSwissPostBoxAccountDAO() throws SQLException {
		return getDatabaseHelper().getSwissPostBoxAccountDao();
	}

	private SwissPostBoxProfileDAO getSwissPostBoxProfileDAO() throws SQLException {
		return getDatabaseHelper().getSwissPostBoxProfileDao();
	}

	public SwissPostBoxAccount loadSwissPostBoxOnStartUp() throws EpofException {
		EpofLog.i(LOGGER, " --> loadSwissPostBoxOnStartUp(..");
		try {
			// Refetch when nothing is cached or the stored status timestamp is at least 29,990 ms
			// old: 29,995 ms since the update refetches, 29,000 ms uses the cache.
			if (loginSwissPostBoxAccountDto == null || (new Date().getTime() - EpofSharedPreferences.getSpbEpofAccountStatus().getLastUpdate().getTime()) >= 30 * 1000 - 10) {
				loginSwissPostBoxAccountDto = swissPostBoxRestService.getCurrentAccount();
				EpofLog.i(LOGGER, " loadSwissPostBoxOnStartUp( getCurrentAccount : " + loginSwissPostBoxAccountDto);
				if (loginSwissPostBoxAccountDto != null) {
					// The profile is only requested once an account exists.
					loginSwissPostBoxProfileDto = swissPostBoxRestService.getCurrentProfile();
				} else {
					// No current account means the user is not subscribed; null is returned and no
					// status is computed.
					EpofSharedPreferences.setSpbEpofAccountStatus(SpbEpofAccountStatus.UNSUBSCRIBED);
					return null;
				}
			} else {
				EpofLog.i(LOGGER, " <-- loadSwissPostBoxOnStartUp( from internal cache.");
			}
			// Runs after a fetch and on a cache hit alike, so the status in preferences is
			// rewritten on every call.
			return computingSpbEpofStatus();
			
		} catch (IOException | BusinessException e) {
			throw new EpofException(e);
		}
	}

	/**
	 * Builds new domain objects from the cached DTOs, so both DTOs must be set. It links profile
	 * and account both ways and marks the profile current. The result is ACTIVE when
	 * SwissPostBoxRules.spbAccountActive passes, otherwise READONLY.
	 */
	private SwissPostBoxAccount computingSpbEpofStatus() {
		SwissPostBoxAccount account = loginSwissPostBoxAccountDto.getInstanceSwissPostBoxAccount();
		SwissPostBoxProfile profile = loginSwissPostBoxProfileDto.getInstanceSwissPostBoxProfile();
		profile.setIsCurrent(true);
		profile.setAccount(account);
		account.setCurrentProfile(profile);

		if (SwissPostBoxRules.spbAccountActive(account)) {
			EpofSharedPreferences.setSpbEpofAccountStatus(SpbEpofAccountStatus.ACTIVE);
		} else {
			EpofSharedPreferences.setSpbEpofAccountStatus(SpbEpofAccountStatus.READONLY);
		}
		return account;

	}

	public void storeSwissPostBoxAccount(User user) throws EpofException {
		EpofLog.d(LOGGER, " --> storeSwissPostBoxAccount(" + loginSwissPostBoxAccountDto);
		// This load can find no account, mark UNSUBSCRIBED and leave the cache null; the check
		// below then skips storing.
		if (loginSwissPostBoxAccountDto == null) {
			EpofLog.d(LOGGER, " storeSwissPostBoxAccount( reload it..." + loginSwissPostBoxAccountDto);
			loadSwissPostBoxOnStartUp();
		}

		if (loginSwissPostBoxAccountDto != null && loginSwissPostBoxProfileDto != null) {
			try {
				SwissPostBoxAccountDAO swissPostBoxAccountDAO = getSwissPostBoxAccountDAO();
				SwissPostBoxProfileDAO swissPostBoxProfileDAO = getSwissPostBoxProfileDAO();
				// The first row of the account table is treated as the stored account.
				SwissPostBoxAccount storedAccount = swissPostBoxAccountDAO.queryBuilder().queryForFirst();
				// Skips the write when the status is more than 30,000 ms old and the stored row
				// belongs to the same user. With 45 s elapsed and equal user ids it returns; with
				// a different user it overwrites.
				if ((new Date().getTime() - EpofSharedPreferences.getSpbEpofAccountStatus().getLastUpdate().getTime()) > 30 * 1000
						&& storedAccount != null && storedAccount.getUser() != null && Objects.equals(storedAccount.getUser().getId(), user.getId())) {
					EpofLog.i(LOGGER, "SwissPostBox login data older don't store it");
					return;
				}
				SwissPostBoxAccount accountToStore ;
				// With no row a new entity is built; otherwise the login data is merged into the
				// existing entity so the row is updated in place.
				if (storedAccount==null){
					accountToStore = loginSwissPostBoxAccountDto.getInstanceSwissPostBoxAccount();
				} else {
					// merge the login data into the stored account
					accountToStore = loginSwissPostBoxAccountDto.convertSwissPostBoxAccountDto( storedAccount);
				}
				// The user is set on every write so the same-user check above can match on later
				// calls.
				accountToStore.setUser(user);
				swissPostBoxAccountDAO.createOrUpdate(accountToStore);
				// The profile is looked up by the account id only after the account is written, so
				// a new account's profile attaches to it.
				SwissPostBoxProfile storedProfile = swissPostBoxProfileDAO.queryBuilder().where().eq("profileAccountId", accountToStore.getAccountId()).queryForFirst();
				SwissPostBoxProfile profileToStore;
				if (storedProfile==null){
					profileToStore = loginSwissPostBoxProfileDto.getInstanceSwissPostBoxProfile();
				} else {
					// merge the login data into the stored profile
					profileToStore = loginSwissPostBoxProfileDto.convertSwissPostBoxProfileDto( storedProfile);
				}
					
				profileToStore.setIsCurrent(true);
				profileToStore.setAccount(accountToStore);
				swissPostBoxProfileDAO.createOrUpdate(profileToStore);
			} catch (SQLException | NoUserFoundException | SQLiteException e) {
				throw new EpofException(e);
			}
		} else if (EpofSharedPreferences.getSpbEpofAccountStatus().getFields() != SpbEpofAccountStatus.UNSUBSCRIBED) {
			EpofLog.d(LOGGER, " noting to store user UNSUBSCRIBED.");
		}
		EpofLog.d(LOGGER, " <-- storeSwissPostBoxAccount(END).");
	}

	/**
	 * Returns the first stored account, or null if none is stored. When the status is older than
	 * MAX_CACHE_VALIDITY_IN_MS and the network is available, it fetches and stores the account first.
	 */
	public SwissPostBoxAccount readSwissPostBoxCurrentAccount() throws EpofException {
		EpofLog.i(LOGGER, " --> readSwissPostBoxCurrentAccount(..");
		SwissPostBoxAccount swissPostBoxAccount = null;
		if(checkLastUpdate() && deviceInfo.isNetworkAvailable()){
			EpofLog.i(LOGGER, " readSwissPostBoxCurrentAccount cache old, recal API...");
			// Clearing the account DTO makes storeSwissPostBoxAccount call
			// loadSwissPostBoxOnStartUp, which refetches because the cache is empty.
			loginSwissPostBoxAccountDto = null;
			storeSwissPostBoxAccount( userService.getCurrentUser());
		}
		try {
			EpofLog.i(LOGGER, " read from DB SwissPostBoxCurrentAccount ...");
			// Read whether or not a refresh ran, so offline it returns the last stored row.
			swissPostBoxAccount = getSwissPostBoxAccountDAO().queryBuilder().queryForFirst();
			if(swissPostBoxAccount!=null){
				EpofLog.d(LOGGER, "" + swissPostBoxAccount);
				EpofLog.d(LOGGER, "" + swissPostBoxAccount.getCurrentProfile());
			} else {
				EpofLog.w(LOGGER, " swissPostBoxAccount NOT FOUND on DB !!!!");
			}
		} catch (SQLException | NoUserFoundException | SQLiteException e) {
			throw new EpofException(e);
		}
		return swissPostBoxAccount;
	}
	
	/**
	 * True only when strictly more than 60,000 ms have passed; exactly 60,000 gives false.
	 */
	private boolean checkLastUpdate(){
		return (new Date().getTime() - EpofSharedPreferences.getSpbEpofAccountStatus().getLastUpdate().getTime()) > MAX_CACHE_VALIDITY_IN_MS;
	}

	/**
	 * Streams the thumbnail for documentId through the file-encryption cipher into a file named
	 * after the id in the thumbnail directory, then returns its absolute path. An existing file
	 * with that name is reused and overwritten from the start.
	 */
	public String getThumbnail(String documentId, int width, int height) throws IOException, BusinessException, GeneralSecurityException {
		Cipher cipher = cipherService.getCipherForFileEncryption();
		File file = new File(EpofApplication.getThumbnailDownloadDirectory(), documentId);
		file.createNewFile();
		// Try-with-resources closes the response body and then the cipher stream; closing
		// CipherOutputStream writes the cipher's final block, so the file is only complete after
		// the block ends.
		try (OutputStream fis = new CipherOutputStream(new FileOutputStream(file), cipher);
				ResponseBody responseBody = swissPostBoxRestService.getThumbnail(documentId, width, height);) {
			byte[] buffer = new byte[4096];
			while (true) {
				// Copies in chunks of up to 4096 bytes; read returns -1 at the end of the stream,
				// and the check also stops on a zero count.
				int count = responseBody.byteStream().read(buffer);
				if (count <= 0) {
					break;
				}
				fis.write(buffer, 0, count);
			}

		}
		return file.getAbsolutePath();
	}
}
