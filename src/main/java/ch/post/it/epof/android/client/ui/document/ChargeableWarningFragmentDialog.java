/*
 * Shows a warning about a paid action that quotes the current digital and physical prices. When
 * the user confirms, it hands the pending send request back through the application event bus.
 * newInstance packs the mailing type, channel, document and contact into the fragment arguments,
 * and onCreateDialog unpacks them into fields and builds a MaterialDialog from a custom layout.
 * The positive button posts a DialogConfirmEvent carrying those four values plus the layout's
 * "skip" CheckBox, so subscribers decide what happens next and can read the box. Only onPositive
 * is overridden, so the negative button posts nothing.
 */
package ch.post.it.epof.android.client.ui.document;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofSharedPreferences;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.domain.model.PersistentObject;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.Serializable;

public class ChargeableWarningFragmentDialog extends DialogFragment {

    /**
     * newInstance writes and onCreateDialog reads through these keys, so changing a key on one
     * side only makes the matching read return null.
     */
    private static String ARG_MAILING_TYPE = "ARG_MAILING_TYPE";
    private static String ARG_SELECTED_CHANNEL = "ARG_SELECTED_CHANNEL";
    private static String ARG_DOCUMENT = "ARG_DOCUMENT";
    private static String ARG_SEND_TO_CONTACT = "ARG_SEND_TO_CONTACT";

    /**
     * These are filled only in onCreateDialog and read by the positive callback, so they stay null
     * until the dialog has been created.
     */
    private MailingType mailingType;
    private Channel selectedChannel;
    private PersistentObject document;
    private Contact sendToContact;

    /**
     * The arguments go into the fragment's arguments Bundle, so each dialog keeps its own, also
     * when it is created again. The document is a Document or null.
     */
    public static ChargeableWarningFragmentDialog newInstance(final MailingType mailingType,
            final Channel selectedChannel,
            final PersistentObject document,
            final Contact sendToContact) {

        final ChargeableWarningFragmentDialog fragment = new ChargeableWarningFragmentDialog();

        final Bundle args = new Bundle();
        args.putSerializable(ARG_MAILING_TYPE, mailingType);
        args.putSerializable(ARG_SELECTED_CHANNEL, selectedChannel);
        // The cast needs the document to implement Serializable or be null. Any other
        // PersistentObject throws ClassCastException here, before the dialog exists.
        args.putSerializable(ARG_DOCUMENT, (Serializable) document);
        args.putSerializable(ARG_SEND_TO_CONTACT, sendToContact);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final Bundle args = getArguments();
        // Each cast matches the type that newInstance put under the same key, and a missing key
        // yields null.
        mailingType = (MailingType) args.getSerializable(ARG_MAILING_TYPE);
        selectedChannel = (Channel) args.getSerializable(ARG_SELECTED_CHANNEL);
        document = (PersistentObject) args.getSerializable(ARG_DOCUMENT);
        sendToContact = (Contact) args.getSerializable(ARG_SEND_TO_CONTACT);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.information))
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(final MaterialDialog dialog) {
                        // The CheckBox is looked up inside the custom view at click time, and the
                        // event keeps the view itself rather than its checked state.
                        final CheckBox skip = (CheckBox) dialog.getCustomView().findViewById(R.id.skip);
                        EpofApplication.getEventBus().post(new DialogConfirmEvent(skip, mailingType, selectedChannel, document, sendToContact));
                    }
                })
                .customView(R.layout.dialog_warning_chargeable, false)
                .negativeColorRes(R.color.colorAccent)
                .positiveColorRes(R.color.colorAccent)
                .negativeText(R.string.cancel)
                .positiveText(R.string.weiter);

        final String digitalCost = EpofSharedPreferences.getFormattedDigitalPrice();
        final String physicalCost = EpofSharedPreferences.getFormattedPhysicalPrice();

        // The format string takes the digital price as its first argument and the physical price
        // as its second, so swapping the two reads swaps the prices in the text.
        final String text = getString(R.string.dialog_warning_chargeable_text, digitalCost, physicalCost);

        // The text is set only after build() because the custom layout's views exist only once the
        // dialog is built.
        final MaterialDialog dialog = builder.build();
        ((TextView) dialog.getView().findViewById(R.id.dialogText)).setText(text);

        return dialog;
    }

    /**
     * Bus subscribers read this payload, which holds references to the values passed in and the
     * live CheckBox view.
     */
    public class DialogConfirmEvent {

        private CheckBox mCheckBox;
        private MailingType mMailingType;
        private Channel mSelectedChannel;
        private PersistentObject mDocument;
        private Contact mSendToContact;

        public DialogConfirmEvent(final CheckBox checkBox, final MailingType mailingType,
                final Channel selectedChannel, final PersistentObject document, final Contact sendToContact) {

            mCheckBox = checkBox;
            mMailingType = mailingType;
            mSelectedChannel = selectedChannel;
            mDocument = document;
            mSendToContact = sendToContact;
        }

        public MailingType getmMailingType() {
            return mMailingType;
        }

        public Channel getSelectedChannel() {
            return mSelectedChannel;
        }

        /**
         * This reads the box when it is called, so a subscriber sees the state at the moment it
         * asks rather than a value frozen when the event was posted.
         */
        public boolean getCheckboxValue() {
            return mCheckBox.isChecked();
        }

        public CheckBox getCheckbox() {
            return mCheckBox;
        }

        public PersistentObject getDocument() {
            return mDocument;
        }

        public Contact getSendToContact() {
            return mSendToContact;
        }
    }
}
