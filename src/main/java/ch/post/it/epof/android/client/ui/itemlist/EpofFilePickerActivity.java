/*
 * Variant of ItemsActivity that hosts EpofFilePickerFragment_ in the fragment container and
 * forwards the folder parameters plus an extension blacklist and allowed MIME types. On first
 * start a fragment is created from the intent extras unless one with the folder's tag already
 * exists. Choosing another folder rebuilds the picker fragment for that folder. Back always sets a
 * cancelled result, then either finishes directly for certain folder types or lets the fragment
 * handle it first.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Folder;
import ch.post.it.epof.android.client.domain.model.FolderType;
import ch.post.it.epof.android.client.ui.base.BaseFragment;

public class EpofFilePickerActivity extends ItemsActivity {

    /**
     * Key under which the selected documents are passed.
     */
    public static final String SELECTED_DOCUMENTS = "SELECTED_DOCUMENTS";

    /**
     * Forwarded unchanged, together with mAllowedMimeTypes, to every picker fragment this activity
     * builds.
     */
    String[] mExtBlacklist;
    String[] mAllowedMimeTypes;

    @Override
    protected void initBaseView() {
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment already in the manager under the same tag, for example after recreation, is
        // reused instead of adding a second one.
        mContentFragment = (BaseFragment) fragmentManager.findFragmentByTag(getFragmentTag());
        if (mContentFragment == null) {
            mContentFragment = createFragment(getIntent().getExtras());
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragmentContainer, mContentFragment, getFragmentTag());
            transaction.commit();
        }
    }

    @Override
    protected String getFragmentTag() {
        // The tag combines the class name with mFolderId, so folder id "abc" gives
        // "EpofFilePickerFragment_abc".
        return EpofFilePickerFragment_.class.getSimpleName() + mFolderId;
    }

    @Override
    protected BaseFragment createFragment(Bundle arguments) {
        return EpofFilePickerFragment_.builder()
                .mFolderId(mFolderId).mFolderType(mFolderType)
                .mFolderName(mFolderName)
                .mStartInitialSync(mStartInitialSync)
                .mExtBlacklist(mExtBlacklist)
                .mAllowedMimeTypes(mAllowedMimeTypes)
                .build();
    }

    @Override
    public void onFolderSelectionChanged(Folder folder) {
        updateParameters(folder.getId(), folder.getType(), folder.getName());
    }

    @Override
    protected void replaceItemListFragment(String folderId, FolderType folderType, String folderName) {
        // Selection is cleared on the outgoing fragment only when it is an ItemListFragment.
        if (mContentFragment != null) {
            if (mContentFragment instanceof ItemListFragment) {
                ((ItemListFragment) mContentFragment).cleanupSelection();
            }
        }
        // Folder switches never start an initial sync, unlike createFragment, which passes
        // mStartInitialSync through.
        mContentFragment = EpofFilePickerFragment_.builder().mFolderId(folderId).mFolderType(folderType).mFolderName(folderName)
                .mStartInitialSync(false)
                .mExtBlacklist(mExtBlacklist)
                .mAllowedMimeTypes(mAllowedMimeTypes)
                .build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the previous fragment, so the container holds one picker at a time.
        transaction.replace(R.id.fragmentContainer, mContentFragment, getFragmentTag());
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // The cancelled result is set before either exit path, so leaving with back never reports
        // a selection.
        setResult(Activity.RESULT_CANCELED);
        // For drafts, sent, recycle bin and user root the activity closes at once; for other types
        // the fragment decides, and default back handling runs only when its onBackPressed returns
        // false.
        if (mFolderType == FolderType.DRAFTS ||
                mFolderType == FolderType.SENT ||
                mFolderType == FolderType.RECYCLE_BIN ||
                mFolderType == FolderType.USER_ROOT) {
            finish();
        } else if (!mContentFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
