/*
 * Asks the user to confirm deleting folders and documents and reports the choice to the target
 * fragment through ConfirmDeleteItemsDialogListener. The counts and a physical-deletion flag
 * travel in the arguments and are read in onCreate, where the target fragment is also cast to the
 * listener. When physical deletion is possible, onCreateDialog inflates a layout with its own
 * buttons. onResume wires those buttons to abort, delete only digitally (false), or delete
 * physically and digitally (true). Otherwise a MaterialDialog shows a plural message and its OK
 * button reports false.
 */
package ch.post.it.epof.android.client.ui.document;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class ConfirmDeleteItemsFragmentDialog extends DialogFragment {

    private static String ARG_FOLDER_COUNT_KEY = "ARG_FOLDER_COUNT_KEY";
    private static String ARG_DOCUMENT_COUNT_KEY = "ARG_DOCUMENT_COUNT_KEY";
    private static String ARG_ITEM_COUNT_KEY = "ARG_ITEM_COUNT_KEY";
    private static String ARG_DOCUMENTS_MAY_BE_PHYSICAL_DELETED = "ARG_DOCUMENTS_MAY_BE_PHYSICAL_DELETED";

    /**
     * These default to 0 and false when no arguments are set.
     */
    private int folderCount;
    private int documentCount;
    private boolean documentsMayBePhysicalDeleted = false;

    private ConfirmDeleteItemsDialogListener mListener;

    /**
     * The items from here (a document viewer, a search) are documents: the count is stored as the
     * document count, which onCreate reads.
     */
    public static ConfirmDeleteItemsFragmentDialog newInstance(final int itemCount, final boolean documentsMayBePhysicalDeleted) {
        final ConfirmDeleteItemsFragmentDialog fragment = new ConfirmDeleteItemsFragmentDialog();

        final Bundle args = new Bundle();
        args.putInt(ARG_ITEM_COUNT_KEY, itemCount);
        // No folder count is stored, so onCreate reads Bundle's default of 0. With itemCount 1
        // this gives folder 0 and document 1, which onCreateDialog treats as a single document.
        args.putInt(ARG_DOCUMENT_COUNT_KEY, itemCount);
        args.putBoolean(ARG_DOCUMENTS_MAY_BE_PHYSICAL_DELETED, documentsMayBePhysicalDeleted);
        fragment.setArguments(args);

        return fragment;
    }

    public static ConfirmDeleteItemsFragmentDialog newInstance(final int itemCount,
            final int folderCount,
            final int documentCount,
            final boolean documentsMayBePhysicalDeleted) {

        final ConfirmDeleteItemsFragmentDialog fragment = new ConfirmDeleteItemsFragmentDialog();

        final Bundle args = new Bundle();
        args.putInt(ARG_ITEM_COUNT_KEY, itemCount);
        args.putInt(ARG_FOLDER_COUNT_KEY, folderCount);
        args.putInt(ARG_DOCUMENT_COUNT_KEY, documentCount);
        args.putBoolean(ARG_DOCUMENTS_MAY_BE_PHYSICAL_DELETED, documentsMayBePhysicalDeleted);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the counts stay 0 and the flag stays false, so the plain
        // MaterialDialog variant is shown.
        final Bundle args = getArguments();
        if (args != null) {
            folderCount = args.getInt(ARG_FOLDER_COUNT_KEY);
            documentCount = args.getInt(ARG_DOCUMENT_COUNT_KEY);
            documentsMayBePhysicalDeleted = args.getBoolean(ARG_DOCUMENTS_MAY_BE_PHYSICAL_DELETED);
        }

        try {
            // A target that does not implement the listener is rethrown with a message naming the
            // interface. A missing target casts to null and leaves mListener null.
            mListener = (ConfirmDeleteItemsDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException("Calling Fragment must implement " + ConfirmDeleteItemsDialogListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // This branch shows only the inflated layout with no dialog buttons, so every action comes
        // from the layout buttons wired in onResume.
        if (documentsMayBePhysicalDeleted) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setView(getActivity().getLayoutInflater().inflate(R.layout.fragment_epof_digital_and_physical_delete, null));
            return builder.create();

        } else {
            // The total is recomputed from its two parts. For example, 2 folders and 3 documents
            // give 5, which serves as both the plural quantity and the format argument of the
            // message.
            final int itemCount = folderCount + documentCount;
            // Exactly one item of either kind uses the quantity-1 form without a format argument.
            // One folder plus one document makes 2 items and takes the counted form.
            final boolean isSingleFolder = folderCount == 1 && documentCount == 0;
            final boolean isSingleDocument = folderCount == 0 && documentCount == 1;
            final String contentMessage = (isSingleFolder || isSingleDocument)
                    ? getResources().getQuantityString(R.plurals.delete_items_confirmation_message, 1)
                    : getResources().getQuantityString(R.plurals.delete_items_confirmation_message, itemCount, itemCount);
            return new MaterialDialog.Builder(getActivity())
                    .title(getResources().getQuantityString(R.plurals.delete_items_confirmation_title, folderCount + documentCount))
                    .content(contentMessage)
                    .positiveText(android.R.string.ok)
                    .negativeText(android.R.string.cancel)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            mListener.onConfirmDeleteItems(false);
                        }
                    }).build();
        }
    }

    /**
     * The buttons are looked up here because by onResume the dialog has been shown and its layout
     * views exist. The null checks skip any button that the shown layout does not contain.
     */
    @Override
    public void onResume() {
        super.onResume();
        final Button abortButton = (Button) getDialog().findViewById(R.id.button_abort);
        if (abortButton != null) {
            abortButton.setOnClickListener(view -> {
                this.dismiss();
            });
        }
        final Button deleteOnlyDigitalButton = (Button) getDialog().findViewById(R.id.button_delete_only_digital);
        if (deleteOnlyDigitalButton != null) {
            deleteOnlyDigitalButton.setOnClickListener(view -> {
                // The listener is null when no target fragment was set, and the dialog is
                // dismissed either way.
                if (mListener != null) {
                    mListener.onConfirmDeleteItems(false);
                }
                this.dismiss();
            });
        }
        final Button physicalAndDigitalButton = (Button) getDialog().findViewById(R.id.button_physical_and_digital_button);
        if (physicalAndDigitalButton != null) {
            physicalAndDigitalButton.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onConfirmDeleteItems(true);
                }
                this.dismiss();
            });
        }
    }

    /**
     * true asks for both physical and digital deletion, and false for digital only. The
     * MaterialDialog OK button always sends false.
     */
    public interface ConfirmDeleteItemsDialogListener {
        void onConfirmDeleteItems(boolean isPhysicalAndDigitalDeletion);
    }

}
