/*
 * Wraps each request from AuthorizationCodeFlowOAuthRequest so that the asynchronous steps run on
 * a background thread and the blocking steps refuse to run anywhere else. The callback-based
 * getValidAccessToken and execCallApi hand the superclass call to BackgroundExecutor and return at
 * once. The blocking execute(Class) and getValidAccessToken() run the superclass logic in place,
 * but only after a thread check. The Android Context is kept only to be swapped by rebind.
 */
package ch.post.it.android.postoauth2kit.service.authorizationcode;

import android.content.Context;

import ch.post.it.android.postoauth2kit.service.OAuthAccessTokenCallback;
import ch.post.it.android.postoauth2kit.service.OAuthOutcome;

import com.google.api.client.http.GenericUrl;

import org.androidannotations.api.BackgroundExecutor;

public final class AuthorizationCodeFlowOAuthRequest_ extends AuthorizationCodeFlowOAuthRequest {
	private Context context_;

	private AuthorizationCodeFlowOAuthRequest_(Context context_) {
		this.context_ = context_;
		init_();
	}

	/**
	 * Each call builds a fresh instance, so one request object is never shared between two
	 * buildRequest calls.
	 */
	public static AuthorizationCodeFlowOAuthRequest_ getInstance_(Context context) {
		return new AuthorizationCodeFlowOAuthRequest_(context);
		
	}

	public void rebind(Context context_) {
		this.context_ = context_;
		init_();
	}

	private void init_() {
	}

	@Override
	protected void getValidAccessToken(final OAuthAccessTokenCallback callback, final InternalOAuthListener<Void> listener) {
		// The caller gets no exception back; anything thrown in the task goes to the default
		// uncaught exception handler of the worker thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
			@Override
			public void execute() {
				try {
					AuthorizationCodeFlowOAuthRequest_.super.getValidAccessToken(callback, listener);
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
					AuthorizationCodeFlowOAuthRequest_.super.execCallApi(url, listener, clazz);
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public <T> OAuthOutcome<T> execute(Class<? extends T> clazz) {
		// checkBgThread rejects a call made off a background thread, since the superclass blocks
		// while it waits for the network.
		BackgroundExecutor.checkBgThread();
		return super.execute(clazz);
	}

	@Override
	public String getValidAccessToken() {
		BackgroundExecutor.checkBgThread();
		return super.getValidAccessToken();
	}
}
