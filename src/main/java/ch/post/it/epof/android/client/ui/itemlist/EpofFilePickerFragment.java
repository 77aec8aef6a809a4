/*
 * Shows a folder list for picking documents to attach. Loaded items are filtered by a
 * file-extension blacklist and a list of allowed MIME types before the parent list fragment
 * displays them. Tapping a folder moves the picker into it through the list callbacks. Tapping a
 * document starts or extends multi-selection. The attach action in the selection mode returns the
 * selected items to the calling activity with RESULT_OK and finishes it.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageButton;

import androidx.appcompat.view.ActionMode;
import androidx.loader.content.Loader;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.Item;
import ch.post.it.epof.android.client.process.providers.services.ItemManager;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import java.util.ArrayList;
import java.util.List;

public class EpofFilePickerFragment
        extends ItemListFragment
{

    /**
     * Compared by exact, case-sensitive equality with the document's file extension; null means no
     * extension is blocked.
     */
    String[] mExtBlacklist;
    String[] mAllowedMimeTypes;

    @Override
    protected void afterViews() {

        // Detached buttons, not shown in the picker layout
        mAddItemButton = new ImageButton(getActivity());
        // Both buttons are non-null when super.afterViews runs.
        mNewMessageButton = new ImageButton(getActivity());

        // Made non-clickable before super.afterViews, which runs with this setting already in
        // place.
        mRecyclerView.setClickable(false);
        super.afterViews();

        // Assigned after super.afterViews, so it replaces any callback the parent set there.
        mMultiActionCallback = new ItemMultiSelectorCallback();
    }

    @Override
    public void onLoadFinished(Loader<AsyncTaskResult<ItemManager.GetItemsResult>> loader, AsyncTaskResult<ItemManager.GetItemsResult> data) {

        // A failed load is passed on unchanged; only a successful result is filtered.
        if (data.isSucceeded()) {

            ItemManager.GetItemsResult getItemsResult = data.getResult();
            Folder folder = getItemsResult.getFolder();
            List<Item> items = getItemsResult.getItems();
            List<Item> newItems = new ArrayList<>();
            for (Item item : items) {

                if (isItemAllowed(item))

                    newItems.add(item);
            }

            // Keeps the original folder and swaps in the filtered list. If every item is excluded,
            // the parent receives an empty list rather than a failure.
            ItemManager.GetItemsResult newData = new ItemManager.GetItemsResult(folder, newItems);

            super.onLoadFinished(loader, new AsyncTaskResult<ItemManager.GetItemsResult>(newData));
        } else {

            super.onLoadFinished(loader, data);
        }
    }

    /**
     * @param item
     * @return true for folders and for documents that are not blacklisted and match an allowed MIME type
     */
    private boolean isItemAllowed(Item item) {

        if (item instanceof Document) {

            Document document = (Document) item;
            // The blacklist is checked first, so a blacklisted extension excludes the document
            // even when its MIME type is allowed. For example, with the blacklist {"exe"}, a
            // document with extension "exe" is rejected.
            if (document.getFileExt() != null && mExtBlacklist != null) {

                for (String ext : mExtBlacklist) {

                    if (document.getFileExt().equals(ext)) {

                        // Exclude blacklisted extension
                        return false;
                    }
                }
            }

            if (mAllowedMimeTypes != null && document.getFileMimeType() != null) {

                for (String mimeType : mAllowedMimeTypes) {

                    if (ClipDescription.compareMimeTypes(document.getFileMimeType(), mimeType)) {

                        return true;
                    }
                }

                return false;
            }

            // Include document if nothing prevents it
            return true;
        } else if (item instanceof Folder) {

            // Include folder
            return true;
        } else {

            // Exclude item
            return false;
        }
    }

    @Override
    public void onFolderClick(ItemsListAdapter.FolderHolder itemHolder) {

        Folder folder = itemHolder.getFolder();

        // Only reports the folder to the callbacks; the fragment does not load the folder itself.
        mItemListCallbacks.onFolderSelected(folder.getId(), folder.getName(), folder.getType());
    }

    @Override
    public void onDocumentClick(ItemsListAdapter.DocumentHolder itemHolder) {

        // If tapSelection handles the tap while selection is active, only the selected count in
        // the title is updated. Otherwise, multi-selection starts with this document.
        if (mMultiSelector.tapSelection(itemHolder)) {

            refreshSelectedItemCountInTitle();
        } else {

            startMultiSelectionMode(itemHolder);
        }
    }

    @Override
    public void onDocumentClick(ItemsListAdapter.SwissPostBoxHolder itemHolder) {

        // Same behaviour as the DocumentHolder overload, applied to this holder type.
        if (mMultiSelector.tapSelection(itemHolder)) {

            refreshSelectedItemCountInTitle();
        } else {

            startMultiSelectionMode(itemHolder);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_epof_file_picker, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean consumed = false;
        switch (item.getItemId()) {
            // The fragment's own onBackPressed runs first; only if it returns false does the
            // activity handle back. Other menu items return false.
            case android.R.id.home:
                consumed = true;
                if (!onBackPressed()) {

                    getActivity().onBackPressed();
                }
                break;
        }

        return consumed;
    }

    @Override
    public void onFolderLongClick(ItemsListAdapter.FolderHolder itemHolder) {}

    @Override
    public void onPrepareOptionsMenu(Menu menu) {}

    private class ItemMultiSelectorCallback
            implements ActionMode.Callback
    {

        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_attach_epof_file_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Selection is enabled each time the action mode is prepared and disabled again in
            // onDestroyActionMode.
            mMultiSelector.setSelectable(true);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            mMultiSelector.clearSelections();
            mMultiSelector.setSelectable(false);
            // Clearing the reference lets the next document tap start a new action mode.
            mActionMode = null;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {

            boolean consumed = false;
            switch (menuItem.getItemId()) {
                case R.id.action_attach_selected:
                    consumed = true;
                    List<Integer> selectedPositions = mMultiSelector.getSelectedPositions();
                    // Maps the selected adapter positions to their items.
                    ArrayList<Item> selectedItems = mItemListAdapter.getItems(selectedPositions);

                    Intent intent = new Intent();
                    // Because an ArrayList is Serializable, Java overload resolution stores the
                    // list as a Serializable extra, so the caller reads it back under this key.
                    intent.putExtra("SELECTED_DOCUMENTS", selectedItems);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                    break;
            }

            return consumed;
        }
    }

}
