/*
 * Builds a fresh AccountTerminationRestService on each getInstance_ call, wiring the protected
 * service generator, the cipher service and the context into its inherited fields.
 */
package ch.post.it.epof.android.client.rest.account.deletion;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class AccountTerminationRestService_ extends AccountTerminationRestService {
	private Context context_;

	private AccountTerminationRestService_(Context context) {
		context_ = context;
		init_();
	}

	/**
	 * Unlike the tag singletons, this keeps the passed context rather than the application
	 * context.
	 */
	public static AccountTerminationRestService_ getInstance_(Context context) {
		return new AccountTerminationRestService_(context);
	}

	private void init_() {
		mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
		cipherService = CipherService_.getInstance_(context_);
		mContext = context_;
	}

	/**
	 * Points the instance at a new context and fetches its dependencies again for it.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
