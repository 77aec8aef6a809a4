/*
 * Keeps one process-wide ItemManager bound to the application context, so rootContext never holds
 * an activity. The notifier is swapped to null around the first construction and then restored.
 */
package ch.post.it.epof.android.client.process.providers.services;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ItemManager_
    extends ItemManager
{
	private Context context;
	/**
	 * Created on the first getInstance_ call and returned to every later caller.
	 */
	private static ItemManager_ instance;

	private ItemManager_(Context context) {
		this.context = context;
	}

	public static ItemManager_ getInstance_(Context context) {
		if (instance == null) {
			OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
			instance = new ItemManager_(context.getApplicationContext());
			instance.init_();
			OnViewChangedNotifier.replaceNotifier(previousNotifier);
		}
		return instance;
	}

	private void init_() {
		rootContext = context;
	}

}
