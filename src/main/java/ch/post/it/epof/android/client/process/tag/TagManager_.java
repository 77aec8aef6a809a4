/*
 * Holds one process-wide TagManager bound to the application context and wires its dependencies
 * the first time it is requested.
 */
package ch.post.it.epof.android.client.process.tag;

import android.content.Context;

import ch.post.it.epof.android.client.process.providers.services.WebRequestManager_;
import ch.post.it.epof.android.client.rest.tag.TagRestService_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TagManager_ extends TagManager {
	private Context context_;

	private static TagManager_ instance_;

	private TagManager_(Context context) {
		context_ = context;
	}

	/**
	 * Later calls return the first instance whatever context they pass. The view-change notifier
	 * is cleared while the instance is built and the previous one is restored afterwards.
	 */
	public static TagManager_ getInstance_(Context context) {
		if (instance_ == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance_ = new TagManager_(context.getApplicationContext());
			instance_.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance_;
	}

	/**
	 * Each dependency comes from its own getInstance_, so this manager shares the TagsUpdater_
	 * singleton with its other users.
	 */
	private void init_() {
		mWebRequestManager = WebRequestManager_.getInstance_(context_);
		mTagsUpdater = TagsUpdater_.getInstance_(context_);
		mTagRestService = TagRestService_.getInstance_(context_);
		rootContext = context_;
	}

}
