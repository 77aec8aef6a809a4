/*
 * Builds the household-member fragment: it reads the sender from the fragment arguments, supplies
 * the presenter and two separate member adapters, inflates a default layout when the parent
 * creates no view, and binds view fields once the view exists. onCreate registers this object as a
 * view-change listener on its own notifier. onViewCreated then fires onViewChanged, which looks up
 * five views and calls initialize(). onDestroyView drops the view references, and the next view
 * creation assigns them again. The nested builder stores the sender in the arguments bundle, which
 * init_ reads back during onCreate.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderHouseholdFragment_
    extends GkSenderHouseholdFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_SENDER_ARG = "mSender";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this fragment's own notifier so that
        // registerOnViewChangedListener inside init_ attaches to onViewChangedNotifier_. Restoring
        // the previous notifier afterwards keeps later registrations by other objects off this
        // fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so mSender, mPresenter and both adapters are already
        // set when the parent's onCreate code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView has stored a view and after onDestroyView cleared it,
        // so lookups outside the view's lifetime yield null.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent takes priority, and the default layout is inflated only
        // when the parent returns null; attachToRoot is false because the fragment's container
        // adds the view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_household, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields after super.onDestroyView drops references to the destroyed
        // hierarchy; onViewChanged reassigns all of them when a new view is created.
        contentView_ = null;
        mSwipeRefreshLayout = null;
        mSectionRegisteredHouseholdMembers = null;
        mRecyclerViewRegisteredHouseholdMembers = null;
        mSectionPossibleHouseholdMembers = null;
        mRecyclerViewPossibleHouseholdMembers = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mPresenter = GkSenderHouseholdPresenter_.getInstance_(getActivity());
        // Each getInstance_ call constructs a new adapter, so the registered and possible member
        // lists never share an adapter or its selection state.
        mRegisteredHouseholdMemberAdapter = GkSenderHouseholdMemberAdapter_.getInstance_(getActivity());
        mPossibleHouseholdMemberAdapter = GkSenderHouseholdMemberAdapter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies the listener registered in init_, which is this fragment, so onViewChanged runs
        // only after super.onViewCreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GkSenderHouseholdFragment_.FragmentBuilder_ builder() {
        return new GkSenderHouseholdFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up through internalFindViewById on contentView_, and initialize() is
        // called only after all five fields are assigned.
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout));
        mSectionRegisteredHouseholdMembers = ((LinearLayout) hasViews.internalFindViewById(R.id.section_registered_household_members));
        mRecyclerViewRegisteredHouseholdMembers = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView_registered_household_members));
        mSectionPossibleHouseholdMembers = ((LinearLayout) hasViews.internalFindViewById(R.id.section_possible_household_members));
        mRecyclerViewPossibleHouseholdMembers = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView_possible_household_members));
        initialize();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // If there are no arguments or no "mSender" key, mSender keeps whatever value the parent
        // class gave it.
        if (args!= null) {
            if (args.containsKey("mSender")) {
                mSender = ((GkSenderBaseDto) args.getSerializable("mSender"));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GkSenderHouseholdFragment_.FragmentBuilder_, GkSenderHouseholdFragment>
    {


        @Override
        public GkSenderHouseholdFragment build() {
            GkSenderHouseholdFragment_ fragment_ = new GkSenderHouseholdFragment_();
            // build returns this subclass rather than the base fragment, so the argument injection
            // and view binding above take effect on the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

        public GkSenderHouseholdFragment_.FragmentBuilder_ mSender(GkSenderBaseDto mSender) {
            // The sender is stored as a Serializable under the same "mSender" key that
            // injectFragmentArguments_ reads, which is also the value of M_SENDER_ARG.
            args.putSerializable("mSender", mSender);
            return this;
        }

    }

}
