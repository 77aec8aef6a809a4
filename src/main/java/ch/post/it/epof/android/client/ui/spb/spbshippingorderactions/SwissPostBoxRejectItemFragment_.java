/*
 * Subclass that injects the Document argument, inflates the reject layout, binds its five views
 * and routes the save menu item to save(). onCreate registers this fragment with its own
 * view-change notifier and restores the arguments and saved state. onViewCreated then fires
 * onViewChanged, which looks up the views and calls initBaseView and afterViewInitialized in that
 * order. The nested FragmentBuilder_ stores the Document under the same key the fragment reads.
 * onSaveInstanceState writes it back under that key, so a recreated fragment gets the same
 * document.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxRejectItemFragment_
	extends SwissPostBoxRejectItemFragment
	implements HasViews, OnViewChangedListener
{

	public final static String M_DOCUMENT_ARG = "mDocument";
	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping the notifier makes init_ register this fragment with its own notifier; the
		// previous notifier is restored after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null when no view exists yet or after onDestroyView, so a lookup before
		// onCreateView or after destruction yields null fields.
		return (contentView_==null)?null:((T) contentView_.findViewById(id));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// If the superclass supplies no view, the layout is inflated here without being attached
		// to the container, and the fragment manager attaches it.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_swisspostbox_reject_item, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping every view reference once the view is destroyed stops the fragment from holding
		// a dead view hierarchy while it stays alive, for example on the back stack.
		contentView_ = null;
		spb_rejection_reason_layout = null;
		spb_rejection_reason_false_delivery = null;
		spb_rejection_reason_rejected = null;
		spb_rejection_reason_description_layout = null;
		spb_rejection_reason_description = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		// Runs after argument injection, so when the fragment is recreated a saved Document
		// overrides the one from the arguments.
		restoreSavedInstanceState_(savedInstanceState);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static SwissPostBoxRejectItemFragment_.FragmentBuilder_ builder() {
		return new SwissPostBoxRejectItemFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		spb_rejection_reason_layout = ((RadioGroup) hasViews.internalFindViewById(R.id.spb_rejection_reason_layout));
		spb_rejection_reason_false_delivery = ((RadioButton) hasViews.internalFindViewById(R.id.spb_rejection_reason_false_delivery));
		spb_rejection_reason_rejected = ((RadioButton) hasViews.internalFindViewById(R.id.spb_rejection_reason_rejected));
		spb_rejection_reason_description_layout = ((TextInputLayout) hasViews.internalFindViewById(R.id.spb_rejection_reason_description_layout));
		spb_rejection_reason_description = ((EditText) hasViews.internalFindViewById(R.id.spb_rejection_reason_description));
		// initBaseView reads mDocument and the bound views, so the views must be assigned first;
		// afterViewInitialized then turns on the options menu.
		initBaseView();
		afterViewInitialized();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		if (args_!= null) {
			if (args_ .containsKey(M_DOCUMENT_ARG)) {
				mDocument = ((Document) args_ .getSerializable(M_DOCUMENT_ARG));
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_save_swisspostbox_reject:
				save();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("mDocument", mDocument);
	}

	private void restoreSavedInstanceState_(Bundle savedInstanceState) {
		if (savedInstanceState == null) {
			return ;
		}
		// Any non-null saved state replaces mDocument, even with null if the key was never
		// written.
		mDocument = ((Document) savedInstanceState.getSerializable("mDocument"));
	}

	public static class FragmentBuilder_
		extends FragmentBuilder<SwissPostBoxRejectItemFragment_.FragmentBuilder_, SwissPostBoxRejectItemFragment>
	{

		@Override
		public SwissPostBoxRejectItemFragment build() {
			SwissPostBoxRejectItemFragment_ fragment_ = new SwissPostBoxRejectItemFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}

		public SwissPostBoxRejectItemFragment_.FragmentBuilder_ mDocument(Document mDocument) {
			args.putSerializable("mDocument", mDocument);
			return this;
		}

	}

}
