/*
 * Shows the outcome of a sender registration as either a success or a deferred result screen. The
 * subclass fills the view fields and DTOs, and onCreate hands the sender and answer-list DTOs to
 * the presenter. The presenter then calls showResult with the stored response. Each result method
 * sets the title and subtitle, starts an asynchronous logo download that reveals the sender icon
 * when it completes, and picks the result icon and text. The complete menu item and the two
 * buttons each finish the host activity with RESULT_OK, and only the add-sender button attaches an
 * extra.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registrationresult;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.utils.DateFormatter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GkSenderRegistrationResultFragment extends MvpBaseFragment<GkSenderRegistrationResultContract.Presenter>
		implements GkSenderRegistrationResultContract.View {

	private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderRegistrationResultFragment.class);

	protected ScrollView mContentScrollView;

	protected LinearLayout mLinearLayout;

	protected ImageView mSenderIcon;

	protected TextView mRegistrationTitle;

	protected TextView mRegistrationSubtitle;

	protected LinearLayout mRegistrationResult;

	protected ImageView mRegistrationResultIcon;

	protected TextView mRegistrationResultText;

	protected Button mAddMoreSenderButton;

	protected Button mAddMoreMemberButton;

	protected MenuItem mCompleteMenuItem;

	protected GkSenderBaseDto mGkSenderDto;

	/**
	 * Optional. When it is null, the registration is treated as the logged-in user's own: the
	 * title keeps its layout text, the own-registration message is used, and no placeholders are
	 * replaced.
	 */
	protected GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto;

	protected GkSenderAnswerListResponseDto mAnswerListResponseDto;

	protected GkSenderRegistrationResultPresenter mPresenter;

	protected SenderLogoDownloader mSenderLogoDownloader;

	/**
	 * First row of the user table, written by loadUser. It stays null when the query fails or
	 * finds no row, and the email placeholder in the success text is then left unreplaced.
	 */
	private User mLoggedUser;

	/**
	 * {@inheritDoc} The presenter is initialized here, before the view is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The DTO fields and mPresenter are already set here because the subclass injects
		// arguments and obtains the presenter before calling this method. The member DTO is not
		// passed; the fragment keeps it for itself.
		getPresenter().initPresenter(this, mGkSenderDto, mAnswerListResponseDto);
		// A bundle exists only when the fragment is being recreated, so a fresh start skips the
		// restore.
		if (savedInstanceState != null) {
			getPresenter().restorePresenterState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// Only presenter state goes into the bundle; the DTO fields come back from the fragment
		// arguments on recreation.
		getPresenter().savePresenterState(bundle);
	}

	/**
	 * Runs once views are bound, from the subclass's onViewChanged. It hides the up arrow, so the
	 * screen is closed through the complete item or one of the two buttons.
	 */
	public void init() {
		setHasOptionsMenu(true);
		getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);

		loadUser();
	}

	/**
	 * Package-private so the subclass can override it; the subclass runs this query on a
	 * background executor. An SQLException is logged, and mLoggedUser keeps its previous value.
	 */
	void loadUser() {
		try {
			mLoggedUser = BaseManager_.getInstance_(getActivity()).getDatabaseHelper().getUserDao()
					.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			EpofLog.w(LOGGER, "Failed to load self contact", e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false for any other item id leaves that item to other handlers.
		if (item.getItemId() != R.id.action_complete) {
			return false;
		}

		getMvpActivity().setResult(Activity.RESULT_OK);
		getMvpActivity().finish();
		return true;
	}

	@Override
	public AppCompatActivity getMvpActivity() {
		// Throws ClassCastException if the host is not an AppCompatActivity, and returns null
		// while the fragment is detached.
		return (AppCompatActivity) getActivity();
	}

	@Override
	protected GkSenderRegistrationResultContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public void showResult(GkSenderAnswerListResponseDto response) {
		// The response must not be null. Any status other than Success or Deferred leaves the
		// layout as inflated.
		switch (response.getStatus()) {
			case Success:
				showSuccessResult();
				break;
			case Deferred:
				showDeferredResult();
				break;
			default:
				// do nothing
		}
	}

	/**
	 * The ADD_ANOTHER_SENDER extra is the only thing that tells the caller this button was used.
	 * The member button and the complete item both return RESULT_OK with no data.
	 */
	protected void addMoreSenderClicked() {
		Intent intent = new Intent();
		intent.putExtra("ADD_ANOTHER_SENDER", true);
		getMvpActivity().setResult(Activity.RESULT_OK, intent);
		getMvpActivity().finish();
	}

	protected void addMoreMemberClicked() {
		getMvpActivity().setResult(Activity.RESULT_OK);
		getMvpActivity().finish();
	}

	private void showSuccessResult() {
		getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		// The title is replaced only for a household member. Otherwise the layout's default title
		// stays.
		if (mHouseholdStatusMembersDto != null) {
			mRegistrationTitle.setText(getString(R.string.household_digital_sender_registration_subtitle, new Object[] {
					mHouseholdStatusMembersDto.getFullname()
			}));

		}

		// INVISIBLE keeps the icon's space in the layout while the logo downloads. onSuccess shows
		// it; on failure it stays hidden.
		mSenderIcon.setVisibility(View.INVISIBLE);
		mSenderLogoDownloader.retrieveSenderLogo(mGkSenderDto.getSpsSenderId(), new OAuthCallback<File>() {

			@Override
			public void onSuccess(OAuthResponse<File> response) {
				try {
					mSenderIcon.setVisibility(View.VISIBLE);
					try (FileInputStream stream = new FileInputStream(response.getResponse())) {
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						mSenderIcon.setImageBitmap(bitmap);
					}
				} catch (IOException e) {
					// Don't do anything
				}
			}

			@Override
			public void onFailure(OAuthFailureReason failureReason) {

			}
		});
		mRegistrationSubtitle.setText(getString(R.string.gksender_security_success_result_subtitle));
		mRegistrationResult.setVisibility(View.VISIBLE);
		mRegistrationResultIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(), R.drawable.ico_notification_ok_big));

		String message;
		// The logged-in user gets their own text, as does a registration with no member DTO (the
		// user's own). Another member gets the underage text only when parental approval is needed.
		if (mHouseholdStatusMembersDto == null || mHouseholdStatusMembersDto.isLoggedInUser()) {
			message = getString(R.string.gksender_security_result_ok_description);
		} else {

			// Example: a member with isLoggedInUser false and isNeedParentalApproval true gets the
			// underage text. The same member with approval false gets the plain member text.
			message = (mHouseholdStatusMembersDto != null && mHouseholdStatusMembersDto.isNeedParentalApproval()
					? getString(R.string.household_underage_member_activation_recapitulation_text)
					: getString(R.string.household_member_activation_recapitulation_text));
		}

		// String.replace swaps every occurrence of each placeholder, not just the first.
		if (mHouseholdStatusMembersDto != null) {
			message =
					message.replace("[houseHoldMemberFullName]", mHouseholdStatusMembersDto.getFullname());
			// With no expiration date, the literal [expirationDate] placeholder stays in the text.
			if (message.contains("[expirationDate]") && mHouseholdStatusMembersDto.getExpirationDate() != null) {
				message = message.replace("[expirationDate]",
						DateFormatter.getNumericFormattedDate(mHouseholdStatusMembersDto.getExpirationDate()));
			}

			// The email is inserted only in the parental-approval case and only once the user row
			// has been loaded.
			if (message.contains("[houseHolderEmailAddress]") && mHouseholdStatusMembersDto.isNeedParentalApproval() && mLoggedUser != null) {
				message = message.replace("[houseHolderEmailAddress]", mLoggedUser.getEmail());
			}

		}

		mRegistrationResultText.setText(message);
		mAddMoreSenderButton.setVisibility(View.VISIBLE);
		// The add-member button appears only when the sender reports a household; the add-sender
		// button is always shown.
		mAddMoreMemberButton.setVisibility(mGkSenderDto.getHasHousehold() ? View.VISIBLE : View.GONE);
	}

	private void showDeferredResult() {
		getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		if (mHouseholdStatusMembersDto != null) {
			mRegistrationTitle.setText(getString(R.string.household_digital_sender_registration_subtitle, new Object[] {
					mHouseholdStatusMembersDto.getFullname()
			}));

		}

		mSenderIcon.setVisibility(View.INVISIBLE);
		mSenderLogoDownloader.retrieveSenderLogo(mGkSenderDto.getSpsSenderId(), new OAuthCallback<File>() {

			@Override
			public void onSuccess(OAuthResponse<File> response) {
				try {
					mSenderIcon.setVisibility(View.VISIBLE);
					try (FileInputStream stream = new FileInputStream(response.getResponse())) {
						Bitmap bitmap = BitmapFactory.decodeStream(stream);
						mSenderIcon.setImageBitmap(bitmap);
					}
				} catch (IOException e) {
					// Don't do anything
				}
			}

			@Override
			public void onFailure(OAuthFailureReason failureReason) {

			}
		});
		mRegistrationSubtitle.setText(getString(R.string.gksender_security_success_result_subtitle));
		mRegistrationResult.setVisibility(View.VISIBLE);
		mRegistrationResultIcon.setBackground(ContextCompat.getDrawable(getMvpActivity(), R.drawable.ico_notification_info_big));
		// The pending text is used as is, with no placeholder replacement and no member-specific
		// wording.
		mRegistrationResultText.setText(getString(R.string.gksender_security_result_pending_description));
		mAddMoreSenderButton.setVisibility(View.VISIBLE);
		mAddMoreMemberButton.setVisibility(mGkSenderDto.getHasHousehold() ? View.VISIBLE : View.GONE);
	}

}
