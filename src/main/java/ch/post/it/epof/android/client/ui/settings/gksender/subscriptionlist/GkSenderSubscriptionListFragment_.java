/*
 * Sets up GkSenderSubscriptionListFragment at run time. It creates the injected adapter and
 * presenter, looks up the annotated views once the layout exists, attaches the add-button click
 * handlers and then runs onCreateSimpleView. View binding goes through an OnViewChangedNotifier:
 * onCreate registers this object with it, and onViewCreated fires it so that onViewChanged can
 * find views through internalFindViewById. Each parent method marked @UiThread is overridden to
 * run at once on the main thread or to be posted there from any other thread. FragmentBuilder_
 * creates instances of this subclass with their arguments attached.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderSubscriptionDto;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import java.util.List;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderSubscriptionListFragment_
        extends GkSenderSubscriptionListFragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Root view from onCreateView; it is null before the view exists and after onDestroyView, and
     * view lookups then return null.
     */
    private View contentView_;
    /**
     * A per-instance notifier that collects the listeners registered during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only around init_, so registerOnViewChangedListener
        // lands in this fragment's own notifier. Restoring the previous one afterwards leaves any
        // outer setup untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ must run before super.onCreate, because the parent's onCreate already calls
        // getPresenter(), which would return null otherwise.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the parent supplies no view, this falls back to inflating the layout named in
        // @EFragment.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_subscription_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every view reference is dropped along with the view hierarchy, so the next onViewCreated
        // binds fresh views and no old ones stay reachable.
        contentView_ = null;
        mRecyclerView = null;
        mSwipeRefreshLayout = null;
        mEmptyListView = null;
        mProgressView = null;
        addAbsenderBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both beans are obtained with the activity as their context, so getActivity() has to be
        // set by the time onCreate runs.
        mGkSenderSubscriptionListAdapter = GkSenderSubscriptionListAdapter_.getInstance_(getActivity());
        mPresenter = GkSenderSubscriptionListPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged now that contentView_ is set, so the lookups find the inflated
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is bound by its id, and any id missing from the layout leaves its field null.
        mRecyclerView = hasViews.internalFindViewById(R.id.empty_recycler_view);
        mSwipeRefreshLayout = hasViews.internalFindViewById(R.id.swipe_refresh_layout);
        mEmptyListView = hasViews.internalFindViewById(R.id.empty_list_layout);
        mProgressView = hasViews.internalFindViewById(R.id.business_sender_subscription_list_load_progress);
        addAbsenderBtn = hasViews.internalFindViewById(R.id.add_business_sender_floating_button);
        View view_add_business_sender_button = hasViews.internalFindViewById(R.id.add_business_sender_button);
        // Both add buttons lead to the same handler, and each listener is attached only if its
        // view exists in the layout.
        if (view_add_business_sender_button!= null) {
            view_add_business_sender_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GkSenderSubscriptionListFragment_.this.addBusinessSenderClicked();
                }
            });
        }
        View view_add_business_sender_floating_button = hasViews.internalFindViewById(R.id.add_business_sender_floating_button);
        if (view_add_business_sender_floating_button!= null) {
            view_add_business_sender_floating_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    GkSenderSubscriptionListFragment_.this.addBusinessSenderClicked();
                }
            });
        }
        // onCreateSimpleView runs last, after every field it uses has been bound.
        onCreateSimpleView();
    }

    @Override
    public void showRecycleLoading() {
        // Every method marked @UiThread follows this pattern: on the main thread the call goes
        // straight through; otherwise the parent's method is posted there with no delay, and the
        // caller returns before it runs.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.showRecycleLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    GkSenderSubscriptionListFragment_.super.showRecycleLoading();
                }
            }
            , 0);
        }
    }

    @Override
    public void hideRecycleLoading() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.hideRecycleLoading();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    GkSenderSubscriptionListFragment_.super.hideRecycleLoading();
                }
            }
            , 0);
        }
    }

    @Override
    public void setSubscriptionDtoList(final List<GkSenderSubscriptionDto> gkSenderSubscriptionDtoList) {
        // The list parameter is final so the posted task can hand that same reference to the
        // parent method.
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.setSubscriptionDtoList(gkSenderSubscriptionDtoList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    GkSenderSubscriptionListFragment_.super.setSubscriptionDtoList(gkSenderSubscriptionDtoList);
                }
            }
            , 0);
        }
    }

    @Override
    public void addSubscriptionDtoList(final List<GkSenderSubscriptionDto> gkSenderSubscriptionDtoList) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.addSubscriptionDtoList(gkSenderSubscriptionDtoList);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    GkSenderSubscriptionListFragment_.super.addSubscriptionDtoList(gkSenderSubscriptionDtoList);
                }
            }
            , 0);
        }
    }

    @Override
    public void redrawSenderAtPosition(final int position) {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.redrawSenderAtPosition(position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    GkSenderSubscriptionListFragment_.super.redrawSenderAtPosition(position);
                }
            }
            , 0);
        }
    }

    @Override
    public void updateGui() {
        if ((Thread.currentThread() == Looper.getMainLooper().getThread())) {
            super.updateGui();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    GkSenderSubscriptionListFragment_.super.updateGui();
                }
            }
            , 0);
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<GkSenderSubscriptionListFragment_.FragmentBuilder_, GkSenderSubscriptionListFragment>
    {


        @Override
        public GkSenderSubscriptionListFragment build() {
            // The arguments collected by the builder are attached before the fragment is returned.
            GkSenderSubscriptionListFragment_ fragment_ = new GkSenderSubscriptionListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
