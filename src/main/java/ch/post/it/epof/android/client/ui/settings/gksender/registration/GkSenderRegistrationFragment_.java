/*
 * Subclass that carries out the wiring the annotations on GkSenderRegistrationFragment declare.
 * Before the base onCreate runs, it reads the two fragment arguments and gets the presenter. Once
 * the view exists, it finds every annotated view and then calls init; it also runs loadUser on
 * BackgroundExecutor. It drops view references when the view is destroyed and offers a builder
 * that stores the arguments under the keys the injection reads, so instances made through
 * builder() have the mGkSenderDto that init needs.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registration;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderRegistrationFragment_
		extends GkSenderRegistrationFragment
		implements HasViews, OnViewChangedListener {

	public static final String M_GK_SENDER_DTO_ARG = "mGkSenderDto";
	
	public static final String M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG = "mHouseholdStatusMembersDto";
	
	private View contentView_;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swaps in this fragment's notifier so the listener registered in init_ attaches to it,
		// then restores the previous one. init_ must run before super.onCreate, because the base
		// onCreate passes the arguments and mPresenter to initPresenter.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, so lookups outside the view's
		// life give null.
		return ((contentView_ == null)?(null):((T) contentView_.findViewById(id)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		// Inflates the layout itself when the base class supplies no view.
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_business_sender_registration, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops every bound view so none is kept after the view is gone; onViewChanged binds fresh
		// ones for the next view.
		contentView_ = null;
		mContentScrollView = null;
		mLinearLayout = null;
		mRegistrationTitle = null;
		mSenderIcon = null;
		mRegistrationSubtitle = null;
		mRegistrationDescription = null;
		mRegistrationResult = null;
		mRegistrationResultIcon = null;
		mRegistrationResultText = null;
		mSecurityQuestionLinearLayout = null;
		mSupportFromSender = null;
		mConfirmButton = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		// The presenter instance is obtained with the activity as context.
		mPresenter = GkSenderRegistrationPresenter_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged, which binds the views and calls init, after the base onViewCreated.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static GkSenderRegistrationFragment_.FragmentBuilder_ builder() {
		return new GkSenderRegistrationFragment_.FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		mContentScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.contentScrollView));
		mLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.security_questions_form));
		mRegistrationTitle = ((TextView) hasViews.internalFindViewById(R.id.gksender_registration_title));
		mSenderIcon = ((ImageView) hasViews.internalFindViewById(R.id.sender_icon));
		mRegistrationSubtitle = ((TextView) hasViews.internalFindViewById(R.id.gksender_registration_subtitle));
		mRegistrationDescription = ((TextView) hasViews.internalFindViewById(R.id.gksender_registration_description));
		mRegistrationResult = ((LinearLayout) hasViews.internalFindViewById(R.id.gksender_registration_result));
		mRegistrationResultIcon = ((ImageView) hasViews.internalFindViewById(R.id.gksender_registration_result_image));
		mRegistrationResultText = ((TextView) hasViews.internalFindViewById(R.id.gksender_registration_result_text));
		mSecurityQuestionLinearLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.business_sender_security_question_list));
		mSupportFromSender = ((TextView) hasViews.internalFindViewById(R.id.gksender_support_from_sender));
		mConfirmButton = ((Button) hasViews.internalFindViewById(R.id.button_confirm));
		// init runs only after every field above is bound, since it uses mLinearLayout.
		init();
	}

	private void injectFragmentArguments_() {
		Bundle args = getArguments();
		// Only keys that are present overwrite a field; a missing bundle or key leaves that field
		// null.
		if (args!= null) {
			if (args.containsKey("mGkSenderDto")) {
				mGkSenderDto = ((GkSenderBaseDto) args.getSerializable("mGkSenderDto"));
			}
			if (args.containsKey("mHouseholdStatusMembersDto")) {
				mHouseholdStatusMembersDto = ((GkSenderHouseholdMemberStatusDto) args.getSerializable("mHouseholdStatusMembersDto"));
			}
		}
	}

	@Override
	void loadUser() {
		// Queues the base query on BackgroundExecutor so it runs off the calling thread; any
		// throwable goes to the default uncaught-exception handler.
		BackgroundExecutor.execute(
				new BackgroundExecutor.Task("", 0L, "") {
					@Override
					public void execute() {
						try {
							GkSenderRegistrationFragment_.super.loadUser();
						} catch (Throwable e) {
							Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
						}
					}
				});
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<GkSenderRegistrationFragment_.FragmentBuilder_, GkSenderRegistrationFragment> {


		@Override
		public GkSenderRegistrationFragment build() {
			// Always builds this subclass, so the injection and view binding above apply; args
			// holds what the setters below stored.
			GkSenderRegistrationFragment_ fragment_ = new GkSenderRegistrationFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
		public GkSenderRegistrationFragment_.FragmentBuilder_ mGkSenderDto(GkSenderBaseDto mGkSenderDto) {
			// Same key that injectFragmentArguments_ reads, so the value turns up in the field
			// once onCreate runs.
			args.putSerializable("mGkSenderDto", mGkSenderDto);
			return this;
		}

		public GkSenderRegistrationFragment_.FragmentBuilder_ mHouseholdStatusMembersDto(GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto) {
			args.putSerializable("mHouseholdStatusMembersDto", mHouseholdStatusMembersDto);
			return this;
		}
	}
}
