/*
 * Supplies the base layout activity with the editor fragment, built from mDocument and mMail, and
 * with the tag under which that fragment is kept.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

/**
 * Hosts DocumentInfoEditorFragment, which returns the edited document and mail as the result.
 */
public class DocumentInfoEditorActivity extends BaseLayoutActivity {

    /**
     * Read only in createFragment and passed to the fragment builder as it is.
     */
    protected Document mDocument;

    protected Mail mMail;

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        return DocumentInfoEditorFragment_.builder().mDocument(mDocument).mMail(mMail).build();
    }

    @Override
    protected String getFragmentTag() {
        // The tag is the simple name of the plain fragment class, not of the built subclass, so
        // look-ups by that name find the fragment.
        return DocumentInfoEditorFragment.class.getSimpleName();
    }
}
