/*
 * Subclass that connects the reject activity to its layout, its intent extras and its toolbar
 * view. onCreate injects the extras before the superclass runs and then sets the base layout. Each
 * setContentView notifies the view-change notifier, which calls onViewChanged to look up the
 * toolbar and run initBaseView. The nested IntentBuilder_ puts the Document and the simple-view
 * flag into the intent under the same keys that injectExtras_ reads back. It starts the activity
 * for a result from either a fragment or a context.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxRejectItemActivity_
	extends SwissPostBoxRejectItemActivity
	implements HasViews, OnViewChangedListener
{

	public final static String M_DOCUMENT_EXTRA = "mDocument";
	public final static String M_IS_SIMPLE_VIEW_MODE_EXTRA = "mIsSimpleViewMode";
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping in this activity's notifier makes init_ register the activity with that
		// notifier. The previous notifier is put back once super.onCreate returns, so other
		// components keep their own.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// The layout is set last because setting it fires onViewChanged, which binds the toolbar
		// field before initBaseView uses it.
		setContentView(R.layout.activity_base);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectExtras_();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static SwissPostBoxRejectItemActivity_.IntentBuilder_ intent(Context context) {
		return new SwissPostBoxRejectItemActivity_.IntentBuilder_(context);
	}

	public static SwissPostBoxRejectItemActivity_.IntentBuilder_ intent(Fragment fragment) {
		return new SwissPostBoxRejectItemActivity_.IntentBuilder_(fragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
		initBaseView();
	}

	private void injectExtras_() {
		// An absent key leaves its field unchanged; on a bare intent, for example, mDocument stays
		// null and the flag stays false.
		Bundle extras_ = getIntent().getExtras();
		if (extras_!= null) {
			if (extras_ .containsKey(M_DOCUMENT_EXTRA)) {
				mDocument = ((Document) extras_ .getSerializable(M_DOCUMENT_EXTRA));
			}
			if (extras_ .containsKey(M_IS_SIMPLE_VIEW_MODE_EXTRA)) {
				mIsSimpleViewMode = extras_ .getBoolean(M_IS_SIMPLE_VIEW_MODE_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Reads the extras again so the fields match the new intent rather than the one the
		// activity was created with.
		injectExtras_();
	}

	public static class IntentBuilder_
		extends ActivityIntentBuilder<SwissPostBoxRejectItemActivity_.IntentBuilder_>
	{

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, SwissPostBoxRejectItemActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			super(fragment.getActivity(), SwissPostBoxRejectItemActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// A fragment starter sends the result to that fragment, and an Activity context uses
			// ActivityCompat with any stored launch options. Any other context cannot receive a
			// result, so the activity is started plainly and requestCode is dropped.
			if (fragmentSupport_ != null) {
				fragmentSupport_.startActivityForResult(intent, requestCode);
			} else {
				if (context instanceof Activity) {
					Activity activity = ((Activity) context);
					ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
				} else {
					context.startActivity(intent);
				}
			}
			return new PostActivityStarter(context);
		}

		public SwissPostBoxRejectItemActivity_.IntentBuilder_ mDocument(Document mDocument) {
			return super.extra(M_DOCUMENT_EXTRA, mDocument);
		}

		public SwissPostBoxRejectItemActivity_.IntentBuilder_ mIsSimpleViewMode(boolean mIsSimpleViewMode) {
			return super.extra(M_IS_SIMPLE_VIEW_MODE_EXTRA, mIsSimpleViewMode);
		}

	}

}
