/*
 * Hosts the upload screen. It builds the upload fragment from the folder id and the shared file.
 * It passes tag and document-type choices from the dialogs, and the results of the chooser and
 * folder-selection screens, to that fragment, which it finds by its tag each time. It also
 * initializes the PDF library when the activity is created.
 */
package ch.post.it.epof.android.client.ui.uploadfile;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentType;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.ui.document.tag.BaseTagSelectionListFragmentDialog;
import ch.post.it.epof.android.client.ui.pdf.PdfHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * This activity is used to allow user to upload a file.
 *
 */
public class UploadFileActivity extends BaseLayoutActivity implements BaseTagSelectionListFragmentDialog.TagSelectionCallback,
        DocumentTypeSelectionListFragmentDialog.DocumentTypeSelectionCallback {

    /**
     * Target folder id handed to the fragment; the subclass fills it from intent extras or saved
     * state.
     */
    protected String folderId;

    /**
     * File shared from another application; null when the screen is opened without one.
     */
    protected File actionSendFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // UploadFileActivity_ injects folderId and actionSendFile before calling this onCreate, so
        // the check below already sees a shared file.
        super.onCreate(savedInstanceState);

        // the file has been shared from another application
        if (actionSendFile != null) {
            setTitle(R.string.file_import);
        }

        try {
            PdfHelper.initialize(this);
        } catch (PdfHelper.ConfigurationException e) {
            // If the PDF library can't be set up, activity creation fails with an unchecked
            // exception.
            throw new RuntimeException("Cannot initialize the PDF library", e);
        }
    }

    @Override
    protected String getFragmentTag() {
        return UploadFileFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        // Both fields go to the fragment's builder; the callbacks below find this fragment again
        // under the tag from getFragmentTag.
        return UploadFileFragment_.builder().folderId(folderId).actionSendFile(actionSendFile).build();
    }

    @Override
    public void tagSelected(final ArrayList<Tag> selectedTags) {
        // Looks up the fragment by tag, stores the selected tags on it, then asks it to redraw.
        UploadFileFragment fragment = (UploadFileFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        fragment.setSelectedTags(selectedTags);
        fragment.updateView();
    }

    @Override
    public void documentTypeSelected(DocumentType selectedDocumentType) {
        // Same lookup as for tags, but for the chosen document type.
        UploadFileFragment fragment = (UploadFileFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
        fragment.setSelectedDocumentType(selectedDocumentType);
        fragment.updateView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the three chooser codes and the folder-selection code are forwarded.
        // ChooseFileListener starts the camera request on the activity itself, so its result
        // reaches this method first.
        super.onActivityResult(requestCode, resultCode, data);
        // results of the file choosers are handled by the upload fragment
        if (requestCode == UploadFileFragment.GET_CONTENT_CAMERA_REQUEST_CODE || requestCode == UploadFileFragment.GET_CONTENT_IMAGER_REQUEST_CODE | requestCode == UploadFileFragment.GET_CONTENT_OTHER_REQUEST_CODE | requestCode == UploadFileFragment.FOLDER_LIST_SELECTION_REQUEST_CODE) {
            UploadFileFragment fragment = (UploadFileFragment) getSupportFragmentManager().findFragmentByTag(getFragmentTag());
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
