/*
 * Creates a new EpofLoginAndBackActivityReference on each getInstance_ call, fills its fields from
 * the given Context and then runs init.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.util.Log;

public final class EpofLoginAndBackActivityReference_ extends EpofLoginAndBackActivityReference {
  private Context context_;

  private EpofLoginAndBackActivityReference_(Context context) {
    context_ = context;
    init_();
  }

  public static EpofLoginAndBackActivityReference_ getInstance_(Context context) {
    return new EpofLoginAndBackActivityReference_(context);
  }

  /**
   * activity and service are set only when the context is of that kind; otherwise a warning is
   * logged and the field keeps its old value. A rebind with a non-Activity context therefore
   * leaves the previous activity in place, and init rebuilds the OAuth context from it.
   */
  private void init_() {
    if (context_ instanceof Activity) {
      activity = ((Activity) context_);
    } else {
      Log.w("EpofLoginAndBackActivit", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
    }
    context = context_;
    if (context_ instanceof Service) {
      service = ((Service) context_);
    } else {
      Log.w("EpofLoginAndBackActivit", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Service won't be populated");
    }
    init();
  }

  /**
   * Reruns the whole setup with a new context, which replaces the held OAuthContext.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }
}
