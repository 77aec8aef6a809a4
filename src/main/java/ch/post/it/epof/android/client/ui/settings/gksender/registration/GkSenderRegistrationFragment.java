/*
 * Shows the registration form for one sender and one household member, and shows the outcome
 * states of that registration. The presenter is bound in onCreate with the two fragment arguments
 * and calls back into showRegistrationForm. That method fills the header, logo and support text,
 * rebuilds one child question fragment per question in a single transaction, and then picks the
 * body by subscription status. The confirm button checks every question fragment and hands
 * key/value answers to the presenter, whose outcomes come back through the result methods or the
 * two methods that open follow-up activities. Both follow-up activities share one request code,
 * and an OK result from either closes the host activity with OK.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.GkSenderSubscriptionStatus;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerRequestDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderQuestionResponseDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.GkSenderDateQuestionFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.GkSenderDateQuestionFragment_;
import ch.post.it.epof.android.client.ui.settings.gksender.GkSenderQuestionFragmentBase;
import ch.post.it.epof.android.client.ui.settings.gksender.GkSenderTextQuestionFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.GkSenderTextQuestionFragment_;
import ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel.GkSenderNotificationChannelActionType;
import ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel.GkSenderNotificationChannelActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.registrationresult.GkSenderRegistrationResultActivity_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment(R.layout.fragment_business_sender_registration)
public class GkSenderRegistrationFragment extends MvpBaseFragment<GkSenderRegistrationContract.Presenter>
		implements GkSenderRegistrationContract.View {

	/**
	 * Read by onCreate, init and the intents; init calls getSenderName on it with no null check,
	 * so the argument must be set.
	 */
	@FragmentArg
	protected GkSenderBaseDto mGkSenderDto;

	/**
	 * May be null; getHouseholdMemberFullName then falls back to the logged user.
	 */
	@FragmentArg
	protected GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto;

	@ViewById(R.id.contentScrollView)
	protected ScrollView mContentScrollView;

	/**
	 * Whole form container; init hides it and showRegistrationForm shows it only after filling it.
	 */
	@ViewById(R.id.security_questions_form)
	protected LinearLayout mLinearLayout;

	@ViewById(R.id.gksender_registration_title)
	protected TextView mRegistrationTitle;

	@ViewById(R.id.sender_icon)
	protected ImageView mSenderIcon;

	@ViewById(R.id.gksender_registration_subtitle)
	protected TextView mRegistrationSubtitle;

	@ViewById(R.id.gksender_registration_description)
	protected TextView mRegistrationDescription;

	@ViewById(R.id.gksender_registration_result)
	protected LinearLayout mRegistrationResult;

	@ViewById(R.id.gksender_registration_result_image)
	protected ImageView mRegistrationResultIcon;

	@ViewById(R.id.gksender_registration_result_text)
	protected TextView mRegistrationResultText;

	/**
	 * Parent of the question fragments; the error result shows it so answers can be retried, while
	 * the blocked, sender-error and pending states hide it.
	 */
	@ViewById(R.id.business_sender_security_question_list)
	protected LinearLayout mSecurityQuestionLinearLayout;

	@ViewById(R.id.gksender_support_from_sender)
	protected TextView mSupportFromSender;

	@ViewById(R.id.button_confirm)
	protected Button mConfirmButton;

	/**
	 * Assigned by the subclass before the base onCreate runs; getPresenter returns it.
	 */
	@Bean(GkSenderRegistrationPresenter.class)
	protected GkSenderRegistrationPresenter mPresenter;

	/**
	 * Question fragments in the order of the question list; addSender sends answers in this order.
	 * Rebuilt on each showRegistrationForm call.
	 */
	private List<GkSenderQuestionFragmentBase> mQuestionFragments = new ArrayList<>();

	private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderRegistrationFragment.class);

	/**
	 * Used by both the result activity and the notification channel activity, so onActivityResult
	 * treats their results alike.
	 */
	private static final int NEXT_STEP_REQUEST_CODE = 102;

	/**
	 * Holds only a logo from the question list; a logo from registration details is shown but not
	 * kept here.
	 */
	private Bitmap mSenderIconBitmap;

	/**
	 * Written by loadUser on a background thread; stays null until that finishes, or when the
	 * query fails or finds no row.
	 */
	private User mLoggedUser;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the presenter to this view and both arguments first, so the restore on the next
		// step has a bound presenter to restore into.
		getPresenter().initPresenter(this, mGkSenderDto, mHouseholdStatusMembersDto);
		if (savedInstanceState != null) {
			// Only on re-creation; on a fresh start the presenter keeps the state initPresenter
			// gave it.
			getPresenter().restorePresenterState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		// The presenter writes into the same bundle it later receives through
		// restorePresenterState.
		getPresenter().savePresenterState(outState);
	}

	@AfterViews
	public void init() {
		// Runs once views are bound, and needs a host with a support action bar.
		getMvpActivity().setTitle(mGkSenderDto.getSenderName());
		setHasOptionsMenu(true);
		getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getMvpActivity().getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
		mLinearLayout.setVisibility(View.GONE);
		// Starts the user lookup; the name fallback in getHouseholdMemberFullName depends on its
		// result.
		loadUser();
	}

	@Background
	void loadUser() {
		try {
			// Takes the first user row, or null when the table is empty.
			mLoggedUser = BaseManager_.getInstance_(getActivity()).getDatabaseHelper().getUserDao()
			                                 .queryBuilder().queryForFirst();
		}
		catch (final SQLException e) {
			// A failed query is only logged, leaving mLoggedUser null.
			EpofLog.w(LOGGER, "Failed to load self contact", e);
		}
	}

	@Override
	public AppCompatActivity getMvpActivity() {
		// Casts the host; every action bar call in this class relies on it being an
		// AppCompatActivity.
		return (AppCompatActivity) getActivity();
	}

	@Override
	protected GkSenderRegistrationContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public void showRegistrationForm(@Nullable GkSenderQuestionListResponseDto questionListResponseDto,
	                                 @Nullable JSONObject registrationDetails) {
		String email = null;
		String base64Picture = null;
		Integer blockingPeriod = null;

		// Fallback data for when no question list is given. A missing blockingPeriod becomes 0, so
		// blockingPeriod stays null only when registrationDetails itself is null; a missing email
		// or logo stays null.
		if (registrationDetails != null){
			email = registrationDetails.optString("email",null);
			base64Picture = registrationDetails.optString("logo",null);
			blockingPeriod = registrationDetails.optInt("blockingPeriod",0);
		}

		// The name may be null when neither the member argument nor the loaded user is there yet.
		mRegistrationTitle.setText(getString(R.string.household_digital_sender_registration_subtitle,
		                                     getHouseholdMemberFullName()));

		try {
			// Logo priority is the question list, then the registration details, otherwise the
			// icon is hidden. Flag 0 is default Base64 decoding; decodeByteArray gives null for
			// bytes that are not an image, which leaves the icon visible but empty.
			if (questionListResponseDto != null && questionListResponseDto.getLogo() != null) {
				byte[] pic = Base64.decode(questionListResponseDto.getLogo(), 0);
				mSenderIconBitmap = BitmapFactory.decodeByteArray(pic, 0, pic.length);
				mSenderIcon.setVisibility(View.VISIBLE);
				mSenderIcon.setImageBitmap(mSenderIconBitmap);
			} else if (base64Picture != null) {
				byte[] pic = Base64.decode(base64Picture, 0);
				Bitmap senderIconBitmapFromRegistrationDetails = BitmapFactory.decodeByteArray(pic, 0, pic.length);
				mSenderIcon.setVisibility(View.VISIBLE);
				mSenderIcon.setImageBitmap(senderIconBitmapFromRegistrationDetails);
			}else {
				mSenderIcon.setVisibility(View.GONE);
			}
		}
		catch (IllegalArgumentException e) {
			// invalid Base64 logo: the icon is left as it is
		}

		// The subtitle belongs to the result states, which turn it back on.
		mRegistrationSubtitle.setVisibility(View.GONE);

		// Removals and additions go into one transaction, so old and new questions are swapped in
		// a single commit.
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		for (GkSenderQuestionFragmentBase sf : mQuestionFragments) {
			fragmentTransaction.remove(sf);
		}
		// Also removes question fragments the child manager holds but the list does not know
		// about, such as those the system restored after re-creation while mQuestionFragments
		// started empty; without this they would appear twice.
		for (Fragment f : getChildFragmentManager().getFragments()) {
			if (f instanceof GkSenderQuestionFragmentBase && !mQuestionFragments.contains(f)) {
				fragmentTransaction.remove(f);
			}
		}
		mQuestionFragments.clear();

		if (questionListResponseDto != null) {
			// Each question becomes a child fragment tagged with its key, and the key is also
			// stored as QUESTION_KEY so addSender can pair it with the answer. A type with no case
			// here adds no fragment.
			for (GkSenderQuestionResponseDto question : questionListResponseDto.getData()) {
				switch (question.getType()) {
					case TEXT:
						// Text questions also receive example, placeholder and regex, which date
						// questions do not get.
						GkSenderTextQuestionFragment textQuestionFragment = GkSenderTextQuestionFragment_.builder().build();
						Bundle textArguments = new Bundle();
						textArguments.putString("QUESTION_KEY", question.getKey());
						textArguments.putString("QUESTION_TITLE", question.getQuestion());
						textArguments.putString("QUESTION_INFO_TEXT", question.getInfoText());
						textArguments.putString("ANSWER_EXAMPLE", question.getExample());
						textArguments.putString("ANSWER_HINT", question.getPlaceholder());
						textArguments.putString("ANSWER_REGEX", question.getRegex());
						textQuestionFragment.setArguments(textArguments);
						fragmentTransaction.add(R.id.business_sender_security_question_list,
						                        textQuestionFragment,
						                        question.getKey());
						mQuestionFragments.add(textQuestionFragment);
						break;
					case DATE:
						GkSenderDateQuestionFragment dateQuestionFragment = GkSenderDateQuestionFragment_.builder()
						                                                                                 .build();
						Bundle dateArguments = new Bundle();
						dateArguments.putString("QUESTION_KEY", question.getKey());
						dateArguments.putString("QUESTION_TITLE", question.getQuestion());
						dateArguments.putString("QUESTION_INFO_TEXT", question.getInfoText());
						dateQuestionFragment.setArguments(dateArguments);
						fragmentTransaction.add(R.id.business_sender_security_question_list,
						                        dateQuestionFragment,
						                        question.getKey());
						mQuestionFragments.add(dateQuestionFragment);
						break;
				}
			}
		}
		// The commit is asynchronous, so the new fragments attach after this method returns.
		fragmentTransaction.commit();

		// Replaces any listener from an earlier call, so one click runs addSender once.
		mConfirmButton.setOnClickListener(v -> addSender());

		// Picks the description or a result panel from the sender's status; a null blockingPeriod
		// is turned into 0 there.
		showFormByStatus(mGkSenderDto, questionListResponseDto, blockingPeriod);

		if(questionListResponseDto != null) {
			// Support contact is the question-list email, or that list's sender name when the
			// email is empty; else the registration-details email; else blank.
			mSupportFromSender.setText(getString(R.string.gksender_support_from_sender,
			                                     questionListResponseDto.getEmail()
			                                                            .isEmpty() ? (questionListResponseDto.getName()) : questionListResponseDto.getEmail()));
		}else if (email != null) {
			mSupportFromSender.setText(getString(R.string.gksender_support_from_sender, email));
		} else {
			mSupportFromSender.setText("");
		}

		mLinearLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * A status of null or Empty means no registration yet, so the description is shown, rendered
	 * from server HTML when a custom header exists. Other statuses show a result panel, and a
	 * status with no case here changes nothing. Example: SenderBlocked with blockingPeriod null
	 * shows the block text with 0.
	 */
	private void showFormByStatus(@NonNull GkSenderBaseDto gkSenderDto,
	                              @Nullable GkSenderQuestionListResponseDto questionListResponseDto,
	                              @Nullable Integer blockingPeriod) {
		if(gkSenderDto.getStatus() == null || gkSenderDto.getStatus() == GkSenderSubscriptionStatus.Empty) {
			if(questionListResponseDto == null || questionListResponseDto.getCustomHeaderMessage() == null) {
				mRegistrationDescription.setText(getString(R.string.gksender_registration_description,
				                                           getHouseholdMemberFullName()));
			} else {
				mRegistrationDescription.setText(Html.fromHtml(questionListResponseDto.getCustomHeaderMessage()));
			}
		} else {
			switch (gkSenderDto.getStatus()) {
				case VerificationPending:
					showVerificationPendingResult();
					break;
				case ReviewSecurityQuestions:
				// SenderError shares the ReviewSecurityQuestions panel here; it does not call
				// showSenderError.
				case SenderError:
					showReviewSecurityQuestionsResult(questionListResponseDto != null ? questionListResponseDto.getName() : null,
					                                  questionListResponseDto != null ? questionListResponseDto.getCustomErrorMessage() : null);
					break;
				case SenderBlocked:
					showBlockedResult(blockingPeriod != null ? blockingPeriod : 0);
					break;
			}
		}
	}

	@Override
	public void openRegistrationResultActivity(@NonNull GkSenderAnswerListResponseDto answerListResponseDto) {
		// Carries both arguments and the answer response; the activity's result returns under
		// NEXT_STEP_REQUEST_CODE.
		Intent registrationResultIntent = new Intent(getMvpActivity(), GkSenderRegistrationResultActivity_.class);
		registrationResultIntent.putExtra("EXT_BUSINESS_SENDER", mGkSenderDto);
		registrationResultIntent.putExtra("EXT_HOUSEHOLD_MEMBER",
		                                  mHouseholdStatusMembersDto);
		registrationResultIntent.putExtra("EXT_ANSWER_RESPONSE_STATUS",
		                                  answerListResponseDto);
		startActivityForResult(registrationResultIntent, NEXT_STEP_REQUEST_CODE);
	}

	@Override
	public void showErrorResult(@Nullable String errorMessage) {
		// Keeps the question list and support text visible so the user can answer again, clears
		// every answer and scrolls to the top.
		getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mRegistrationDescription.setVisibility(View.GONE);
		mRegistrationResult.setVisibility(View.VISIBLE);
		mRegistrationResultIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(),
		                                                                R.drawable.ico_notification_error_big));
		String defaultErrorMessage = getString(R.string.gksender_security_result_error_description);
		// A null or empty message falls back to the generic text; either one is rendered as HTML.
		if (errorMessage == null || errorMessage.isEmpty()) {
			errorMessage = defaultErrorMessage;
		}
		mRegistrationResultText.setText(Html.fromHtml(errorMessage));

		mRegistrationSubtitle.setVisibility(View.VISIBLE);
		mRegistrationSubtitle.setText(getString(R.string.gksender_security_error_result_subtitle));

		mSecurityQuestionLinearLayout.setVisibility(View.VISIBLE);
		mSupportFromSender.setVisibility(View.VISIBLE);

		clearAllFormFields();
		mContentScrollView.scrollTo(0, 0);
	}

	@Override
	public void showBlockedResult(int blockingPeriod) {
		// Hides the questions but keeps the support contact visible, and clears all answers;
		// blockingPeriod fills the block text, for example 0 when unknown.
		getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mRegistrationDescription.setVisibility(View.GONE);
		mRegistrationResult.setVisibility(View.VISIBLE);
		mRegistrationResultIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(),
		                                                                R.drawable.ico_notification_error_big));
		mRegistrationResultText.setText(getString(R.string.gksender_security_result_block_description,
		                                          blockingPeriod));

		mRegistrationSubtitle.setVisibility(View.VISIBLE);
		mRegistrationSubtitle.setText(getString(R.string.gksender_security_error_result_subtitle));

		mSecurityQuestionLinearLayout.setVisibility(View.GONE);
		mSupportFromSender.setVisibility(View.VISIBLE);

		clearAllFormFields();
	}

	@Override
	public void showSenderError() {
		// Hides both the questions and the support text and, unlike the other error states, clears
		// no fields.
		getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mRegistrationDescription.setVisibility(View.GONE);
		mRegistrationResult.setVisibility(View.VISIBLE);
		mRegistrationResultIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(),
		                                                                R.drawable.ico_notification_error_big));
		mRegistrationResultText.setText(getString(R.string.gksender_security_result_sender_error_description));

		mRegistrationSubtitle.setVisibility(View.VISIBLE);
		mRegistrationSubtitle.setText(getString(R.string.gksender_security_sender_error_result_subtitle));

		mSecurityQuestionLinearLayout.setVisibility(View.GONE);
		mSupportFromSender.setVisibility(View.GONE);
	}

	@Override
	public void openNotificationActivityActivity(@Nullable GkSenderAnswerListResponseDto response,
	                                             @NonNull GkSenderHouseholdMemberStatusDto householdMemberStatus) {
		// Starts channel setup in ADD mode for the given member; its result returns under the same
		// request code as the result screen.
		Intent notificationChannelIntent = new Intent(getMvpActivity(),
		                                              GkSenderNotificationChannelActivity_.class);

		notificationChannelIntent.putExtra("EXT_HOUSEHOLD_STATUS_MEMBER",
		                                   householdMemberStatus);

		notificationChannelIntent.putExtra("EXT_ACTION_TYPE",
		                                   GkSenderNotificationChannelActionType.ADD);
		notificationChannelIntent.putExtra("EXT_BUSINESS_SENDER", mGkSenderDto);
		startActivityForResult(notificationChannelIntent, NEXT_STEP_REQUEST_CODE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up acts as cancel: the host finishes with RESULT_CANCELED. Other items return false so
		// other handlers can take them.
		switch (item.getItemId()) {
			case android.R.id.home:
				getMvpActivity().setResult(Activity.RESULT_CANCELED);
				getMvpActivity().finish();
				return true;
		}

		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK from either follow-up activity closes this flow with OK and passes on
		// ADD_ANOTHER_SENDER, false when absent; with no data the intent has no extra. A cancel or
		// any other code leaves the form open.
		if (requestCode == NEXT_STEP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			if (data != null) {
				intent.putExtra("ADD_ANOTHER_SENDER",
				                data.getBooleanExtra("ADD_ANOTHER_SENDER",
				                                     false));
			}
			getMvpActivity().setResult(Activity.RESULT_OK, intent);
			getMvpActivity().finish();
		}
	}

	/**
	 * True only if every question fragment is valid; with no questions it is true, so addSender
	 * then sends an empty list.
	 */
	private boolean isFormValid() {
		for (GkSenderQuestionFragmentBase questionFragment : mQuestionFragments) {
			if (!questionFragment.isValid()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A valid form gives one answer per question, in list order, keyed by the fragment's
	 * QUESTION_KEY argument. An invalid form makes every invalid field show its error, not just
	 * the first. Focus is cleared in both cases.
	 */
	private void addSender() {
		if (isFormValid()) {
			List<GkSenderAnswerRequestDto> answers = new ArrayList<>();
			for (GkSenderQuestionFragmentBase questionFragment : mQuestionFragments) {
				answers.add(new GkSenderAnswerRequestDto(questionFragment.getArguments()
				                                                         .getString("QUESTION_KEY"),
				                                         questionFragment.getValue()));
			}
			getPresenter().addSender(answers);
		}
		else {
			for (GkSenderQuestionFragmentBase questionFragment : mQuestionFragments) {
				questionFragment.showWrongFormatErrorMessageIfInvalid();
			}
		}
		clearFocus();
	}

	private void clearAllFormFields() {
		for (GkSenderQuestionFragmentBase questionFragment : mQuestionFragments) {
			questionFragment.clearField();
		}
	}

	/**
	 * Info icon with the success subtitle; questions and support text are hidden. Reached only
	 * through showFormByStatus.
	 */
	private void showVerificationPendingResult() {
		mRegistrationDescription.setVisibility(View.GONE);
		mRegistrationResult.setVisibility(View.VISIBLE);
		mRegistrationResultIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(),
		                                                                R.drawable.ico_notification_info_big));
		mRegistrationResultText.setText(getString(R.string.gksender_security_result_pending_description));

		mRegistrationSubtitle.setVisibility(View.VISIBLE);
		mRegistrationSubtitle.setText(getString(R.string.gksender_security_success_result_subtitle));

		mSecurityQuestionLinearLayout.setVisibility(View.GONE);
		mSupportFromSender.setVisibility(View.GONE);
	}

	/**
	 * Leaves the subtitle and question list as they are and only sets the result panel. The text
	 * is the custom message, or the generic one when that is null or empty, and is not rendered as
	 * HTML, unlike in showErrorResult.
	 */
	private void showReviewSecurityQuestionsResult(@Nullable String senderName,
	                                               @Nullable String customErrorMessage) {
		mRegistrationDescription.setVisibility(View.GONE);
		mRegistrationResult.setVisibility(View.VISIBLE);
		mRegistrationResultIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(),
		                                                                R.drawable.ico_notification_error_big));

		String defaultErrorMessage = getString(R.string.gksender_security_result_error_description);
		if (customErrorMessage == null || customErrorMessage.isEmpty()) {
			customErrorMessage = defaultErrorMessage;
		}
		mRegistrationResultText.setText(customErrorMessage);
	}

	/**
	 * The member argument's name comes first, then the loaded user's name, otherwise null, for
	 * example when no member was given and loadUser has not finished.
	 */
	private String getHouseholdMemberFullName() {
		String firstName;

		if (mHouseholdStatusMembersDto != null) {
			firstName = mHouseholdStatusMembersDto.getFullname();
		}
		else if (mLoggedUser != null) {
			firstName = mLoggedUser.getFullname();
		}
		else {
			firstName = null;
		}

		return firstName;
	}
}
