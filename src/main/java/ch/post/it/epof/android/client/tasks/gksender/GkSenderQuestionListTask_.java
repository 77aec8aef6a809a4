/*
 * Concrete task subclass that wires the dependencies of GkSenderQuestionListTask from an Android
 * Context and keeps its UI-facing calls on the main thread. getInstance_ builds a fresh instance
 * whose constructor runs init_, which fills the synchronization service, device info, rest service
 * and context fields and only then calls initialize. Each progress and screen-orientation override
 * runs the parent method directly when already on the main looper thread, and otherwise posts it
 * there with no delay.
 */
package ch.post.it.epof.android.client.tasks.gksender;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.Log;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.SynchronizationService_;
import ch.post.it.epof.android.client.rest.gksender.GkSenderRestService_;

import org.androidannotations.api.UiThreadExecutor;

public final class GkSenderQuestionListTask_ extends GkSenderQuestionListTask {
  private Context context_;

  private GkSenderQuestionListTask_(Context context) {
    context_ = context;
    init_();
  }

  /**
   * Returns a new task on every call; no instance is shared between callers.
   */
  public static GkSenderQuestionListTask_ getInstance_(Context context) {
    return new GkSenderQuestionListTask_(context);
  }

  private void init_() {
    mSynchronizationService = SynchronizationService_.getInstance_(context_);
    deviceInfo = EpofDeviceInfo_.getInstance_(context_);
    mGkSenderRestService = GkSenderRestService_.getInstance_(context_);
    ctx = context_;
    // activity is assigned only for an Activity context; for any other context it is left
    // untouched and a warning is logged under the class name cut to 23 characters, the length
    // Android accepts for log tags.
    if (context_ instanceof Activity) {
      activity = ((Activity) context_);
    } else {
      Log.w("GkSenderQuestionListTas", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
    }
    // Runs last so that initialize can already use every service and context field assigned above.
    initialize();
  }

  /**
   * Points the task at a new context and repeats the whole wiring, so the services are fetched
   * again for that context and initialize runs a second time.
   */
  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  @Override
  protected void showProgress(final int progressTextId) {
    // From the main thread the parent runs at once; from any other thread the call is queued on
    // the UI thread with an empty task id and zero delay, so this method returns before the
    // progress is shown.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.showProgress(progressTextId);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          GkSenderQuestionListTask_.super.showProgress(progressTextId);
        }
      }, 0L);
    }
  }

  @Override
  protected void hideProgress() {
    // Same main-thread routing as showProgress.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.hideProgress();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          GkSenderQuestionListTask_.super.hideProgress();
        }
      }, 0L);
    }
  }

  @Override
  protected void setMax(final int progress) {
    // Same routing as showProgress; the final parameter lets the queued Runnable use the value
    // passed in.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setMax(progress);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          GkSenderQuestionListTask_.super.setMax(progress);
        }
      }, 0L);
    }
  }

  @Override
  protected void setProgress(final int progress) {
    // Same routing as setMax, with the value captured for the queued call.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setProgress(progress);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          GkSenderQuestionListTask_.super.setProgress(progress);
        }
      }, 0L);
    }
  }

  @Override
  protected void setProgressNumberFormat(final String progressNumberFormat) {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.setProgressNumberFormat(progressNumberFormat);
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          GkSenderQuestionListTask_.super.setProgressNumberFormat(progressNumberFormat);
        }
      }, 0L);
    }
  }

  @Override
  protected void lockScreenOrientation() {
    // Same routing as showProgress, so orientation changes are always applied on the UI thread.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.lockScreenOrientation();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          GkSenderQuestionListTask_.super.lockScreenOrientation();
        }
      }, 0L);
    }
  }

  @Override
  protected void unlockScreenOrientation() {
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.unlockScreenOrientation();
    } else {
      UiThreadExecutor.runTask("", new Runnable() {
        @Override
        public void run() {
          GkSenderQuestionListTask_.super.unlockScreenOrientation();
        }
      }, 0L);
    }
  }
}
