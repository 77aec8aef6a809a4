/*
 * Concrete payment service that wires its dependencies from an Android Context. init_ sets the
 * service generator, the cipher service, the system REST service and the context. Every
 * getInstance_ call builds a new instance.
 */
package ch.post.it.epof.android.client.rest.payment;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;
import ch.post.it.epof.android.client.rest.system.SystemRestService_;

public final class PaymentRestService_
		extends PaymentRestService {
	private Context context_;

	private PaymentRestService_(Context context) {
		context_ = context;
		init_();
	}

	public static PaymentRestService_ getInstance_(Context context) {
		return new PaymentRestService_(context);
	}

	private void init_() {
		mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
		cipherService = CipherService_.getInstance_(context_);
		systemService = SystemRestService_.getInstance_(context_);
		mContext = context_;
	}

	/**
	 * Reruns init_ so that all four injected fields are rebuilt from the new context, not just
	 * context_.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
