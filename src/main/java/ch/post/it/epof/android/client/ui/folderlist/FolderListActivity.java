/*
 * Passes the documents chosen for moving, which arrive as the DOCUMENTS_TO_MOVE extra, to the
 * folder list fragment that the base layout activity hosts.
 */
package ch.post.it.epof.android.client.ui.folderlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.DocumentSelectionList;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Shows the user's folders; tapping one moves mDocuments into it.
 */
@EActivity
public class FolderListActivity extends BaseLayoutActivity {

    /**
     * Filled from the extra under this exact key, so a caller must use the same key or the field
     * stays null.
     */
    @Extra("DOCUMENTS_TO_MOVE")
    protected DocumentSelectionList mDocuments;

    @Override
    protected String getFragmentTag() {
        return FolderListFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // The documents go into the fragment's arguments, so the fragment still has them after
        // re-creation.
        return FolderListFragment_.builder().mDocuments(mDocuments).build();
    }
}
