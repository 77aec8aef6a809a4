/*
 * Fills ProgressFragmentDialog's message from the dialogContent argument or from saved state, and
 * offers a builder that stores the message as an argument. onCreate sets the field before the
 * superclass runs, and onSaveInstanceState writes it back so a recreated dialog keeps its text.
 * The class also keeps the content view for id lookups and installs its own view-change notifier
 * while the fragment is created.
 */
package ch.post.it.epof.android.client.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressFragmentDialog_ extends ProgressFragmentDialog implements HasViews {
	public static final String DIALOG_CONTENT_ARG = "dialogContent";

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier only around super.onCreate, and restores the previous
		// one afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Arguments are injected first and then saved state overrides them, all before
		// super.onCreate.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@SuppressWarnings({
		"unchecked",
		"TypeParameterUnusedInFormals"
	})
	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null when no content view is held.
		return (contentView_ == null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		contentView_ = null;
	}

	private void init_(Bundle savedInstanceState) {
		injectFragmentArguments_();
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static ProgressFragmentDialog_.FragmentBuilder_ builder() {
		return new ProgressFragmentDialog_.FragmentBuilder_();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		if (args!= null) {
			// Without the key the message stays null.
			if (args.containsKey("dialogContent")) {
				dialogContent = ((String) args.getString("dialogContent"));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the message across recreation. restoreSavedInstanceState_ reads it back under the
		// same key.
		outState.putString("dialogContent", dialogContent);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return ;
		}
		// Overrides any argument value. If the key was not saved, the message becomes null.
		dialogContent = ((String) savedInstanceState.getString("dialogContent"));
	}

	public static class FragmentBuilder_
		extends FragmentBuilder<FragmentBuilder_, ProgressFragmentDialog>
	{


		@Override
		public ProgressFragmentDialog build() {
			// The arguments collected by dialogContent are attached here and read in onCreate.
			ProgressFragmentDialog_ fragment_ = new ProgressFragmentDialog_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public ProgressFragmentDialog_.FragmentBuilder_ dialogContent(String dialogContent) {
			args.putString("dialogContent", dialogContent);
			return this;
		}

	}

}
