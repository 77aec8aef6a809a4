/*
 * Shows a single-choice list of the document sort orders with the stored order preselected.
 * Tapping an entry writes the chosen order to shared preferences, tells the target-fragment
 * listener that the order changed and closes the dialog. The list is built in ascending order of
 * each sort order's value, which is what lets a list position and an order value be converted into
 * each other.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.ui.document.DocumentSortOrder;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Arrays;
import java.util.Comparator;

public class DocumentSortFragmentDialog extends DialogFragment {

    /**
     * Target fragment resolved in onCreate; set to null in onDetach.
     */
    private DocumentSortDialogListener mListener;

    public static DocumentSortFragmentDialog newInstance() {
        return new DocumentSortFragmentDialog();
    }

    public interface DocumentSortDialogListener {
        void onSortOrderSelected();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            mListener = (DocumentSortDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            // A target fragment without the listener interface makes creation fail with a message
            // naming it.
            throw new ClassCastException("Calling Fragment must implement "
                    + DocumentSortDialogListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The stored order's value is used directly as the preselected list index; this lines up
        // with the value-sorted list when the values run 0, 1, 2 and so on.
        DocumentSortOrder currentSortOrder = EpofSharedPreferences.getItemSortOrder();
        return new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.sortBy))
                .items(getSortOrders())
                .itemsCallbackSingleChoice(currentSortOrder.getValue(),
                        new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                // The tapped position is mapped back to an order by value, for
                                // example position 1 becomes the order whose value is 1.
                                DocumentSortOrder selectedSortOrder = DocumentSortOrder.getByValue(which);
                                EpofSharedPreferences.setItemSortOrder(selectedSortOrder);
                                // Preferences are written before the listener is called, so the
                                // listener reads the new order.
                                mListener.onSortOrderSelected();
                                dismiss();
                                // Returning true accepts the selection in the single-choice
                                // callback.
                                return true;
                            }
                        })
                .build();
    }

    private String[] getSortOrders() {
        DocumentSortOrder[] sortOrders = DocumentSortOrder.values();
        // Sorts by ascending getValue, equivalent to Integer.compare; values 2, 0, 1 end up in
        // order 0, 1, 2.
        Arrays.sort(sortOrders, new Comparator<DocumentSortOrder>() {
            @Override
            public int compare(DocumentSortOrder lhs, DocumentSortOrder rhs) {
                return lhs.getValue() < rhs.getValue() ? -1 : (lhs.getValue() == rhs.getValue() ? 0 : 1);
            }
        });
        String[] sortOrderStrings = new String[sortOrders.length];
        for (int i = 0; i < sortOrders.length; i++) {
            // Each label is the order's name, in the same sorted order as the values.
            sortOrderStrings[i] = sortOrders[i].getName();
        }
        return sortOrderStrings;
    }
}
