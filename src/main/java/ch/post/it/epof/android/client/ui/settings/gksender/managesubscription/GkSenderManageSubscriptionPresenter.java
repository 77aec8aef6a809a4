/*
 * Loads the subscribed, available and recommended sender lists through background tasks whenever
 * the screen resumes, and shows each list's total in the view. resume starts all three loads, and
 * each load runs either an injected test task or a real task, which it creates or replaces.
 * Results come back through the onEvent overloads, which hide the loading indicator and show the
 * total, or "0" on failure. The recommended handler also records each recommended sender in the
 * database and counts the unvisited ones into shared preferences. pause cancels the real tasks
 * only when all three exist.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.managesubscription;

import android.content.Context;
import android.os.Bundle;

import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.SenderRecommended;
import ch.post.it.epof.android.client.domain.model.SortDirection;
import ch.post.it.epof.android.client.persistence.dao.SenderRecommendedDAO;
import ch.post.it.epof.android.client.process.base.BaseManager_;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderDto;
import ch.post.it.epof.android.client.tasks.BaseTaskInterface;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderAvailableListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderAvailableListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderAvailableListTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderListTaskParams;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderRecommendedListTask_;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderSubscriptionListTask;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderSubscriptionListTaskResult;
import ch.post.it.epof.android.client.tasks.gksender.GkSenderSubscriptionListTask_;
import ch.post.it.epof.android.client.tasks.gksender.VoidTaskResult;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBasePresenter;
import ch.post.it.epof.android.client.utils.EpofLog;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GkSenderManageSubscriptionPresenter extends MvpBasePresenter<GkSenderManageSubscriptionContract.View> implements GkSenderManageSubscriptionContract.Presenter
{
	/**
	 * The recommended list, whose every entry is checked against the database, is fetched 100 per
	 * page; the other two lists use SMALL_PAGE_SIZE and only their totals are read.
	 */
	private static final Integer STANDARD_PAGE_SIZE = 100;
	private static final Integer SMALL_PAGE_SIZE = 10;

	private static final Logger LOGGER = LoggerFactory.getLogger(GkSenderManageSubscriptionPresenter.class);

	/**
	 * Used to create tasks and reach the database helper; the subclass's init_ sets it.
	 */
	Context mContext;

	private GkSenderSubscriptionListTask mGkSenderSubscriptionListTask;
	/**
	 * When non-null, this test task replaces the real one in the load method and switches onEvent
	 * to its simpler branch; the same holds for the other two mock fields.
	 */
	private BaseTaskInterface<GkSenderListTaskParams, GkSenderSubscriptionListTaskResult, VoidTaskResult> mMockGkSenderSubscriptionListTask;
	private GkSenderAvailableListTask mGkSenderAvailableListTask;
	private BaseTaskInterface<GkSenderListTaskParams, GkSenderAvailableListTaskResult, VoidTaskResult> mMockGkSenderAvailableListTask;

	private GkSenderRecommendedListTask mGkSenderRecommendedListTask;
	private BaseTaskInterface<GkSenderListTaskParams, GkSenderRecommendedListTaskResult, VoidTaskResult> mMockGkSenderRecommendedListTask;
	/**
	 * Count of recommended senders that are new or not yet visited, summed across pages since the
	 * last first page or failure; shared preferences hold the same value.
	 */
	private int mSenderRecommendedNewCount;

	@Override
	public void initPresenter(GkSenderManageSubscriptionContract.View view)
	{
		super.initPresenter(view);
	}

	@Override
	public void savePresenterState(Bundle outState)
	{
		super.savePresenterState(outState);
	}

	@Override
	public void restorePresenterState(Bundle savedState)
	{
		super.restorePresenterState(savedState);
	}

	@Override
	public void resume()
	{
		super.resume();
		loadConnectedSenderData();
		loadAvailableSenders();
		loadRecommendedSenders();
	}

	@Override
	public void pause()
	{
		// All three real tasks must exist; if any load never created one, for example because a
		// mock was injected, nothing is cancelled and the indicator is not hidden here.
		if (mGkSenderSubscriptionListTask != null && mGkSenderAvailableListTask != null && mGkSenderRecommendedListTask != null)
		{
			getView().hideRecycleLoading();
			mGkSenderSubscriptionListTask.cancel(false);
			mGkSenderAvailableListTask.cancel(false);
			mGkSenderRecommendedListTask.cancel(false);
		}
		super.pause();
	}

	@Override
	public synchronized void loadConnectedSenderData()
	{
		// If a mock is set it runs. Otherwise the task is created on the first call, or replaced
		// only when canBeRestarted is true; if not, a running load is left alone and the call does
		// nothing. synchronized stops two callers from both creating a task.
		GkSenderListTaskParams param = new GkSenderListTaskParams(SortDirection.Ascending, SMALL_PAGE_SIZE);
		if (mMockGkSenderSubscriptionListTask != null)
		{
			mMockGkSenderSubscriptionListTask.execute(param);
		}
		else if (mGkSenderSubscriptionListTask == null)
		{
			mGkSenderSubscriptionListTask = GkSenderSubscriptionListTask_.getInstance_(mContext);
			mGkSenderSubscriptionListTask.execute(param);
		}
		else if (mGkSenderSubscriptionListTask.canBeRestarted())
		{
			// The old task is cancelled before a fresh instance runs, so the field always names
			// the latest task, the one onEvent checks for cancellation.
			mGkSenderSubscriptionListTask.cancel(false);
			mGkSenderSubscriptionListTask = GkSenderSubscriptionListTask_.getInstance_(mContext);
			mGkSenderSubscriptionListTask.execute(param);
		}
	}

	@Override
	public synchronized void loadAvailableSenders()
	{
		// Same selection as loadConnectedSenderData, using the available-list mock and task
		// fields.
		GkSenderListTaskParams param = new GkSenderListTaskParams(SortDirection.Ascending, SMALL_PAGE_SIZE);
		if (mMockGkSenderAvailableListTask != null)
		{
			mMockGkSenderAvailableListTask.execute(param);

		}
		else if (mGkSenderAvailableListTask == null)
		{
			mGkSenderAvailableListTask = GkSenderAvailableListTask_.getInstance_(mContext);
			mGkSenderAvailableListTask.execute(param);
		}
		else if (mGkSenderAvailableListTask.canBeRestarted())
		{
			mGkSenderAvailableListTask.cancel(false);
			mGkSenderAvailableListTask = GkSenderAvailableListTask_.getInstance_(mContext);
			mGkSenderAvailableListTask.execute(param);
		}
	}

	@Override
	public synchronized void loadRecommendedSenders()
	{
		// Same selection again, with the larger page size.
		GkSenderListTaskParams param = new GkSenderListTaskParams(SortDirection.Ascending, STANDARD_PAGE_SIZE);
		if (mMockGkSenderRecommendedListTask != null)
		{
			mMockGkSenderRecommendedListTask.execute(param);

		}
		else if (mGkSenderRecommendedListTask == null)
		{
			mGkSenderRecommendedListTask = GkSenderRecommendedListTask_.getInstance_(mContext);
			mGkSenderRecommendedListTask.execute(param);
		}
		else if (mGkSenderRecommendedListTask.canBeRestarted())
		{
			mGkSenderRecommendedListTask.cancel(false);
			mGkSenderRecommendedListTask = GkSenderRecommendedListTask_.getInstance_(mContext);
			mGkSenderRecommendedListTask.execute(param);
		}
	}

	// --------- list ----------
	public void onEvent(GkSenderSubscriptionListTaskResult result)
	{
		EpofLog.i(LOGGER, "Connected Sender subscription list...");
		// On the real path, results are ignored once the task is cancelled, so the cancel in pause
		// suppresses late results.
		if (mMockGkSenderSubscriptionListTask == null)
		{
			if (!mGkSenderSubscriptionListTask.isCancelled())
			{
				if (result.isSucceeded())
				{
					// Only the first page updates the view, and it shows the full total: with 37
					// senders and pages of 10, the view shows "37".
					if(result.isFirstPage())
					{
						getView().hideRecycleLoading();
						getView().updateGuiConnectedSender(Integer.toString(result.getTotal()));
						if (mGkSenderSubscriptionListTask != null)
						{
							// Cancelling after the first page makes later page results fail the
							// isCancelled check above, so they are ignored.
							mGkSenderSubscriptionListTask.cancel(true);
						}
					}
				}
				else
				{
					getView().hideRecycleLoading();
					getView().updateGuiConnectedSender(Integer.toString(0));
				}
			}
		}
		else
		{
			// Mock path: the same view updates without the cancellation check or the cancel.
			if(result.isSucceeded())
			{
				if(result.isFirstPage())
				{
					getView().hideRecycleLoading();
					getView().updateGuiConnectedSender(Integer.toString(result.getTotal()));
				}
			}
			else
			{
				getView().hideRecycleLoading();
				getView().updateGuiConnectedSender(Integer.toString(0));
			}
		}

	}

	public void onEvent(GkSenderAvailableListTaskResult result)
	{
		EpofLog.i(LOGGER, "Available Sender list...");
		// Mirrors the subscription handler for the available list.
		if (mMockGkSenderAvailableListTask == null)
		{
			if (!mGkSenderAvailableListTask.isCancelled())
			{
				if (result.isSucceeded())
				{
					if(result.isFirstPage())
					{
						getView().hideRecycleLoading();
						getView().updateGuiAvailableSender(Integer.toString(result.getTotal()));
						if (mGkSenderAvailableListTask != null)
						{
							mGkSenderAvailableListTask.cancel(true);
						}
					}
				}
				else
				{
					getView().hideRecycleLoading();
					getView().updateGuiAvailableSender(Integer.toString(0));
				}
			}
		}
		else
		{
			if(result.isSucceeded())
			{
				if(result.isFirstPage())
				{
					getView().hideRecycleLoading();
					getView().updateGuiAvailableSender(Integer.toString(result.getTotal()));
				}
			}
			else
			{
				getView().hideRecycleLoading();
				getView().updateGuiAvailableSender(Integer.toString(0));
			}
		}

	}

	public void onEvent(GkSenderRecommendedListTaskResult result)
	{
		EpofLog.i(LOGGER, "Recommended Sender list...");
		if (mMockGkSenderRecommendedListTask == null)
		{
			// Reset on the first page, so a failed load leaves the counter at zero.
			if (!result.isSucceeded() || result.isFirstPage())
			{
				mSenderRecommendedNewCount = 0;
				EpofSharedPreferences.setSenderRecommendedAddedCounter(0);
			}
			if (result.isSucceeded())
			{
				// Counting continues from earlier pages: if page one finds 3 and page two finds 2,
				// the counter ends at 5.
				int iSenderRecommendedNew = mSenderRecommendedNewCount;
				// The result list is cast through a raw List to GkSenderDto elements.
				for (GkSenderDto gksender : (List<GkSenderDto>) (List) result.getResult())
				{
					try
					{
						// An unknown id is stored as unvisited and counted, a known unvisited one
						// is counted, and a visited one is not.
						SenderRecommended senderRecommended = getSenderRecommendedDao().getSendersRecommendedById(gksender.getId());
						if(senderRecommended == null)
						{
							senderRecommended = new SenderRecommended();
							senderRecommended.setId(gksender.getId());
							senderRecommended.setVisited(false);
							getSenderRecommendedDao().create(senderRecommended);
							iSenderRecommendedNew++;
							// The preference is written on each increment, so it tracks progress
							// even if a later entry fails.
							EpofSharedPreferences.setSenderRecommendedAddedCounter(iSenderRecommendedNew);
						}
						else
						{
							if(!senderRecommended.isVisited())
							{
								iSenderRecommendedNew++;
								EpofSharedPreferences.setSenderRecommendedAddedCounter(iSenderRecommendedNew);
							}
						}
					}
					catch (SQLException e)
					{
						// A database error is logged, and that sender is neither stored nor
						// counted.
						EpofLog.i(LOGGER, e.getLocalizedMessage());
					}
				}
				mSenderRecommendedNewCount = iSenderRecommendedNew;
				// Unlike the other lists, this handler has no cancellation check, and every page's
				// result updates the screen with its total.
				getView().hideRecycleLoading();
				getView().updateGuiRecommendedSender(Integer.toString(result.getTotal()));
			}
			else
			{
				getView().hideRecycleLoading();
				getView().updateGuiRecommendedSender(Integer.toString(0));
			}
		}
		else
		{
			// Mock path: the database and the counter are left untouched.
			if(result.isSucceeded())
			{
				getView().hideRecycleLoading();
				getView().updateGuiRecommendedSender(Integer.toString(result.getTotal()));
			}
			else
			{
				getView().hideRecycleLoading();
				getView().updateGuiRecommendedSender(Integer.toString(0));
			}
		}

	}

	/**
	 * VoidTaskResult is the third type argument of all three task interfaces; here it only hides
	 * the loading indicator.
	 */
	public void onEvent(VoidTaskResult result)
	{
		getView().hideRecycleLoading();
	}

	// -------- databaseHelper --------
	private SenderRecommendedDAO getSenderRecommendedDao() throws SQLException
	{
		// The DAO is fetched anew from BaseManager_'s database helper on each call, twice for a
		// sender not yet stored.
		return BaseManager_.getInstance_(mContext).getDatabaseHelper().getSenderRecommendedDao();
	}

	// -------- TEST --------
	public void setMockBusinessSenderSubscriptionListTask(
			BaseTaskInterface<GkSenderListTaskParams, GkSenderSubscriptionListTaskResult, VoidTaskResult> mMockGkSenderSubscriptionListTask)
	{
		// Once a mock is set, the matching real task field stays null, so pause never cancels
		// anything.
		this.mMockGkSenderSubscriptionListTask = mMockGkSenderSubscriptionListTask;
	}
	public void setMockGkSenderAvailableListTask(
			BaseTaskInterface<GkSenderListTaskParams, GkSenderAvailableListTaskResult, VoidTaskResult> mMockGkSenderAvailableListTask)
	{
		this.mMockGkSenderAvailableListTask = mMockGkSenderAvailableListTask;
	}
	public void setMockGkSenderRecommendedListTask(
			BaseTaskInterface<GkSenderListTaskParams, GkSenderRecommendedListTaskResult, VoidTaskResult> mMockGkSenderRecommendedListTask)
	{
		this.mMockGkSenderRecommendedListTask = mMockGkSenderRecommendedListTask;
	}

}
