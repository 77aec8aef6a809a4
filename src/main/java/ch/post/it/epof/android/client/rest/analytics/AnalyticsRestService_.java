/*
 * Creates a new AnalyticsRestService on every request and fills the inherited generator, cipher
 * service and context fields. It then calls init so the digest is set up afterwards, and rebind
 * repeats both steps with a new context.
 */
package ch.post.it.epof.android.client.rest.analytics;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class AnalyticsRestService_
    extends AnalyticsRestService {

  private Context context_;

  private AnalyticsRestService_(Context context) {
    context_ = context;
    init_();
  }

  public static AnalyticsRestService_ getInstance_(Context context) {
    return new AnalyticsRestService_(context);
  }

  private void init_() {
    mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
    cipherService = CipherService_.getInstance_(context_);
    mContext = context_;
    // Called last, after the fields above are assigned.
    init();
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
