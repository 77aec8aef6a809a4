/*
 * Lazily creates the single TagsUpdater bound to the application context. Its init_ sets only the
 * root context, since TagsUpdater has no other injected fields.
 */
package ch.post.it.epof.android.client.process.tag;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TagsUpdater_ extends TagsUpdater {
	private Context context_;

	private static TagsUpdater_ instance_;

	private TagsUpdater_(Context context) {
		context_ = context;
	}

	/**
	 * The first call fixes the instance. The notifier is cleared during construction and restored
	 * afterwards.
	 */
	public static TagsUpdater_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new TagsUpdater_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	private void init_() {
		rootContext = context_;
	}

}
