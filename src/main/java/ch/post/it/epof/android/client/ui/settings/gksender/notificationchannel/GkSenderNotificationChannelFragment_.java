/*
 * Builds and wires a fragment for one household member's notification channel. The nested builder
 * stores the action type and two DTOs as serializable arguments on a new instance. `onCreate`
 * reads those arguments into fields and gets the presenter and logo downloader. `onViewCreated`
 * then fires the notifier, which runs `onViewChanged` to look up every view and call `init()`.
 * `onDestroyView` drops the root and all view references, so nothing outlives the destroyed view.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader_;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * to get an instance of this fragment, the {@link #builder()} builder should be used.
 */
public final class GkSenderNotificationChannelFragment_
        extends GkSenderNotificationChannelFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder setters and `injectFragmentArguments_`. Changing one
     * breaks the match between writing and reading.
     */
    public static final String M_ACTION_TYPE_ARG = "mActionType";
    public static final String M_GK_SENDER_DTO_ARG = "mGkSenderDto";
    public static final String M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG = "mHouseholdStatusMembersDto";

    /**
     * Root view. It is null before `onCreateView` and after `onDestroyView`, and view lookups
     * depend on that.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The swap makes the registration inside `init_` target this fragment's own notifier. The
        // previous notifier is put back afterwards, so an enclosing component's notifier is not
        // disturbed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before `super.onCreate`, so the arguments and the presenter are already set when
        // the superclass's `onCreate` runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null when no view exists, so lookups made outside the view's lifetime yield null
        // instead of failing.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass may supply its own view. Only when it returns null is the
        // notification-channel layout inflated, unattached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_notification_channel, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing these references stops the fragment from holding the old hierarchy after its
        // view is destroyed. They are filled again on the next `onViewChanged`.
        contentView_ = null;
        mNotificationChannelForm = null;
        mFormTitle = null;
        mSenderIcon = null;
        mNotificationChannelDescription = null;
        mEmailTitle = null;
        mEmailTextInputLayout = null;
        mEmailEditText = null;
        mEmailEditButton = null;
        mDivider = null;
        mMemberInformedText = null;
        mConfirmMemberInformedCheckBox = null;
        mConfirmMemberInformedText = null;
        mConfirmButton = null;
        mDeleteButton = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        // Registers with whichever notifier `onCreate` swapped in, which is
        // `onViewChangedNotifier_`.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mPresenter = GkSenderNotificationChannelPresenter_.getInstance_(getActivity());
        mSenderLogoDownloader = SenderLogoDownloader_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Triggers `onViewChanged` on this fragment, now that `contentView_` is set and lookups
        // succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder()
    {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        // A missing id leaves its field null. The casts throw if an id points to a view of another
        // type.
        mNotificationChannelForm = hasViews.internalFindViewById(R.id.notification_channel_form);
        mFormTitle = (TextView) hasViews.internalFindViewById(R.id.form_title);
        mSenderIcon = (ImageView) hasViews.internalFindViewById(R.id.sender_icon);
        mNotificationChannelDescription = (TextView) hasViews.internalFindViewById(R.id.gksender_notification_channel_description);
        mEmailTitle = (TextView) hasViews.internalFindViewById(R.id.email_title);
        mEmailTextInputLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.email_text_input_layout);
        mEmailEditText = (TextInputEditText) hasViews.internalFindViewById(R.id.email_text_input_edit_text);
        mEmailEditButton = (Button) hasViews.internalFindViewById(R.id.email_edit_button);
        mDivider = hasViews.internalFindViewById(R.id.divider);
        mMemberInformedText = (TextView) hasViews.internalFindViewById(R.id.gksender_member_informed_text);
        mConfirmMemberInformedCheckBox = (CheckBox) hasViews.internalFindViewById(R.id.gksender_confirm_member_informed_checkbox);
        mConfirmMemberInformedText = (TextView) hasViews.internalFindViewById(R.id.gksender_confirm_member_informed_text);
        mConfirmButton = (Button) hasViews.internalFindViewById(R.id.button_confirm);
        mDeleteButton = (Button) hasViews.internalFindViewById(R.id.button_delete);

        // Called only after every field above is assigned, so `init()` can use all views.
        init();
    }

    private void injectFragmentArguments_()
    {
        Bundle args = getArguments();
        // Only keys that are present overwrite fields. A missing key leaves the field's prior
        // value, and a key stored with null sets the field to null.
        if (args != null) {
            if (args.containsKey(M_ACTION_TYPE_ARG)) {
                mActionType = (GkSenderNotificationChannelActionType) args.getSerializable(M_ACTION_TYPE_ARG);
            }
            if (args.containsKey(M_GK_SENDER_DTO_ARG)) {
                mGkSenderDto = (GkSenderBaseDto) args.getSerializable(M_GK_SENDER_DTO_ARG);
            }
            if (args.containsKey(M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG)) {
                mHouseholdStatusMembersDto = (GkSenderHouseholdMemberStatusDto) args.getSerializable(M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG);
            }
        }
    }

    /**
     * Chains setters that fill the shared `args` bundle. `build()` hands that bundle to a new
     * fragment, so arguments set after `build()` do not reach that fragment.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GkSenderNotificationChannelFragment>
    {

        @Override
        public GkSenderNotificationChannelFragment build()
        {
            GkSenderNotificationChannelFragment_ fragment_ = new GkSenderNotificationChannelFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mActionType(GkSenderNotificationChannelActionType mActionType)
        {
            args.putSerializable(GkSenderNotificationChannelFragment_.M_ACTION_TYPE_ARG, mActionType);
            return this;
        }

        public FragmentBuilder_ mGkSenderDto(GkSenderBaseDto mGkSenderDto)
        {
            args.putSerializable(GkSenderNotificationChannelFragment_.M_GK_SENDER_DTO_ARG, mGkSenderDto);
            return this;
        }

        public FragmentBuilder_ mHouseholdStatusMembersDto(GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto)
        {
            args.putSerializable(GkSenderNotificationChannelFragment_.M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG, mHouseholdStatusMembersDto);
            return this;
        }

    }

}
