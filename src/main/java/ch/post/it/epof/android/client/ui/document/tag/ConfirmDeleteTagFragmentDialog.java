package ch.post.it.epof.android.client.ui.document.tag;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * A confirmation dialog that is used when the user selected some tags to be deleted.
 */
public class ConfirmDeleteTagFragmentDialog extends DialogFragment {

    private ConfirmDeleteTagListener mListener;

    public static ConfirmDeleteTagFragmentDialog newInstance() {
        return new ConfirmDeleteTagFragmentDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener is the target fragment, so the caller sets a target that implements
        // ConfirmDeleteTagListener.
        try {
            mListener = (ConfirmDeleteTagListener) getTargetFragment();
        } catch (ClassCastException e) {
            // Rethrown with a message naming the interface the caller must implement.
            throw new ClassCastException("Calling Fragment must implement " + ConfirmDeleteTagListener.class.getSimpleName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(R.string.delete_tags_confirmation_title)
                .content(getText(R.string.delete_tags_confirmation_message))
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    // Only confirming calls the listener; cancel does not notify it.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        mListener.onConfirmDeleteTags();
                    }
                })
                .build();
    }

    /**
     * Callback to be invoked when the user has confirmed the delete operation for some tags.
     */
    public interface ConfirmDeleteTagListener {

        /**
         * Called when the user has confirmed the delete operation.
         * <p/>
         * Called method should start the Tag deletion process.
         */
        void onConfirmDeleteTags();
    }
}
