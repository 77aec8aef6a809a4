/*
 * Subclass that wires GkSenderRegistrationResultFragment to its views, arguments and dependencies.
 * onCreate first reads up to three serializable arguments and obtains the presenter and logo
 * downloader, and only then calls the base onCreate, which relies on those fields. onViewCreated
 * fires the view-changed notifier, which looks up each view by id, attaches the button listeners
 * and calls init. onDestroyView clears every view reference, and loadUser is moved onto a
 * background executor. FragmentBuilder_ stores the DTOs under the same keys that
 * injectFragmentArguments_ reads back.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registrationresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.businesssender.SenderLogoDownloader_;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderRegistrationResultFragment_ extends GkSenderRegistrationResultFragment
        implements HasViews, OnViewChangedListener {

    /**
     * These keys are shared by the builder setters and injectFragmentArguments_. Changing a key on
     * only one side would leave the matching field null.
     */
    public static final String M_ANSWER_LIST_RESPONSE_DTO_ARG = "mAnswerListResponseDto";

    public static final String M_GK_SENDER_DTO_ARG = "mGkSenderDto";

    public static final String M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG = "mHouseholdStatusMembersDto";

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes the registerOnViewChangedListener call inside
        // init_ register on it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups made then yield
        // null fields.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins; otherwise the layout is inflated. attachToRoot
        // is false because the fragment manager attaches the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_registration_result, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references lets the old view hierarchy be released while the fragment
        // instance lives on, for example on the back stack. onViewChanged sets them again for the
        // next view.
        contentView_ = null;
        mContentScrollView = null;
        mLinearLayout = null;
        mSenderIcon = null;
        mRegistrationTitle = null;
        mRegistrationSubtitle = null;
        mRegistrationResult = null;
        mRegistrationResultIcon = null;
        mRegistrationResultText = null;
        mAddMoreSenderButton = null;
        mAddMoreMemberButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getInstance_ builds a new presenter on every call, so presenter state carries over a
        // recreation only through the saved bundle.
        mPresenter = GkSenderRegistrationResultPresenter_.getInstance_(getActivity());
        mSenderLogoDownloader = SenderLogoDownloader_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and then calls init, so init runs each
        // time a view is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GkSenderRegistrationResultFragment_.FragmentBuilder_ builder() {
        return new GkSenderRegistrationResultFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mContentScrollView = (ScrollView) hasViews.internalFindViewById(R.id.contentScrollView);
        mLinearLayout = (LinearLayout) hasViews.internalFindViewById(R.id.security_questions_form);
        mSenderIcon = (ImageView) hasViews.internalFindViewById(R.id.sender_icon);
        mRegistrationTitle = (TextView) hasViews.internalFindViewById(R.id.gksender_registration_title);
        mRegistrationSubtitle = (TextView) hasViews.internalFindViewById(R.id.gksender_registration_subtitle);
        mRegistrationResult = (LinearLayout) hasViews.internalFindViewById(R.id.gksender_registration_result);
        mRegistrationResultIcon = (ImageView) hasViews.internalFindViewById(R.id.gksender_registration_result_image);
        mRegistrationResultText = (TextView) hasViews.internalFindViewById(R.id.gksender_registration_result_text);
        mAddMoreSenderButton = (Button)
                hasViews.internalFindViewById(R.id.gksender_security_result_add_more_senders_button);
        mAddMoreMemberButton = (Button)
                hasViews.internalFindViewById(R.id.gksender_security_result_add_more_member_button);
        View view = hasViews.internalFindViewById(R.id.gksender_security_result_add_more_senders_button);
        // Each listener is attached only if the layout contains the button, so a layout without it
        // does not throw.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GkSenderRegistrationResultFragment_.this.addMoreSenderClicked();
                }
            });
        }
        view = hasViews.internalFindViewById(R.id.gksender_security_result_add_more_member_button);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GkSenderRegistrationResultFragment_.this.addMoreMemberClicked();
                }
            });
        }
        // Called last, after all fields and listeners are in place.
        init();
    }

    /**
     * Missing keys, or no arguments at all, leave the matching fields untouched, which is null on
     * a new instance. Omitting the member DTO selects the own-registration text.
     */
    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(M_GK_SENDER_DTO_ARG)) {
                mGkSenderDto = (GkSenderBaseDto) args.getSerializable(M_GK_SENDER_DTO_ARG);
            }
            if (args.containsKey(M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG)) {
                mHouseholdStatusMembersDto = (GkSenderHouseholdMemberStatusDto)
                        args.getSerializable(M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG);
            }
            if (args.containsKey(M_ANSWER_LIST_RESPONSE_DTO_ARG)) {
                mAnswerListResponseDto = (GkSenderAnswerListResponseDto)
                        args.getSerializable(M_ANSWER_LIST_RESPONSE_DTO_ARG);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Supplies the action_complete item that onOptionsItemSelected handles.
        menuInflater.inflate(R.menu.menu_bs_security_questions_result, menu);
        mCompleteMenuItem = menu.findItem(R.id.action_complete);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    void loadUser() {
        // Runs the base query off the calling thread, so mLoggedUser is assigned whenever the task
        // finishes. The base method already catches SQLException; any other throwable is passed to
        // the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    GkSenderRegistrationResultFragment_.super.loadUser();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Example: builder().mGkSenderDto(dto).mAnswerListResponseDto(resp).build() returns a fragment
     * whose arguments hold two keys, leaving the member DTO null.
     */
    public static class FragmentBuilder_
            extends FragmentBuilder<GkSenderRegistrationResultFragment_.FragmentBuilder_, GkSenderRegistrationResultFragment> {

        @Override
        public GkSenderRegistrationResultFragment build() {
            GkSenderRegistrationResultFragment_ fragment_ = new GkSenderRegistrationResultFragment_();
            // The fragment sees these arguments through injectFragmentArguments_ during onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GkSenderRegistrationResultFragment_.FragmentBuilder_ mGkSenderDto(GkSenderBaseDto mGkSenderDto) {
            args.putSerializable(M_GK_SENDER_DTO_ARG, mGkSenderDto);
            return this;
        }

        public GkSenderRegistrationResultFragment_.FragmentBuilder_ mHouseholdStatusMembersDto(GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto) {
            args.putSerializable(M_HOUSEHOLD_STATUS_MEMBERS_DTO_ARG, mHouseholdStatusMembersDto);
            return this;
        }

        public GkSenderRegistrationResultFragment_.FragmentBuilder_ mAnswerListResponseDto(GkSenderAnswerListResponseDto mAnswerListResponseDto) {
            args.putSerializable(M_ANSWER_LIST_RESPONSE_DTO_ARG, mAnswerListResponseDto);
            return this;
        }
    }
}
