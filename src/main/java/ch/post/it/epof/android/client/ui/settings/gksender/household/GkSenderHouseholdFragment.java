/*
 * Fragment showing a sender's household members in two sections, registered and possible, each
 * with its own recycler view and adapter, plus a swipe to refresh. onCreate hands itself and
 * mSender to the presenter before any saved state is restored. update, called through the view
 * contract, refills both adapters and shows each section only when it has members. From a member
 * status it starts either the registration activity for a result or the notification channel
 * activity, and a registration result asking for another sender is passed on to the host activity,
 * which then finishes.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdStatusDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel.GkSenderNotificationChannelActionType;
import ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel.GkSenderNotificationChannelActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.registration.GkSenderRegistrationActivity_;

/**
 * Gk Sender Household fragment View.
 */
public class GkSenderHouseholdFragment extends MvpBaseFragment<GkSenderHouseholdContract.Presenter> implements GkSenderHouseholdContract.View
{
    /**
     * Request code for Household registration.
     */
    private static final int SENDER_REGISTRATION_REQUEST_CODE = 242;

    /**
     * The SwipeRefreshLayout.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The recycler view.
     */
    protected RecyclerView mRecyclerViewRegisteredHouseholdMembers;

    /**
     * The recycler view.
     */
    protected RecyclerView mRecyclerViewPossibleHouseholdMembers;

    /**
     * The register household members section.
     */
    protected LinearLayout mSectionRegisteredHouseholdMembers;

    /**
     * The possible household members section.
     */
    protected LinearLayout mSectionPossibleHouseholdMembers;

    /**
     * The presenter.
     */
    protected GkSenderHouseholdPresenter mPresenter;

    /**
     * The adapter of registered household member.
     */
    protected GkSenderHouseholdMemberAdapter mRegisteredHouseholdMemberAdapter;

    /**
     * The adapter of possible household member.
     */
    protected GkSenderHouseholdMemberAdapter mPossibleHouseholdMemberAdapter;

    /**
     * The sender given by intent.
     */
    protected GkSenderBaseDto mSender;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initPresenter must run before restorePresenterState so the presenter already has its
        // view and sender when the state is read back; mSender is passed as it stands at this
        // point.
        getPresenter().initPresenter(this, mSender);
        if (savedInstanceState != null)
        {
            getPresenter().restorePresenterState(savedInstanceState);
        }
    }

    protected void initialize()
    {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A swipe while a load is running starts no second load; the spinner is then
                // cleared by update when the running load delivers its data.
                if (!getPresenter().dataIsLoading())
                {
                    getPresenter().loadData();
                }

            }
        });

        // Both sections start hidden and stay hidden until update finds members for them.
        mSectionRegisteredHouseholdMembers.setVisibility(android.view.View.GONE);
        mRecyclerViewRegisteredHouseholdMembers.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // Item removal animations last 500 ms, the same in both lists.
        mRecyclerViewRegisteredHouseholdMembers.getItemAnimator().setRemoveDuration(500);
        mRecyclerViewRegisteredHouseholdMembers.setAdapter(mRegisteredHouseholdMemberAdapter);

        mSectionPossibleHouseholdMembers.setVisibility(android.view.View.GONE);
        mRecyclerViewPossibleHouseholdMembers.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerViewPossibleHouseholdMembers.getItemAnimator().setRemoveDuration(500);
        mRecyclerViewPossibleHouseholdMembers.setAdapter(mPossibleHouseholdMemberAdapter);

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The title is set again on every resume; mSender must be non-null by now or this throws.
        getMvpActivity().setTitle(mSender.getSenderName());
    }

    @Override
    protected GkSenderHouseholdContract.Presenter getPresenter()
    {
        return mPresenter;
    }

    @Override
    public AppCompatActivity getMvpActivity()
    {
        return (AppCompatActivity) this.getActivity();
    }

    /**
     * Updates UI.
     */
    @Override
    public void update(final GkSenderHouseholdStatusDto gkSenderHouseholdStatusDto)
    {
        // Ends the pull-to-refresh spinner whether the load came from a swipe or from elsewhere.
        mSwipeRefreshLayout.setRefreshing(false);

        // Manage the 'registered' tab
        mRegisteredHouseholdMemberAdapter.stopActionMode();

        // The last argument is true for the registered list and false for the possible list, the
        // only difference between the two init calls.
        mRegisteredHouseholdMemberAdapter.init(getMvpActivity(), mPresenter, gkSenderHouseholdStatusDto.getRegisteredHouseholdMembers(), true);
        // A section shows only when its list has at least one entry, e.g. zero registered members
        // and three possible ones hides the registered section and shows the possible one;
        // getData() must return a non-null list.
        mSectionRegisteredHouseholdMembers.setVisibility(gkSenderHouseholdStatusDto.getRegisteredHouseholdMembers().getData().size() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);

        // Manage the 'Possible Registered' tab
        mPossibleHouseholdMemberAdapter.init(getMvpActivity(), mPresenter, gkSenderHouseholdStatusDto.getPossibleHouseholdMembers(), false);
        mSectionPossibleHouseholdMembers.setVisibility(gkSenderHouseholdStatusDto.getPossibleHouseholdMembers().getData().size() > 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Starts activity for security questions.
     */
    @Override
    public void startActivityForSecurityQuestions(final GkSenderHouseholdMemberStatusDto selectedStatusMember)
    {
        // Started for a result so onActivityResult can learn whether the user wants to add another
        // sender.
        GkSenderRegistrationActivity_.intent(this).mGkSenderDto(mSender).mHouseholdStatusMembersDto(selectedStatusMember).startForResult(SENDER_REGISTRATION_REQUEST_CODE);
    }

    /**
     * Starts the notification channel activity.
     */
    @Override
    public void startNotificationChannelActivity(final GkSenderHouseholdMemberStatusDto selectedStatusMember, final GkSenderNotificationChannelActionType actionType)
    {
        // No result is requested here, so nothing from this activity reaches onActivityResult.
        Intent intent = new Intent(getMvpActivity(), GkSenderNotificationChannelActivity_.class);
        intent.putExtra("EXT_ACTION_TYPE", actionType);
        intent.putExtra("EXT_BUSINESS_SENDER", mSender);
        intent.putExtra("EXT_HOUSEHOLD_STATUS_MEMBER", selectedStatusMember);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the registration request code is handled; cancelled results and
        // other request codes are ignored.
        if ((requestCode == SENDER_REGISTRATION_REQUEST_CODE)
                && (resultCode == Activity.RESULT_OK))
        {
            // A null Intent or an absent flag counts as false, so the fragment stays open after an
            // ordinary registration.
            if ((data != null) && (data.getBooleanExtra("ADD_ANOTHER_SENDER", false)))
            {
                // The flag is copied into a fresh result Intent so the activity that launched the
                // host activity receives it, and the host then finishes.
                Intent resultIntent = new Intent();
                resultIntent.putExtra("ADD_ANOTHER_SENDER", true);
                // Update parent activity result for add sender
                getMvpActivity().setResult(Activity.RESULT_OK, resultIntent);
                getMvpActivity().finish();
            }
        }
    }
}
