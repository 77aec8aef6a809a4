/*
 * Fills MessageWithDetailsFragmentDialog's five fields (title, content, button text id, link text
 * and details text) from fragment arguments and saved instance state, and offers a builder that
 * stores them as arguments under the same keys. onCreate sets the fields before the superclass
 * runs, with saved state taking precedence over arguments. onSaveInstanceState writes all five
 * back, so a recreated dialog shows the same texts. The class also keeps the content view for id
 * lookups and installs its own view-change notifier while the fragment is created.
 */
package ch.post.it.epof.android.client.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MessageWithDetailsFragmentDialog_ extends MessageWithDetailsFragmentDialog implements HasViews {
	public static final String DETAILS_LINK_ARG = "detailsLink";

	public static final String DETAILS_CONTENT_ARG = "detailsContent";

	public static final String DIALOG_TITLE_ARG = "dialogTitle";

	public static final String DIALOG_CONTENT_ARG = "dialogContent";

	public static final String POSITIVE_BUTTON_ARG = "positiveButton";

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	private View contentView_;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This fragment's notifier is active only during super.onCreate. The previous notifier is
		// restored afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Fields are set before super.onCreate, so they are in place by the time onCreateDialog
		// reads them.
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
		// Yields null while no content view is held, that is, before onCreateView or after
		// onDestroyView.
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

	public static MessageWithDetailsFragmentDialog_.FragmentBuilder_ builder() {
		return new MessageWithDetailsFragmentDialog_.FragmentBuilder_();
	}

	/**
	 * Only keys present in the arguments are copied. Absent keys leave the field at its current
	 * value, which is null for a new fragment.
	 */
	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		if (args!= null) {
			if (args.containsKey("dialogTitle")) {
				dialogTitle = ((String) args.getString("dialogTitle"));
			}
			if (args.containsKey("dialogContent")) {
				dialogContent = ((String) args.getString("dialogContent"));
			}
			if (args.containsKey("positiveButton")) {
				positiveButton = ((Integer) args.getSerializable("positiveButton"));
			}
			if (args.containsKey("detailsLink")) {
				detailsLink = ((String) args.getString("detailsLink"));
			}
			if (args.containsKey("detailsContent")) {
				detailsContent = ((String) args.getString("detailsContent"));
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("dialogTitle", dialogTitle);
		outState.putString("dialogContent", dialogContent);
		// Stored as a Serializable, matching the getSerializable and Integer cast used when it is
		// read back.
		outState.putSerializable("positiveButton", positiveButton);
		outState.putString("detailsLink", detailsLink);
		outState.putString("detailsContent", detailsContent);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return ;
		}
		// Runs after argument injection and replaces every field, so a key missing from the saved
		// state sets that field to null.
		dialogTitle = ((String) savedInstanceState.getString("dialogTitle"));
		dialogContent = ((String) savedInstanceState.getString("dialogContent"));
		positiveButton = ((Integer) savedInstanceState.getSerializable("positiveButton"));
		detailsLink = ((String) savedInstanceState.getString("detailsLink"));
		detailsContent = ((String) savedInstanceState.getString("detailsContent"));
	}

	public static class FragmentBuilder_
		extends FragmentBuilder<FragmentBuilder_, MessageWithDetailsFragmentDialog>
	{


		@Override
		public MessageWithDetailsFragmentDialog build() {
			// The builder's collected arguments become this fragment's arguments and are read back
			// in onCreate.
			MessageWithDetailsFragmentDialog_ fragment_ = new MessageWithDetailsFragmentDialog_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public MessageWithDetailsFragmentDialog_.FragmentBuilder_ dialogTitle(String dialogTitle) {
			args.putString("dialogTitle", dialogTitle);
			return this;
		}

		public MessageWithDetailsFragmentDialog_.FragmentBuilder_ dialogContent(String dialogContent) {
			args.putString("dialogContent", dialogContent);
			return this;
		}

		/**
		 * Must be given, since the dialog unboxes this value for the button text.
		 */
		public MessageWithDetailsFragmentDialog_.FragmentBuilder_ positiveButton(Integer positiveButton) {
			args.putSerializable("positiveButton", positiveButton);
			return this;
		}

		public MessageWithDetailsFragmentDialog_.FragmentBuilder_ detailsLink(String detailsLink) {
			args.putString("detailsLink", detailsLink);
			return this;
		}

		public MessageWithDetailsFragmentDialog_.FragmentBuilder_ detailsContent(String detailsContent) {
			args.putString("detailsContent", detailsContent);
			return this;
		}

	}

}
