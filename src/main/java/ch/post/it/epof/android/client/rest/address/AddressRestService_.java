/*
 * Creates a new AddressRestService on every request. It fills the inherited service generator,
 * cipher service and context fields, and rebind fills them again from another context.
 */
package ch.post.it.epof.android.client.rest.address;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.rest.base.ProtectedServiceGenerator_;

public final class AddressRestService_
    extends AddressRestService {

  private Context context_;

  private AddressRestService_(Context context) {
    context_ = context;
    // Run in the constructor, so the fields are already set when getInstance_ returns.
    init_();
  }

  public static AddressRestService_ getInstance_(Context context) {
    return new AddressRestService_(context);
  }

  private void init_() {
    mServiceGenerator = ProtectedServiceGenerator_.getInstance_(context_);
    cipherService = CipherService_.getInstance_(context_);
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

}
