/*
 * Gives the base layout activity the save fragment, built from the four fields, and its tag.
 * createFragment reads the fields only when it runs, so they must hold their values by then.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

import java.util.ArrayList;

/**
 * Hosts SavePageSelectionFragment: the selected pages of mDocument (or of mAttachment of
 * mParentDocument) are saved as a new document.
 */
public class SavePageSelectionActivity extends BaseLayoutActivity {

    /**
     * Page numbers as chosen on the previous screen; they reach the split request unchanged.
     */
    protected ArrayList<Integer> mSelectedPages;
    protected Document mDocument;
    protected Attachment mAttachment;
    protected Document mParentDocument;

    @Override
    protected String getFragmentTag() {
        return SavePageSelectionFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(final Bundle savedInstanceState) {
        // Every value, null ones included, goes into the fragment's arguments Bundle, so the
        // fragment gets them back after it is re-created.
        return SavePageSelectionFragment_.builder().mSelectedPages(mSelectedPages).mDocument(mDocument).mAttachment(mAttachment)
                .mParentDocument(mParentDocument).build();
    }
}
