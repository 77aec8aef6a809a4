/*
 * Downloads sender logos through the sender REST service, stores each one as a file through the
 * cache dir manager, and remembers the file per sender id in an in-memory map. Both download
 * methods save the stream to a file, record it in the map and only then call the caller's callback
 * with a status-200 response built on the spot. A failed download or a failed save leaves the map
 * untouched, so a later call tries again. initialize must run after the REST service is assigned
 * and before any download, and removeDownloadedLogos deletes every cached file and empties the
 * map.
 */
package ch.post.it.epof.android.client.process.businesssender;

import ch.post.it.android.postoauth2kit.model.OAuthResponseImpl;
import ch.post.it.android.postoauth2kit.service.OAuthAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.exception.business.BusinessException;
import ch.post.it.epof.android.client.persistence.file.CacheDirManager;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService;
import ch.post.it.epof.android.client.utils.BlockingLifoQueue;

import com.google.api.client.http.HttpHeaders;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SenderLogoDownloader {

	private static final Logger LOGGER = LoggerFactory.getLogger(SenderLogoDownloader.class);

	protected CacheDirManager mCacheDirManager;

	protected GkSenderRestService mGkSenderRestService;

	/**
	 * Filled only after a logo has been saved, so a key here always points to a file written by
	 * the cache dir manager.
	 */
	private Map<String, File> mDownloadedLogos = new HashMap<>();

	protected void initialize() {
		// With zero core threads and a 5 second keep-alive, no worker thread stays alive once the
		// pool has been idle that long.
		ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 5, TimeUnit.SECONDS,
				new BlockingLifoQueue());
		Dispatcher dispatcher = new Dispatcher(threadPool);
		// Both limits are raised to Integer.MAX_VALUE so the OkHttp dispatcher does not hold calls
		// back with its own caps and hands them straight to the thread pool.
		dispatcher.setMaxRequestsPerHost(Integer.MAX_VALUE);
		dispatcher.setMaxRequests(Integer.MAX_VALUE);
		mGkSenderRestService.setDispatcher(dispatcher);
		mGkSenderRestService.setPassthroughCheckEnabled(false);
	}

	/**
	 * When the sender id is already cached nothing happens and the callback is never called. A
	 * BusinessException raised while starting the download reaches the caller instead of the
	 * callback.
	 */
	public void downloadSenderLogoIfMissing(final String spsSenderId, final OAuthCallback<File> callback) throws BusinessException {
		if (!mDownloadedLogos.containsKey(spsSenderId)) {
			mGkSenderRestService.downloadSenderLogo(spsSenderId, new OAuthCallback<InputStream>() {
				@Override
				public void onSuccess(OAuthResponse<InputStream> response) {
					try {
						File file = mCacheDirManager.cacheInputStreamInFile(response.getResponse());
						// The file is recorded before the callback runs, so getSenderLogo already
						// returns it from inside the callback.
						mDownloadedLogos.put(spsSenderId, file);
						if (callback != null) {
							// The status 200 and the empty headers are made up here, since the
							// caller gets a local file and not the HTTP response.
							callback.onSuccess(new OAuthResponseImpl<File>(200, file, new HttpHeaders()));
						}
					} catch (IOException e) {
						if (callback != null) {
							// The map is not updated here, so the next call for this sender starts
							// a new download.
							callback.onFailure(new OAuthAuthFailureReason("Problem saving sender logo", e));
						}
					}
				}

				@Override
				public void onFailure(OAuthFailureReason error) {
					if (callback != null) {
						callback.onFailure(error);
					}
				}
			});
		}
	}

	/**
	 * Returns null for a sender whose logo has not been saved yet or has been removed by
	 * removeDownloadedLogos.
	 */
	public File getSenderLogo(final String spsSenderId) {
		return mDownloadedLogos.get(spsSenderId);
	}

	/**
	 * Unlike downloadSenderLogoIfMissing, this answers at once with the cached file. A
	 * BusinessException thrown while starting the download is passed to the callback as a
	 * failure.
	 */
	public void retrieveSenderLogo(final String spsSenderId, final OAuthCallback<File> callback) {
		if (!mDownloadedLogos.containsKey(spsSenderId)) {
			try {
				mGkSenderRestService.downloadSenderLogo(spsSenderId, new OAuthCallback<InputStream>() {
					@Override
					public void onSuccess(OAuthResponse<InputStream> response) {
						try {
							File file = mCacheDirManager.cacheInputStreamInFile(response.getResponse());
							mDownloadedLogos.put(spsSenderId, file);
							if (callback != null) {
								callback.onSuccess(new OAuthResponseImpl<File>(200, file, new HttpHeaders()));
							}
						} catch (IOException e) {
							if (callback != null) {
								callback.onFailure(new OAuthAuthFailureReason("Problem saving sender logo", e));
							}
						}
					}

					@Override
					public void onFailure(OAuthFailureReason error) {
						if (callback != null) {
							callback.onFailure(error);
						}
					}
				});
			} catch (BusinessException e) {
				if (callback != null) {
					callback.onFailure(new OAuthAuthFailureReason("Problem starting sender logo download", e));
				}
			}
		} else if (callback != null) {
			// This branch calls back on the caller's thread before the method returns, while the
			// download branch calls back later from the REST service's callback.
			File file = mDownloadedLogos.get(spsSenderId);
			callback.onSuccess(new OAuthResponseImpl<File>(200, file, new HttpHeaders()));
		}
	}

	public void removeDownloadedLogos() {
		// Removing through the iterator lets entries be dropped during the loop without a
		// ConcurrentModificationException; each file is deleted before its entry goes.
		Iterator<Map.Entry<String, File>> iterator = mDownloadedLogos.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, File> entry = iterator.next();
			mCacheDirManager.removeCachedFile(entry.getValue());
			iterator.remove();
		}
	}

	/**
	 * initialize configures the dispatcher of the service assigned at the time it runs; a service
	 * set afterwards keeps its own dispatcher settings.
	 */
	public void setGkSenderRestService(GkSenderRestService gkSenderRestService) {
		this.mGkSenderRestService = gkSenderRestService;
	}
}
