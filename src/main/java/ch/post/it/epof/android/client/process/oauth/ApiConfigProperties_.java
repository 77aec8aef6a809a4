/*
 * Keeps one lazily created ApiConfigProperties_ in a static field, built from the application
 * context rather than the context passed in. While it is built and init_ runs, the view-change
 * notifier is set to null, then the previous notifier is put back.
 */
package ch.post.it.epof.android.client.process.oauth;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiConfigProperties_ extends ApiConfigProperties {

	private Context context;
	private static ApiConfigProperties_ instance_;

	private ApiConfigProperties_(Context context) {
		this.context = context;
	}

	public static ApiConfigProperties_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new ApiConfigProperties_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
	}
}
