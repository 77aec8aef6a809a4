/*
 * Builds a two-button delete confirmation from the title and message string resource ids that
 * newInstance stores as arguments. On the positive button it forwards the confirmation to the
 * target fragment, if that fragment implements ConfirmDeleteListener. Because the ids live in the
 * arguments Bundle, a recreated dialog shows the same texts. The caller must set a target
 * fragment, or confirming calls nothing.
 */
package ch.post.it.epof.android.client.ui.base;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Asks to confirm a delete; a confirmation calls onConfirmDelete on the target fragment.
 */
public class ConfirmDeleteFragmentDialog extends DialogFragment {

    private static final String TITLE_ARG = "title";
    private static final String MESSAGE_ARG = "message";

    public interface ConfirmDeleteListener {
        void onConfirmDelete();
    }

    /**
     * Use this factory, not the constructor: onCreateDialog reads both ids from the arguments, and
     * a dialog made without them fails when it is built.
     */
    public static ConfirmDeleteFragmentDialog newInstance(int titleId, int messageId) {
        ConfirmDeleteFragmentDialog dialog = new ConfirmDeleteFragmentDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(TITLE_ARG, titleId);
        arguments.putInt(MESSAGE_ARG, messageId);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new MaterialDialog.Builder(getActivity())
                .title(getArguments().getInt(TITLE_ARG))
                .content(getArguments().getInt(MESSAGE_ARG))
                .positiveText(R.string.delete)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.colorAccent)
                .positiveColorRes(R.color.colorAccent)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The target is looked up at click time, so after recreation it is the
                        // restored fragment. With no target, or one lacking the interface, the
                        // callback is skipped.
                        Fragment target = getTargetFragment();
                        if (target instanceof ConfirmDeleteListener) {
                            ((ConfirmDeleteListener) target).onConfirmDelete();
                        }
                    }
                })
                .build();
    }
}
