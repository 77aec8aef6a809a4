/*
 * Keeps one lazily created manager for the whole process, bound to the application context. init_
 * wires the REST service, user manager, device info and cipher service from their own singletons
 * and sets rootContext. Every caller of getInstance_ gets this same object.
 */
package ch.post.it.epof.android.client.process.spb;

import android.content.Context;

import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.process.providers.services.CipherService_;
import ch.post.it.epof.android.client.process.providers.services.UserManager_;
import ch.post.it.epof.android.client.rest.spb.SwissPostBoxRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxManager_ extends SwissPostBoxManager {
	private Context context_;
	private static SwissPostBoxManager_ instance_;

	private SwissPostBoxManager_(Context context) {
		context_ = context;
	}

	public static SwissPostBoxManager_ getInstance_(Context context) {
		if (instance_ == null) {
			// The current view-change notifier is set aside while the instance is built and
			// restored afterwards.
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			// The application context is stored because this singleton outlives any single
			// activity.
			instance_ = new SwissPostBoxManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		swissPostBoxRestService = SwissPostBoxRestService_.getInstance_(context_);
		userService = UserManager_.getInstance_(context_);
		deviceInfo = EpofDeviceInfo_.getInstance_(context_);
		cipherService = CipherService_.getInstance_(context_);
		rootContext = context_;
	}
}
