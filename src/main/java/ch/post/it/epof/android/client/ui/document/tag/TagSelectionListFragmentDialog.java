/*
 * Shows a dialog for choosing tags for a set of already selected documents and saving the choice.
 * onCreate reads the documents from the arguments before onCreateDialog builds the list, so that
 * order matters. onCreateDialog wires the adapter into the recycler view and starts the tag
 * loader, whose callbacks fill the adapter. Save hands the adapter's updated documents to an
 * asynchronous task. The result comes back through the application event bus, which this fragment
 * is registered on only between onResume and onPause.
 */
package ch.post.it.epof.android.client.ui.document.tag;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.domain.model.DocumentUpdateType;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.loaders.TagLoader_;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;
import ch.post.it.epof.android.client.tasks.SendUpdatedDocumentTask_;
import ch.post.it.epof.android.client.tasks.result.UpdateDocumentTaskResult;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each loader result is an AsyncTaskResult wrapping the tag list, so a failed load arrives as data
 * with isSucceeded() false rather than as a thrown exception.
 */
public class TagSelectionListFragmentDialog extends DialogFragment implements
        LoaderManager.LoaderCallbacks<AsyncTaskResult<List<Tag>>> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TagSelectionListFragmentDialog.class);

    /**
     * Bundle key under which newInstance stores the serialized selection and onCreate reads it
     * back.
     */
    public static final String ARG_SELECTED_DOCUMENTS = "ARG_SELECTED_DOCUMENTS";

    /**
     * Used both to start the loader and to recognise it in onLoadFinished and onLoaderReset.
     */
    private static final int TAG_LOADER_ID = 0;

    /**
     * Checked on Save against the adapter's count of currently selected tags: 10 passes, 11 shows
     * a toast and nothing is sent.
     */
    private static final int MAX_NUMBER_TAGS_FOR_DOCUMENT = 10;

    private EmptyRecyclerView mRecyclerView;

    private TagSelectionListAdapter mTagListAdapter;
    /**
     * Documents whose tags are edited, given to the adapter both when it is set up empty and again
     * when the tags arrive.
     */
    private List<Document> mDocuments;

    public static TagSelectionListFragmentDialog newInstance(DocumentSelectionList documentSelectionList,
            EpofDeviceInfo epofDeviceInfo) {

        TagSelectionListFragmentDialog tagSelectionListFragmentDialog = new TagSelectionListFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_SELECTED_DOCUMENTS, documentSelectionList);
        tagSelectionListFragmentDialog.setArguments(bundle);

        return tagSelectionListFragmentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on the bundle set by newInstance, so the fragment must be created through that
        // factory.
        DocumentSelectionList documentSelectionList = (DocumentSelectionList) getArguments().getSerializable(
                ARG_SELECTED_DOCUMENTS);
        mDocuments = documentSelectionList.getDocumentList();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A new, empty adapter is made each time the dialog is built; rows appear only after the
        // loader delivers tags.
        mTagListAdapter = new TagSelectionListAdapter();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        MaterialDialog mTagSelectionDialog = builder.build();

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

                        // Network availability is checked first, so offline Save only shows a
                        // toast and keeps the dialog open.
                        if (EpofDeviceInfo_.getInstance_(getActivity()).isNetworkAvailable()) {
                            // The limit is inclusive, so exactly MAX_NUMBER_TAGS_FOR_DOCUMENT
                            // selected tags is still allowed.
                            if (mTagListAdapter.getNumberOfCurrentSelectedTags() <= MAX_NUMBER_TAGS_FOR_DOCUMENT) {
                                List<Document> updatedDocuments = mTagListAdapter.getUpdatedDocuments();
                                startUpdateDocumentsTask(updatedDocuments);

                            } else {
                                // display error message
                                Toast.makeText(getActivity(),
                                        R.string.exceed_max_number_tags_for_document,
                                        Toast.LENGTH_LONG
                                ).show();
                            }
                        } else {
                            // display message
                            Toast.makeText(getActivity(),
                                    R.string.info_network_unavailable, Toast.LENGTH_LONG
                            ).show();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        // With autoDismiss(false), neither button closes the dialog by itself, so
                        // Cancel must dismiss explicitly.
                        TagSelectionListFragmentDialog.this.dismiss();
                    }
                });

        View mDialog = mTagSelectionDialog.getCustomView();

        ProgressBarCircularIndeterminate loadingView =
                (ProgressBarCircularIndeterminate) mDialog.findViewById(R.id.tag_selection_list_load_progress);
        mRecyclerView = (EmptyRecyclerView) mDialog.findViewById(R.id.empty_recycler_view);
        TextView emptyView = (TextView) mDialog.findViewById(R.id.empty_view);

        // Starts with no tags but with the documents, so the empty or loading view shows until
        // onLoadFinished calls setData.
        mTagListAdapter.init(new ArrayList<Tag>(), mDocuments);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        mRecyclerView.setAdapter(mTagListAdapter);
        mRecyclerView.setEmptyView(emptyView);
        mRecyclerView.setLoadingView(loadingView);
        mRecyclerView.setHasFixedSize(true);

        // get tags from service
        getLoaderManager().restartLoader(TAG_LOADER_ID, null, this);

        return builder.build();
    }

    private void startUpdateDocumentsTask(List<Document> documents) {

        // Each document is marked with the DOCUMENT_TAGS update type before the batch is passed to
        // the task as an array.
        SendUpdatedDocumentTask_ updateDocumentTask = SendUpdatedDocumentTask_.getInstance_(getActivity());
        for (Document document : documents) {
            document.setUpdateTypeToExecute(DocumentUpdateType.DOCUMENT_TAGS);
        }

        updateDocumentTask.execute(documents.toArray(new Document[documents.size()]));
    }

    /**
     * Event-bus subscriber for the save result, delivered only while the fragment is resumed. On
     * success it posts DocumentTagsChanged and closes. On failure it logs the exception and shows
     * a toast, leaving the dialog open so Save can be pressed again.
     */
    public void onEvent(UpdateDocumentTaskResult updateDocumentTaskAsyncTaskResult) {
        if (updateDocumentTaskAsyncTaskResult.isSucceeded()) {
            // document has been updated

            // post the event for updating documents list
            EpofApplication.getEventBus().post(new DocumentTagsChanged());

            TagSelectionListFragmentDialog.this.dismiss();

        } else {
            EpofLog.e(LOGGER, "Update document task failed: " + updateDocumentTaskAsyncTaskResult.getException()
                    .toString());
            Toast
                    .makeText(getActivity(), R.string.error_updating_tags_failed,
                            Toast.LENGTH_SHORT
                    ).show();
        }

    }

    /**
     * mRecyclerView must already be set by onCreateDialog, which is the code that starts this
     * loader.
     */
    @Override
    public Loader<AsyncTaskResult<List<Tag>>> onCreateLoader(int id, Bundle args) {
        // start loading
        mRecyclerView.showLoading();

        // create a loader instance
        return TagLoader_.getInstance_(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<List<Tag>>> loader, AsyncTaskResult<List<Tag>> data) {
        // A failed load leaves the adapter as it was, but the loading indicator is hidden in
        // either case.
        if ((loader.getId() == TAG_LOADER_ID) && (data.isSucceeded())) {
            mTagListAdapter.setData(data.getResult(), mDocuments);
        }

        mRecyclerView.hideLoading();
    }

    @Override
    public void onLoaderReset(Loader<AsyncTaskResult<List<Tag>>> loader) {

        // Empties the adapter when the loader's data is released, so no rows refer to stale tags.
        if (loader.getId() == TAG_LOADER_ID) {
            mTagListAdapter.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps result events from reaching the
        // fragment while it is not in the foreground.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EpofApplication.getEventBus().unregister(this);
    }

    /**
     * Payload-free event posted after a successful tag update so that subscribers can refresh
     * their document lists.
     */
    public class DocumentTagsChanged {
    }
}
