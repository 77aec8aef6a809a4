package ch.post.it.epof.android.client.ui.uploadfile;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.DocumentType;

/**
 * Selection list for document categories.
 *
 */
public class DocumentTypeSelectionListFragmentDialog extends DialogFragment {

    /**
     * Interface to implements when using {@link DocumentTypeSelectionListFragmentDialog}, in order to be notified of the document type
     * changes.
     *
     */
    public interface DocumentTypeSelectionCallback {
        /**
         * Called when the document type has just been selected by the user.
         *
         * @param documentType Selected document type
         */
        void documentTypeSelected(DocumentType documentType);
    }

    /**
     * Shared by all instances. Selection positions are indexes into this array.
     */
    private static final DocumentType[] mAvailableCategories = DocumentType.getValuesForFileUpload();
    /**
     * Defaults to 0, so the first category is preselected when no default matches.
     */
    private int mSelectedDocumentTypePosition;
    private DocumentTypeSelectionCallback mSelectionCallback;

    /**
     * Initializes the fragment dialog with the default selected document type and sets the callback to use when the selection is done.
     *
     * @param defaultDocumentType  Default selected document type
     * @param selectionCallback    Selection callback
     */
    public void init(DocumentType defaultDocumentType, DocumentTypeSelectionCallback selectionCallback) {
        // With a null or unknown default, the previous position is kept.
        if (defaultDocumentType != null) {
            int position = 0;
            for (DocumentType documentType : mAvailableCategories) {
                if (documentType.equals(defaultDocumentType)) {
                    mSelectedDocumentTypePosition = position;
                    break;
                }
                position++;
            }
        }
        mSelectionCallback = selectionCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Replaces any callback given to init(), so the hosting activity must implement
        // DocumentTypeSelectionCallback or this cast fails.
        mSelectionCallback = (DocumentTypeSelectionCallback) getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_category);
        // mount array of categories information
        String[] dataArray = new String[mAvailableCategories.length];
        for (int i = 0; i < dataArray.length; i++) {
            dataArray[i] = mAvailableCategories[i].getName();
        }
        builder.setSingleChoiceItems(dataArray, mSelectedDocumentTypePosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only remembers the choice. The callback fires on save.
                mSelectedDocumentTypePosition = which;
            }
        });
        // Add action buttons
        // Return the user's selection
        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Save reports the last selected category. Cancel reports nothing.
                mSelectionCallback.documentTypeSelected(mAvailableCategories[mSelectedDocumentTypePosition]);
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        return builder.create();
    }

}
