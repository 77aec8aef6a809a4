/*
 * Keeps one process-wide StartUpAPIAdapter instance, created on first request from the application
 * context. It fills the injected fields with the matching shared instances of the REST service,
 * device info and session manager.
 */
package ch.post.it.epof.android.client.rest.adapters;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.rest.system.StartUpRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StartUpAPIAdapter_
    extends StartUpAPIAdapter {

  /**
   * Once set, it is returned for every later call, and the context passed to those calls is
   * ignored.
   */
  private static StartUpAPIAdapter_ instance_;

  private Context context_;

  private StartUpAPIAdapter_(Context context) {
    context_ = context;
  }

  public static StartUpAPIAdapter_ getInstance_(Context context) {
    if (instance_ == null) {
      // The current view notifier is cleared while the instance is built and restored afterwards,
      // so the caller's notifier is left unchanged.
      OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
      // The application context is used so the long-lived instance does not hold on to an
      // activity.
      instance_ = new StartUpAPIAdapter_(context.getApplicationContext());
      instance_.init_();
      OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    return instance_;
  }

  private void init_() {
    startUpAPIService = StartUpRestService_.getInstance_(context_);
    epofDeviceInfo = EpofDeviceInfo_.getInstance_(context_);
    mUserSessionManager = UserSessionManager_.getInstance_(context_);
    ctx = context_;
  }

}
