/*
 * Lazily creates one shared EpofNoLoginOauthContext_ that holds the application context rather
 * than the caller's, so the instance does not keep a passed activity alive.
 */
package ch.post.it.epof.android.client.ui.oauthview;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class EpofNoLoginOauthContext_ extends EpofNoLoginOauthContext {
  private static EpofNoLoginOauthContext_ instance_;

  private Context context_;

  private EpofNoLoginOauthContext_(Context context) {
    context_ = context;
  }

  public static EpofNoLoginOauthContext_ getInstance_(Context context) {
    if (instance_ == null) {
      // While the instance is built and initialised, no view-change notifier is current; the
      // previous one is put back afterwards.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      instance_ = new EpofNoLoginOauthContext_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    init();
  }
}
