/*
 * Shows the confirmation-code layout in an AlertDialog and reports the user's choice of abort or
 * confirm to a listener, dismissing the dialog afterwards. The listener comes from the target
 * fragment in onCreate, can be replaced by an attached child fragment, and is cleared on detach.
 * Button handlers are attached in onResume, after the dialog has been shown and its content views
 * exist.
 */
package ch.post.it.epof.android.client.ui.itemlist;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;

public class ConfirmationCodeFragmentDialog extends DialogFragment {

    public static ConfirmationCodeFragmentDialog newInstance() {
        return new ConfirmationCodeFragmentDialog();
    }

    public interface ConfirmationCodeDialogListener {
        void onConfirmationCodeConfirmed();

        void onConfirmationCodeDeclined();
    }

    /**
     * Receives the confirm or decline callback; set in onCreate or onAttachFragment and set to
     * null in onDetach.
     */
    public ConfirmationCodeDialogListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            mListener = (ConfirmationCodeDialogListener) getTargetFragment();
        } catch (ClassCastException e) {
            // A target fragment that does not implement the interface makes creation fail with a
            // message naming the required interface.
            throw new ClassCastException("Calling Fragment must implement "
                    + ConfirmationCodeDialogListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with no parent because the dialog, not a container, hosts this view.
        builder.setView(inflater.inflate(R.layout.fragment_epof_confirmation_code, null));

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the handlers are reassigned each time with the same behaviour.
        Button abortButton = (Button) getDialog().findViewById(R.id.button_abort);
        abortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before dismiss, so it reacts while the dialog is still
                // attached.
                mListener.onConfirmationCodeDeclined();
                dismiss();
            }
        });
        Button confirmButton = (Button) getDialog().findViewById(R.id.button_confirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onConfirmationCodeConfirmed();
                dismiss();
            }
        });
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

        try {
            // An attached child fragment replaces the listener taken from the target fragment, and
            // must itself implement the interface or the attach fails.
            mListener = (ConfirmationCodeDialogListener) childFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(childFragment.toString()
                    + " must implement ConfirmationCodeDialogListener");
        }
    }
}
