/*
 * Shows and edits one household member's notification channel for a business sender, in one of
 * three modes. onCreate hands the fragment arguments to the presenter, and init hides the form
 * once the views are bound. When showNotificationChannel is called, it reads the member status
 * from the presenter and sets texts, visibility and button actions for the current mode. Confirm
 * clicks check the consent box and the email format before passing the email to the presenter,
 * while delete goes straight to it. An OK result from the registration result screen is passed on
 * to this screen's caller and ends this screen.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.android.postoauth2kit.service.OAuthCallback;
import ch.post.it.android.postoauth2kit.service.OAuthFailureReason;
import ch.post.it.android.postoauth2kit.service.OAuthResponse;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.registrationresult.GkSenderRegistrationResultActivity_;
import ch.post.it.epof.android.client.ui.utils.EmailUtils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Used to manage the notification channel screen
 */
@SuppressWarnings("unused") // ui injects
@EFragment(R.layout.fragment_gk_sender_notification_channel)
public class GkSenderNotificationChannelFragment extends MvpBaseFragment<GkSenderNotificationChannelContract.Presenter> implements GkSenderNotificationChannelContract.View {

    /**
     * Request code that ties the registration result activity's answer back to onActivityResult.
     */
    private static final int NEXT_STEP_REQUEST_CODE = 102;
    @FragmentArg
    protected GkSenderNotificationChannelActionType mActionType;
    @FragmentArg
    protected GkSenderBaseDto mGkSenderDto;
    @FragmentArg
    protected GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto;
    @ViewById(R.id.notification_channel_form)
    protected View mNotificationChannelForm;
    @ViewById(R.id.notification_channel_description)
    protected TextView mNotificationChannelDescription;
    @ViewById(R.id.form_title)
    protected TextView mFormTitle;
    @ViewById(R.id.sender_icon)
    protected ImageView mSenderIcon;
    @ViewById(R.id.email_title)
    protected TextView mEmailTitle;
    @ViewById(R.id.email_text_input_layout)
    protected TextInputLayout mEmailTextInputLayout;
    @ViewById(R.id.email_edit_text)
    protected TextInputEditText mEmailEditText;
    @ViewById(R.id.email_edittext_divider)
    protected View mDivider;

    @ViewById(R.id.member_informed_text)
    protected TextView mMemberInformedText;
    @ViewById(R.id.confirm_member_informed_text)
    protected TextView mConfirmMemberInformedText;
    @ViewById(R.id.confirm_member_informed_checkbox)
    protected CheckBox mConfirmMemberInformedCheckBox;
    @ViewById(R.id.email_edit_button)
    protected Button mEmailEditButton;
    @ViewById(R.id.confirm_button)
    protected Button mConfirmButton;
    @ViewById(R.id.delete_button)
    protected Button mDeleteButton;

    @Bean
    protected SenderLogoDownloader mSenderLogoDownloader;
    @Bean(GkSenderNotificationChannelPresenter.class)
    protected GkSenderNotificationChannelContract.Presenter mPresenter;

    /**
     * Background of the email field, saved before it is cleared for read-only display so that an
     * editable pass can restore it. It stays null until a read-only branch has run.
     */
    private Drawable mOriginalEmailEditTextBackground;

