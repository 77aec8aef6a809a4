/*
 * Runs the client credential request's network steps on background threads. The three
 * callback-based methods, getValidAccessToken, execCallApi and callApiOrDoAuthentication, each
 * submit the superclass call to BackgroundExecutor and return immediately. Errors in those tasks
 * go to the thread's default uncaught exception handler rather than to the caller. The blocking
 * execute(Class) and getValidAccessToken() run only after checkBgThread accepts the current
 * thread.
 */
package ch.post.it.android.postoauth2kit.service.clientcredential;

import android.content.Context;

import ch.post.it.android.postoauth2kit.service.OAuthAccessTokenCallback;
import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthOutcome;
import ch.post.it.android.postoauth2kit.service.authorizationcode.InternalOAuthListener;

import com.google.api.client.http.GenericUrl;

import org.androidannotations.api.BackgroundExecutor;

public final class ClientCredentialFlowOAuthRequest_ extends ClientCredentialFlowOAuthRequest {
	private Context context_;

	private ClientCredentialFlowOAuthRequest_(Context context_) {
		this.context_ = context_;
		init_();
	}

	/**
	 * A new instance per call, so each built request carries its own URL, method and headers set
	 * by startup.
	 */
	public static ClientCredentialFlowOAuthRequest_ getInstance_(Context context) {
		return new ClientCredentialFlowOAuthRequest_(context);
	}

	public void rebind(Context context_) {
		this.context_ = context_;
		init_();
	}

	private void init_() {
	}

	@Override
	protected void getValidAccessToken(final OAuthAccessTokenCallback callback, final InternalOAuthListener<Void> listener) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClientCredentialFlowOAuthRequest_.super.getValidAccessToken(callback, listener);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected <T> void execCallApi(final GenericUrl url, final InternalOAuthListener listener, final Class<? extends T> clazz) {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClientCredentialFlowOAuthRequest_.super.execCallApi(url, listener, clazz);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	protected <T> void callApiOrDoAuthentication(final GenericUrl url, final OAuthCallback<T> callback, final Class<? extends T> clazz) {
		// Both execute(callback) overloads end here, so the credential check, any token fetch and
		// the retry after a reauthentication failure all run off the calling thread. The outcome
		// arrives only through the callback.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					ClientCredentialFlowOAuthRequest_.super.callApiOrDoAuthentication(url, callback, clazz);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public <T> OAuthOutcome<T> execute(Class<? extends T> clazz) {
		// Blocking variant: it refuses to run off a background thread because it waits on network
		// I/O.
		BackgroundExecutor.checkBgThread();
		return super.execute(clazz);
	}

	@Override
	public String getValidAccessToken() {
		BackgroundExecutor.checkBgThread();
		return super.getValidAccessToken();
	}
}
