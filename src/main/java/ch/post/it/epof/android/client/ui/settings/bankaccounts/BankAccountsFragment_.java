/*
 * Binds BankAccountsFragment to its layout and supplies its collaborators. onCreate makes this
 * fragment's notifier current while init_ runs. init_ registers the listener, obtains the
 * presenter and adapter, and restores saved selection positions before the parent's onCreate, so
 * mPresenter exists when initPresenter is called. onCreateView inflates
 * fragment_setup_epostpay_list unless the parent already returned a view. onViewCreated then
 * notifies, and onViewChanged looks up the five views and calls afterViews. FragmentBuilder_
 * creates instances carrying arguments.
 */
package ch.post.it.epof.android.client.ui.settings.bankaccounts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.payments.EPostPayListAdapter_;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BankAccountsFragment_
  extends BankAccountsFragment
  implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T
      extends View> T internalFindViewById(int id) {
        // With no view, before onCreateView or after onDestroyView, every lookup returns null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_setup_epostpay_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The view fields are cleared so the destroyed hierarchy is not kept while the fragment
        // lives on. onViewChanged binds them again on the next onViewCreated.
        mSwipeRefreshLayout = null;
        mRecyclerView = null;
        mEmptyView = null;
        mProgressView = null;
        mAddAccountButton = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must happen before super.onCreate, which calls initPresenter and restorePresenterState
        // on this presenter.
        mPresenter = BankAccountsPresenter_.getInstance_(getActivity());
        ePostPayListAdapter = EPostPayListAdapter_.getInstance_(getActivity());
        restoreSavedInstanceState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSwipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipe_refresh_layout));
        mRecyclerView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.empty_recycler_view));
        mEmptyView = ((TextView) hasViews.internalFindViewById(R.id.empty_view));
        mProgressView = ((ProgressBarCircularIndeterminate) hasViews.internalFindViewById(R.id.epostpay_list_load_progress));
        mAddAccountButton = ((ImageButton) hasViews.internalFindViewById(R.id.button_add_tag));
        afterViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the positions copied in onPause; restoreSavedInstanceState reads the same key.
        outState.putIntegerArrayList("mSelectedItemPositions", mSelectedItemPositions);
    }

    private void restoreSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        mSelectedItemPositions = savedInstanceState.getIntegerArrayList("mSelectedItemPositions");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, BankAccountsFragment>
    {


        @Override
        public BankAccountsFragment build() {
            BankAccountsFragment_ fragment_ = new BankAccountsFragment_();
            // Attaches the builder's accumulated arguments to the new instance.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
