/*
 * Shows a list of folders for the user to pick from, and returns the chosen folder to the calling
 * activity as a result. The fragment is the view half of a presenter pair. onCreate hands itself
 * and the loader manager to the presenter, and onResume and pull-to-refresh ask it to reload. The
 * presenter then pushes folders, loading state and errors back through the view methods. Presenter
 * state travels through the instance-state bundle, and init must only run once the view fields,
 * adapter and presenter have been assigned elsewhere.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;

public class FolderSelectionListFragment extends MvpBaseFragment<FolderSelectionListContract.Presenter> implements FolderSelectionListContract.View,
		FolderListAdapter.FolderListAdapterCallbacks {
	/**
	 * Intent extra key under which onFolderClick puts the chosen folder for the calling activity.
	 */
	public static final String FOLDER_SELECTION = "FOLDER_SELECTION";

	SwipeRefreshLayout mSwipeRefreshLayout;

	EmptyRecyclerView mRecyclerView;

	TextView mEmptyView;

	ProgressBarCircularIndeterminate mProgressView;

	FolderListAdapter mItemListAdapter;

	/**
	 * Returned by getPresenter, so it has to be set before onCreate runs, because onCreate calls
	 * into it at once.
	 */
	protected FolderSelectionListPresenter mPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Binding comes before restoring so the presenter already has its view and loader manager
		// when its state is read back.
		getPresenter().initPresenter(this, getLoaderManager());
		// The bundle is null on a first launch, so nothing is restored then.
		if (savedInstanceState != null) {
			getPresenter().restorePresenterState(savedInstanceState);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads on every resume, so the list shows folder changes made while the fragment was in
		// the background.
		getPresenter().loadLocalData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		getPresenter().savePresenterState(outState);
	}

	/**
	 * Initialize all mvp view related stuff
	 */
	void init() {
		// The action bar may be absent, in which case the title and the close icon are skipped.
		if (getActionBar() != null) {
			getActionBar().setTitle(R.string.select_folder_title);
			getActionBar().setHomeAsUpIndicator(R.drawable.ic_cross);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts the loader just as onResume does; hideRecycleLoading later
				// stops the spinner.
				getPresenter().loadLocalData();
			}
		});

		// Starts with an empty list, which setFolders replaces once the loader delivers.
		mItemListAdapter.init(this, new ArrayList<Folder>());
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
		mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
		mRecyclerView.getItemAnimator().setRemoveDuration(500);
		mRecyclerView.setAdapter(mItemListAdapter);
		// The recycler view switches to these empty and loading views itself, depending on its
		// data and loading state.
		mRecyclerView.setEmptyView(mEmptyView);
		mRecyclerView.setLoadingView(mProgressView);
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				// Pull-to-refresh is enabled only while the first row is visible or the list is
				// empty (NO_POSITION, -1), so a downward drag further down the list scrolls instead
				// of refreshing.
				LinearLayoutManager manager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
				int firstVisibleItem = manager.findFirstVisibleItemPosition();

				mSwipeRefreshLayout.setEnabled(firstVisibleItem <= 0);
			}
		});
	}

	@Override
	protected FolderSelectionListContract.Presenter getPresenter() {
		return mPresenter;
	}

	@Override
	public AppCompatActivity getMvpActivity() {
		return (AppCompatActivity) getActivity();
	}

	@Override
	public void showRecycleLoading() {
		mRecyclerView.showLoading();
	}


	@Override
	public void hideRecycleLoading() {
		// Stops both the pull-to-refresh spinner and the list's own loading view, so a load ends
		// the same way however it was started.
		mSwipeRefreshLayout.setRefreshing(false);
		mRecyclerView.hideLoading();
	}

	@Override
	public void clearItemListAdapter() {
		mItemListAdapter.clear();
	}

	@Override
	public void showViewException(Exception e) {
		showAlertForException(e);
	}

	/**
	 * This overload shows only the message and the exception name; the exception object itself is
	 * not used.
	 */
	@Override
	public void showViewException(String message, String exceptionName, Exception e) {
		showAlert(message, exceptionName);
	}

	@Override
	public void setFolders(ArrayList<Folder> folders) {
		mItemListAdapter.setData(folders);
	}

	@Override
	public void onFolderClick(FolderListAdapter.FolderHolder folderHolder) {
		// The chosen folder goes into the result intent with RESULT_OK, and finishing the activity
		// returns it to whoever started it for a result.
		Intent result = new Intent();
		result.putExtra(FOLDER_SELECTION,folderHolder.getFolder());
		getActivity().setResult(Activity.RESULT_OK, result);
		getActivity().finish();

	}
}