    @Override
    protected GkSenderNotificationChannelContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        return (AppCompatActivity) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done here, before the @AfterViews init, so the presenter holds the mode and both DTOs
        // from the start.
        getPresenter().initPresenter(this, mActionType, mGkSenderDto, mHouseholdStatusMembersDto);
    }

    @AfterViews
    public void init() {
        // mGkSenderDto must be non-null and the activity must have a support action bar; otherwise
        // this throws a NullPointerException.
        getMvpActivity().setTitle(mGkSenderDto.getSenderName());
        setHasOptionsMenu(true);
        getMvpActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The form stays hidden until showNotificationChannel makes it visible.
        mNotificationChannelForm.setVisibility(View.GONE);
    }

    @Override
    public void showNotificationChannel() {

        // All four sections below read this same object, so it must not be null.
        GkSenderHouseholdMemberStatusDto householdStatusMemberDto = mPresenter.getHouseholdMemberStatusDto();

        mNotificationChannelForm.setVisibility(View.VISIBLE);
        mFormTitle.setText(getString(R.string.household_digital_sender_additional_info_subtitle, householdStatusMemberDto.getFullname()));

        // Hide the sender logo until it has been downloaded
        mSenderIcon.setVisibility(View.INVISIBLE);
        // The logo loads asynchronously and the icon is shown only on success. On failure, the
        // INVISIBLE slot keeps its layout space but stays empty.
        mSenderLogoDownloader.retrieveSenderLogo(mGkSenderDto.getSpsSenderId(), new OAuthCallback<File>() {

            @Override
            public void onSuccess(OAuthResponse<File> oAuthResponse) {
                try {
                    mSenderIcon.setVisibility(View.VISIBLE);
                    // try-with-resources closes the file stream even when decoding fails.
                    // decodeStream returns null for undecodable data, which leaves the image
                    // empty.
                    try (FileInputStream inputStream = new FileInputStream(oAuthResponse.getResponse())) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        mSenderIcon.setImageBitmap(bitmap);
                    }
                } catch (IOException ignored) {
                }
            }

            @Override
            public void onFailure(OAuthFailureReason oAuthFailureReason) {
            }

        });

        // Depending on current mode
        switch (mActionType) {
            // ADD and EDIT share this branch. A member who needs parental approval gets no
            // description; otherwise the text depends on whether the email is editable.
            case ADD:
            case EDIT:
                if (householdStatusMemberDto.isNeedParentalApproval()) {
                    mNotificationChannelDescription.setVisibility(View.GONE);
                } else {
                    mNotificationChannelDescription.setVisibility(View.VISIBLE);
                    String infoText = householdStatusMemberDto.isCanEditEmail() ?
                            getString(R.string.household_member_notification_channel_description_during_edit_enable) :
                            getString(R.string.household_member_notification_channel_description_during_edit_disable);
                    // Replaces every occurrence of the literal placeholder with the member's name.
                    // A null full name makes String.replace throw here.
                    infoText = infoText.replace("[houseHoldMemberFullName]", householdStatusMemberDto.getFullname());
                    mNotificationChannelDescription.setText(infoText);
                }
                break;
            case VIEW:
                // VIEW sets one fixed resource text, with no name substitution.
                mNotificationChannelDescription.setText(R.string.household_member_notification_channel_description_during_view);
                break;
        }

        switch (mActionType) {
            case ADD:
            case EDIT:
                // Pre-fills the stored email in both ADD and EDIT, even when the field is hidden
                // for parental approval.
                mEmailEditText.setText(householdStatusMemberDto.getEmail());
                if (householdStatusMemberDto.isNeedParentalApproval()) {
                    mEmailTitle.setVisibility(View.GONE);
                    mEmailTextInputLayout.setVisibility(View.GONE);
                    mDivider.setVisibility(View.GONE);
                } else if (householdStatusMemberDto.isCanEditEmail()) {
                    mEmailTitle.setVisibility(View.VISIBLE);
                    mEmailTextInputLayout.setVisibility(View.VISIBLE);
                    mEmailEditText.setEnabled(true);
                    // Validates when focus leaves the field: an invalid address shows the format
                    // error and a valid one clears it. The check is skipped while the activity is
                    // finishing.
                    mEmailEditText.setOnFocusChangeListener((handler, focus) -> {
                        if (!getMvpActivity().isFinishing()) {
                            if (!focus) {
                                mEmailTextInputLayout.setError(!EmailUtils.isValidEmailAddress(mEmailEditText.getText()
                                        .toString()) ? getString(R.string.gksender_registration_check_the_format_message) : null);
                            }
                        }
                    });
                    // Restores the background saved by a read-only pass, for example when the edit
                    // button in VIEW switches the screen to EDIT.
                    if (mOriginalEmailEditTextBackground != null) {
                        mEmailEditText.setBackground(mOriginalEmailEditTextBackground);
                    }
                    mEmailTextInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
                    mDivider.setVisibility(View.VISIBLE);
                } else {
                    // The email cannot be edited, the edit text is turned into a text view
                    mEmailEditText.setEnabled(false);
                    mEmailEditText.setOnFocusChangeListener(null);
                    // Saved before clearing so that a later editable pass can put it back.
                    mOriginalEmailEditTextBackground = mEmailEditText.getBackground();
                    mEmailEditText.setBackground(null);
                    mEmailTextInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);
                }
                // ADD and EDIT never show the separate edit button.
                mEmailEditButton.setVisibility(View.GONE);
                break;
            case VIEW:
                String email = householdStatusMemberDto.getEmail();
                // A null, empty or whitespace-only email hides the whole email block.
                if (email == null || email.trim().isEmpty()) {
                    mEmailTitle.setVisibility(View.GONE);
                    mEmailEditButton.setVisibility(View.GONE);
                    mEmailTextInputLayout.setVisibility(View.GONE);
                    mEmailEditButton.setVisibility(View.GONE);
                } else {
                    mEmailTitle.setVisibility(View.VISIBLE);
                    mEmailEditText.setText(email);
                    mEmailEditText.setEnabled(false);
                    mEmailEditText.setOnFocusChangeListener(null);
                    mOriginalEmailEditTextBackground = mEmailEditText.getBackground();
                    mEmailEditText.setBackground(null);
                    mEmailTextInputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_NONE);
                    if (householdStatusMemberDto.isCanEditEmail()) {
                        mEmailEditButton.setVisibility(View.VISIBLE);
                        // Switching to EDIT re-runs this whole method, so all four sections are
                        // rebuilt for the new mode with the same member data, and the logo is
                        // requested again.
                        mEmailEditButton.setOnClickListener((view) -> {
                            mActionType = GkSenderNotificationChannelActionType.EDIT;
                            showNotificationChannel();
                        });
                    } else {
                        mEmailEditButton.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // Third pass: consent texts and checkbox. With parental approval the user confirms as
        // legal representative and the informational text is hidden. Otherwise both an
        // informational text and a confirmation are shown.
        switch (mActionType) {
            case ADD:
            case EDIT:
                if (householdStatusMemberDto.isNeedParentalApproval()) {
                    mMemberInformedText.setVisibility(View.GONE);
                    String conformationText = getString(R.string.household_member_confirm_legal_representative);
                    conformationText = conformationText.replace("[houseHoldMemberFullName]", householdStatusMemberDto.getFullname());
                    mConfirmMemberInformedText.setText(conformationText);
                    mConfirmMemberInformedText.setVisibility(View.VISIBLE);
                    mConfirmMemberInformedCheckBox.setVisibility(View.VISIBLE);
                } else {
                    String infoText = getString(R.string.household_member_informed);
                    infoText = infoText.replace("[houseHoldMemberFullName]", householdStatusMemberDto.getFullname());
                    mMemberInformedText.setText(infoText);
                    mMemberInformedText.setVisibility(View.VISIBLE);
                    String conformationText = getString(R.string.household_member_confirm_informed);
                    conformationText = conformationText.replace("[houseHoldMemberFullName]", householdStatusMemberDto.getFullname());
                    mConfirmMemberInformedText.setText(conformationText);
                    mConfirmMemberInformedText.setVisibility(View.VISIBLE);
                    mConfirmMemberInformedCheckBox.setVisibility(View.VISIBLE);
                }
                break;
            case VIEW:
                // In VIEW the informed-text view holds the delete description, and the
                // confirmation text and checkbox are hidden.
                String deleteDescription = getString(R.string.household_member_delete_description);
                deleteDescription = deleteDescription.replace("[houseHoldMemberFullName]", householdStatusMemberDto.getFullname());
                mMemberInformedText.setText(deleteDescription);
                mConfirmMemberInformedText.setVisibility(View.GONE);
                mConfirmMemberInformedCheckBox.setVisibility(View.GONE);
                break;
        }

        // Last pass binds the buttons: ADD registers, EDIT updates and VIEW offers only delete.
        // Delete calls the presenter without any checkbox or email check.
        switch (mActionType) {
            case ADD:
                mConfirmButton.setOnClickListener(view -> registerMember());
                mConfirmButton.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.GONE);
                break;
            case EDIT:
                mConfirmButton.setOnClickListener(view -> updateMember());
                mConfirmButton.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.GONE);
                break;
            case VIEW:
                mConfirmButton.setVisibility(View.GONE);
                mDeleteButton.setOnClickListener(view -> mPresenter.deleteMember());
                mDeleteButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void openRegistrationResultActivity(GkSenderAnswerListResponseDto answer, GkSenderHouseholdMemberStatusDto householdMemberStatusDto) {
        // The sender, the member status supplied by the presenter and the server answer travel
        // under these literal keys. The request code routes the result back to onActivityResult.
        Intent intent = new Intent(getMvpActivity(), GkSenderRegistrationResultActivity_.class);
        intent.putExtra("EXT_BUSINESS_SENDER", this.mGkSenderDto);
        intent.putExtra("EXT_HOUSEHOLD_MEMBER", householdMemberStatusDto);
        intent.putExtra("EXT_ANSWER_RESPONSE_STATUS", answer);
        startActivityForResult(intent, NEXT_STEP_REQUEST_CODE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // Up navigation gives the caller RESULT_CANCELED and finishes. Any other item returns
            // false, leaving it to other handlers.
            case android.R.id.home:
                getMvpActivity().setResult(Activity.RESULT_CANCELED);
                getMvpActivity().finish();
                result = true;
                break;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the registration result screen ends this screen; any other result
        // leaves the user here.
        if (requestCode == NEXT_STEP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Intent result = new Intent();
            if (data != null) {
                // Forwards the ADD_ANOTHER_SENDER flag, defaulting to false when absent. If data
                // is null, the result intent carries no flag at all.
                result.putExtra("ADD_ANOTHER_SENDER", data.getBooleanExtra("ADD_ANOTHER_SENDER", false));
            }
            getMvpActivity().setResult(Activity.RESULT_OK, result);
            getMvpActivity().finish();
        }
    }

    /**
     * With the consent box unchecked the click does nothing and shows no message. An invalid email
     * shows the format error and nothing is sent.
     */
    private void registerMember() {
        if (mConfirmMemberInformedCheckBox.isChecked()) {
            String email = mEmailEditText.getText().toString();
            if (EmailUtils.isValidEmailAddress(email)) {
                mEmailTextInputLayout.setError(null);
                mPresenter.registerMember(email);
            } else {
                mEmailTextInputLayout.setError(getString(R.string.gksender_registration_check_the_format_message));
            }
        }
    }

    /**
     * Same checks as registerMember, but passes the email to the presenter's updateMember; this is
     * bound in EDIT mode.
     */
    private void updateMember() {
        if (mConfirmMemberInformedCheckBox.isChecked()) {
            String email = mEmailEditText.getText().toString();
            if (EmailUtils.isValidEmailAddress(email)) {
                mEmailTextInputLayout.setError(null);
                mPresenter.updateMember(email);
            } else {
                mEmailTextInputLayout.setError(getString(R.string.gksender_registration_check_the_format_message));
            }
        }
    }

}
