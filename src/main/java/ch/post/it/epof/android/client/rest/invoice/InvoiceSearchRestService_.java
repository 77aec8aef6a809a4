/*
 * Concrete service that wires the base class's dependencies from an Android Context. init_ sets
 * the service generator, the cipher service and the context that the inherited REST calls use.
 * Every getInstance_ call builds a new instance.
 */
package ch.post.it.epof.android.client.rest.invoice;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

/**
 * Rest-Service for incoming invoices.
 */
public final class InvoiceSearchRestService_
		extends InvoiceSearchRestService {
	private Context context_;

	private InvoiceSearchRestService_(Context context) {
		context_ = context;
		init_();
	}

	public static InvoiceSearchRestService_ getInstance_(Context context) {
		return new InvoiceSearchRestService_(context);
	}

	private void init_() {
		mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
		cipherService = CipherService_.getInstance_(context_);
		mContext = context_;
	}

	/**
	 * Reruns the whole wiring, so no field keeps objects that were built from the old context.
	 */
	public void rebind(Context context) {
		context_ = context;
		init_();
	}

}
