/*
 * Screen fragment that shows three sender entries (connected, available and recommended) with
 * counters, and each entry opens its own list screen when tapped. Views are bound and
 * onCreateSimpleView is called by the subclass GkSenderManageSubscriptionFragment_, which also
 * sets mPresenter before onCreate runs here. A swipe refresh asks the presenter for all three data
 * sets, and the presenter answers through the updateGui methods and hideRecycleLoading. The
 * recommended entry has two display modes, chosen by a counter kept in EpofSharedPreferences that
 * tapping the entry resets to zero.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.persistence.dao.SenderRecommendedDAO;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.settings.gksender.senderlist.GkSenderListActivity_;
import ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist.GkSenderSubscriptionListActivity_;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// android.view.View is written out in full here, because the contract's View type shadows it inside this class.
public class GkSenderManageSubscriptionFragment extends MvpBaseFragment<GkSenderManageSubscriptionContract.Presenter> implements
		GkSenderManageSubscriptionContract.View {
	/**
	 * A counter equal to this text is shown as a blank label rather than as 0.
	 */
	private static final String EMPTY_LIST_SIZE = "0";

	private static final Logger LOGGER = org.slf4j.LoggerFactory.getLogger(GkSenderManageSubscriptionFragment.class);
	SwipeRefreshLayout mSwipeRefreshLayout;
	LinearLayout manageSenderConnected;
	LinearLayout manageSenderAvailable;
	LinearLayout manageSenderRecommended;

	TextView manageSenderConnectedCounter;

	TextView manageSenderAvailableCounter;

	TextView manageSenderRecommendedCounter;

	TextView manageSenderRecommendedCounterAdded;

	TextView manageSenderRecommendedText;

	TextView manageSenderRecommendedTextAdded;

	protected GkSenderManageSubscriptionPresenter mPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The presenter receives its view before any saved state is restored into it.
		getPresenter().initPresenter(this);
		if (savedInstanceState != null) {
			getPresenter().restorePresenterState(savedInstanceState);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		getPresenter().savePresenterState(savedInstanceState);
	}

	/**
	 * Must run only after all view fields are bound; the recommended counter starts blank and
	 * visible until updateGuiRecommendedSender sets it.
	 */
	public void onCreateSimpleView() {
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// All three loads are requested on every pull, and the spinner keeps turning until
				// hideRecycleLoading is called.
				getPresenter().loadConnectedSenderData();
				getPresenter().loadAvailableSenders();
				getPresenter().loadRecommendedSenders();
			}
		});

		manageSenderConnected.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				GkSenderSubscriptionListActivity_.intent(GkSenderManageSubscriptionFragment.this).start();
			}
		});
		manageSenderAvailable.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {

				GkSenderListActivity_.intent(GkSenderManageSubscriptionFragment.this).mIsAvailableList(true).start();
			}
		});
		manageSenderRecommended.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				// The added counter is reset and the recommended entries are marked visited before
				// the list opens, so the next updateGuiRecommendedSender call shows the normal
				// count instead of the added one.
				EpofSharedPreferences.setSenderRecommendedAddedCounter(0);
				try {
					getSenderRecommendedDao().updateSendersRecommendedAsVisited();
				} catch (final SQLException e) {
					// A database failure is only logged at info level, and the list screen still
					// opens.
					EpofLog.i(LOGGER, e.getLocalizedMessage());
				}
				GkSenderListActivity_.intent(GkSenderManageSubscriptionFragment.this).mIsAvailableList(false).start();
			}
		});
		manageSenderRecommendedText.setVisibility(android.view.View.VISIBLE);
		manageSenderRecommendedCounter.setVisibility(android.view.View.VISIBLE);
		manageSenderRecommendedCounter.setText("");
	}

	private SenderRecommendedDAO getSenderRecommendedDao() throws SQLException {
		// Can throw SQLException while getting the DAO, which the click handler catches.
		return BaseManager_.getInstance_(getContext()).getDatabaseHelper().getSenderRecommendedDao();
	}

	@Override
	protected GkSenderManageSubscriptionContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public AppCompatActivity getMvpActivity() {
		// Throws ClassCastException if the host activity is not an AppCompatActivity.
		return (AppCompatActivity) getActivity();
	}

	@Override
	public void hideRecycleLoading() {
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void updateGuiConnectedSender(String textCounter) {
		// textCounter must not be null; for example, "0" clears the label and "12" is shown as is.
		if (textCounter.equalsIgnoreCase(EMPTY_LIST_SIZE)) {
			manageSenderConnectedCounter.setText("");
		} else {
			manageSenderConnectedCounter.setText(textCounter);
		}
	}

	@Override
	public void updateGuiAvailableSender(String textCounter) {

		if (textCounter.equalsIgnoreCase(EMPTY_LIST_SIZE)) {
			manageSenderAvailableCounter.setText("");
		} else {
			manageSenderAvailableCounter.setText(textCounter);
		}
	}

	@Override
	public void updateGuiRecommendedSender(String textCounter) {
		// When the stored added counter is positive, for example 3, the added label and counter
		// show 3 and textCounter is ignored; otherwise the normal label shows textCounter, with
		// "0" shown as blank.
		if (EpofSharedPreferences.getSenderRecommendedAddedCounter() > 0) {
			manageSenderRecommendedText.setVisibility(android.view.View.GONE);
			manageSenderRecommendedCounter.setVisibility(android.view.View.GONE);
			manageSenderRecommendedTextAdded.setVisibility(android.view.View.VISIBLE);
			manageSenderRecommendedCounterAdded.setVisibility(android.view.View.VISIBLE);
			manageSenderRecommendedCounterAdded.setText(Integer.toString(EpofSharedPreferences.getSenderRecommendedAddedCounter()));
		} else {
			manageSenderRecommendedText.setVisibility(android.view.View.VISIBLE);
			manageSenderRecommendedCounter.setVisibility(android.view.View.VISIBLE);

			if (textCounter.equalsIgnoreCase(EMPTY_LIST_SIZE)) {
				manageSenderRecommendedCounter.setText("");
			} else {
				manageSenderRecommendedCounter.setText(textCounter);
			}
			manageSenderRecommendedTextAdded.setVisibility(android.view.View.GONE);
			manageSenderRecommendedCounterAdded.setVisibility(android.view.View.GONE);
		}
	}

}
