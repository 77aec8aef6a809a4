/*
 * Confirms a final deletion from the trash, either of the whole trash or of a given number of
 * documents. It passes the confirmation to the target fragment through ConfirmEmptyTrashListener.
 * onCreate copies the mode flag and count from the fragment arguments into fields, and
 * onCreateDialog uses them to pick the title and message. The Delete button reports the same mode
 * flag back.
 */
package ch.post.it.epof.android.client.ui.document;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class ConfirmEmptyTrashFragmentDialog extends DialogFragment {

    private static String ARG_DOCUMENT_COUNT_KEY = "ARG_DOCUMENT_COUNT_KEY";
    private static String ARG_EMPTY_COMPLETE_TRASH_KEY = "ARG_EMPTY_COMPLETE_TRASH_KEY";
    private int documentCount;
    private boolean emptyCompleteTrash;
    private ConfirmEmptyTrashListener mListener;

    public static ConfirmEmptyTrashFragmentDialog newInstance(boolean emptyCompleteTrash, int documentCount) {
        ConfirmEmptyTrashFragmentDialog fragment = new ConfirmEmptyTrashFragmentDialog();

        Bundle args = new Bundle();
        args.putBoolean(ARG_EMPTY_COMPLETE_TRASH_KEY, emptyCompleteTrash);
        args.putInt(ARG_DOCUMENT_COUNT_KEY, documentCount);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * This variant deletes a counted selection rather than the whole trash.
     */
    public static ConfirmEmptyTrashFragmentDialog newInstance(int documentCount) {
        return newInstance(false, documentCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the flag stays false and the count stays 0, which gives the
            // counted texts with quantity 0.
            emptyCompleteTrash = args.getBoolean(ARG_EMPTY_COMPLETE_TRASH_KEY);
            documentCount = args.getInt(ARG_DOCUMENT_COUNT_KEY);
        }

        try {
            // A target of the wrong type is rethrown with the interface name, while a missing
            // target leaves mListener null.
            mListener = (ConfirmEmptyTrashListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement "
                    + ConfirmEmptyTrashListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(emptyCompleteTrash
                        ? getString(R.string.empty_trash_title)
                        : getResources().getQuantityString(R.plurals.final_delete_items_confirmation_title, documentCount))
                .content(emptyCompleteTrash
                        ? getString(R.string.empty_trash_confirmation_message)
                        : getResources().getQuantityString(R.plurals.final_delete_items_confirmation_message, documentCount))
                .positiveText(R.string.delete)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The flag is returned so the listener knows whether to empty everything
                        // or only the counted documents.
                        mListener.onConfirmEmptyTrash(emptyCompleteTrash);
                    }
                }).build();
    }

    public interface ConfirmEmptyTrashListener {
        void onConfirmEmptyTrash(boolean emptyCompleteTrash);
    }

}
