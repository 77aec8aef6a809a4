/*
 * Dialog fragment that lets the user pick tags from every tag the loader returns, with the tags in
 * mSelectedTags ticked from the start. newInstance stores the preselection and the callback in
 * fields. onCreateDialog builds the adapter and the list before starting the loader, because
 * onCreateLoader already uses the list view. When loading succeeds the adapter is filled and
 * sorted, and the Save button passes the ticked tags to the callback and dismisses. After
 * recreation the preselection comes back from the saved state and the hosting activity becomes the
 * callback.
 */
package ch.post.it.epof.android.client.ui.document.tag;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.loaders.TagLoader_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog used to select tags.
 */
public class BaseTagSelectionListFragmentDialog extends DialogFragment implements LoaderManager.LoaderCallbacks<AsyncTaskResult<List<Tag>>> {

    /**
     * Bundle keys for the saved preselection and callback.
     */
    private static final String TAGS_LIST_SAVED = "TAGS_LIST_SAVED";
    private static final String TAGS_CALLBACK_SAVED = "TAGS_CALLBACK_SAVED";
    /**
     * Checked in the loader callbacks so that only results of this loader touch the adapter.
     */
    private static final int TAG_LOADER_ID = 0;

    private BaseTagSelectionListAdapter mTagListAdapter;
    private List<Tag> mSelectedTags;
    private TagSelectionCallback mTagSelectionCallback;

    private EmptyRecyclerView mRecyclerView;

    /**
     * Requirement: Serializable TagSelectionCallback is the Activity.
     *
     * @param selectedTags         Tags that are currently selected
     * @param tagSelectionCallback Callback containing a implemented tagSelected Method.
     * @return New BaseTagSelectionListFragmentDialog instance
     */
    public static BaseTagSelectionListFragmentDialog newInstance(List<Tag> selectedTags, TagSelectionCallback tagSelectionCallback) {
        BaseTagSelectionListFragmentDialog f = new BaseTagSelectionListFragmentDialog();
        f.mSelectedTags = selectedTags;
        f.mTagSelectionCallback = tagSelectionCallback;

        // The arguments bundle stays empty; the preselection and callback live only in fields and
        // survive recreation through onSaveInstanceState.
        Bundle b = new Bundle();
        f.setArguments(b);

        return f;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(TAGS_LIST_SAVED, (Serializable) mSelectedTags);
        outState.putSerializable(TAGS_CALLBACK_SAVED,  mTagSelectionCallback);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when a list was saved; the callback is replaced by the activity, and the
        // cast throws ClassCastException if the activity does not implement TagSelectionCallback.
        if (savedInstanceState != null && savedInstanceState.getSerializable(TAGS_LIST_SAVED) !=  null) {
            mSelectedTags = (List<Tag>) savedInstanceState.getSerializable(TAGS_LIST_SAVED);
            mTagSelectionCallback = (TagSelectionCallback) getActivity();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mTagListAdapter = new BaseTagSelectionListAdapter();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        MaterialDialog dialog = builder.build();
        builder.title(R.string.select_tags)
                .customView(R.layout.fragment_tags_selection, false)
                .widgetColorRes(R.color.darkGray)
                .negativeColorRes(R.color.colorAccent)
                .positiveColorRes(R.color.colorAccent)
                .negativeText(R.string.cancel)
                .positiveText(getString(R.string.save))
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The callback receives a new list holding only the fully ticked tags.
                        mTagSelectionCallback.tagSelected(mTagListAdapter.getSelectedTags());
                        BaseTagSelectionListFragmentDialog.this.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        BaseTagSelectionListFragmentDialog.this.dismiss();
                    }
                });

        View customView = dialog.getCustomView();

        ProgressBarCircularIndeterminate progress = (ProgressBarCircularIndeterminate) customView
                .findViewById(R.id.tag_selection_list_load_progress);
        mRecyclerView = (EmptyRecyclerView) customView.findViewById(R.id.empty_recycler_view);
        TextView emptyView = (TextView) customView.findViewById(R.id.empty_view);

        // Empty lists give the adapter a non-null item list, so the view can bind before data
        // arrives; setData replaces the contents when loading finishes.
        mTagListAdapter.init(new ArrayList<Tag>(), new ArrayList<Tag>());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mRecyclerView.setAdapter(mTagListAdapter);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setLoadingView(progress);
        mRecyclerView.setHasFixedSize(true);

        // restartLoader drops any running loader with this id and starts a fresh one, so the tags
        // are reloaded each time the dialog is created.
        getLoaderManager().restartLoader(TAG_LOADER_ID, null, this);

        return builder.build();
    }

    @Override
    public Loader<AsyncTaskResult<List<Tag>>> onCreateLoader(int id, Bundle args) {
        // The loading indicator is shown here and hidden in onLoadFinished whatever the result.
        mRecyclerView.showLoading();
        return TagLoader_.getInstance_(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<List<Tag>>> loader, AsyncTaskResult<List<Tag>> data) {

        if (loader.getId() == TAG_LOADER_ID) {
            // On failure the adapter keeps its current items, which are empty on the first load,
            // and only the loading indicator is hidden. mSelectedTags must be non-null here, since
            // setData iterates over it.
            if (data.isSucceeded()) {
                mTagListAdapter.setData(data.getResult(), mSelectedTags);
            }
        }
        mRecyclerView.hideLoading();
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<List<Tag>>> loader) {
        if (loader.getId() == TAG_LOADER_ID) {
            // Empties the list when the loader's data is no longer available.
            mTagListAdapter.clear();
        }
    }

    /**
     * Extends Serializable so that onSaveInstanceState can store the callback in the Bundle.
     */
    public interface TagSelectionCallback extends Serializable {
        void tagSelected(ArrayList<Tag> tags);
    }
}
