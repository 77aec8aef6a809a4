/*
 * Shows a draft's receiver, subject, channel, price and remaining credit for confirmation, then
 * pays for and sends it. afterViewInitialized fills the views. For a business reply sent by
 * platform or letter with enough credit, it also offers the user's phone and email as
 * checkbox-gated fields. Each edit or toggle revalidates and invalidates the options menu, so
 * onPrepareOptionsMenu decides whether pay-and-send shows. payAndSend copies those fields into the
 * draft and starts the send task, whose result comes back through the event bus while the fragment
 * is resumed and is passed to the host activity through SendFragmentListener.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import ch.post.it.epof.android.client.EpofConfiguration;
import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.ConnectivityChangedEvent;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.base.EpofDeviceInfo;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.domain.model.MailingChannelType;
import ch.post.it.epof.android.client.domain.model.MailingType;
import ch.post.it.epof.android.client.domain.model.ResolvedContactType;
import ch.post.it.epof.android.client.domain.model.User;
import ch.post.it.epof.android.client.exception.EpofException;
import ch.post.it.epof.android.client.process.document.DocumentManager;
import ch.post.it.epof.android.client.tasks.SendTask_;
import ch.post.it.epof.android.client.tasks.result.SendTaskResult;
import ch.post.it.epof.android.client.ui.base.BaseFragment;
import ch.post.it.epof.android.client.ui.document.broadcast.MailBroadcast_;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendFragment
    extends BaseFragment
{

    private static final Logger LOGGER = LoggerFactory.getLogger(SendFragment.class);

    /**
     * The host activity, cast in onAttachToContext and cleared in onDetach. A callback that runs
     * while detached finds it null.
     */
    private SendFragment.SendFragmentListener mListener;

    TextView mReceiverView;

    TextView mSubjectView;

    TextView mMailingChannelView;

    TextView mCostsView;

    TextView mFollowingCreditView;

    View mInsufficientCreditContainer;

    Button mSendAsMailButton;

    Button mLoadAccountButton;

    Button mPreviewButton;

    TextView mWarningText;

    ViewGroup mContactInfo;

    ViewGroup mContactInfoPhoneContainer;

    ViewGroup mContactInfoEmailContainer;

    CheckBox mSubmitEmail;

    CheckBox mSubmitPhone;

    protected EditText mPhone;

    protected TextInputLayout mPhoneLayout;

    protected EditText mEmail;

    protected TextInputLayout mEmailLayout;

    Draft mDraft;

    Document mDocument;

    Contact mContact;

    EpofDeviceInfo mDeviseInfo;

    DocumentManager mDocumentManager;

    @Override
    protected void onAttachToContext(Context context) {
        super.onAttachToContext(context);
        try {
            // Fails at attach time with the host's name and the interface it lacks, rather than at
            // the first callback.
            mListener = ((SendFragment.SendFragmentListener) context);
        } catch (ClassCastException e) {
            throw new ClassCastException((context.toString()+" must implement ")+SendFragment.SendFragmentListener.class.getSimpleName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void previewButtonClick() {
        try {
            // The document is fetched anew by draft id, and when none is found the click does
            // nothing. A lookup failure is only logged.
            Document previewDocument = mDocumentManager.getDocument(mDraft.getDraftId());
            if (previewDocument!= null) {
                // Copies the checkbox fields into the draft first, so the preview shows what would
                // be sent.
                formValuesToDraft();
                mListener.onShowPreview(mDraft, previewDocument);
            }
        } catch (EpofException e) {
            EpofLog.e(LOGGER, "Reload document failed", e);
        }
    }

    void loadAccountClick() {
        // Opens the configured top-up address in whatever app handles a VIEW intent for it.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(EpofConfiguration.getLoadAccountUrl())));
    }

    void sendAsMailClick() {
        try {
            // Only a reply or forward hands on a document; a new message sends its draft's, as the preview shows it.
            MailBroadcast_.getInstance_(getActivity()).sendWithMail((mDocument != null) ? mDocument : mDocumentManager.getDocument(mDraft.getDraftId()), mDraft);
        } catch (EpofException e) {
            EpofLog.e(LOGGER, "Reload document failed", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so send results and connectivity events
        // that arrive while paused are not delivered to this fragment.
        EpofApplication.getEventBus().register(this);
    }

    @Override
    public void onPause() {
        EpofApplication.getEventBus().unregister(this);
        super.onPause();
    }

    void afterViewInitialized() {
        setHasOptionsMenu(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        boolean isSufficientCredit;
        if (mDraft.hasWarnings()) {
            showWarningMessages(mDraft.getWarnings());
        } else {
            mWarningText.setVisibility(View.GONE);
        }
        final Contact sendToContact = mDraft.getSendToContact();
        mReceiverView.setText(sendToContact.getFormattedContact());
        mSubjectView.setText(mDraft.getSubject());
        mMailingChannelView.setText(mDraft.getMailingChannelType().toString());
        mCostsView.setText(getString(R.string.saldo_value, mDraft.getDocumentPrice()));
        mFollowingCreditView.setText(getString(R.string.chf_value, mDraft.getCreditFollowingTransaction()));
        // A negative remaining credit means the price exceeds the balance. For example, a credit
        // of -2.50 shows the insufficient-credit box and offers send-as-mail only when the
        // receiver has an email.
        isSufficientCredit = (mDraft.getCreditFollowingTransaction() >= 0);
        if (isSufficientCredit) {
            mInsufficientCreditContainer.setVisibility(View.GONE);
        } else {
            mInsufficientCreditContainer.setVisibility(View.VISIBLE);
            mSendAsMailButton.setVisibility((sendToContact.hasEmail() ? View.VISIBLE : View.GONE));
        }
        final User currentUser = EpofApplication.getCurrentUser();
        // The contact section needs all four conditions: a reply, a business receiver, the
        // platform or letter channel, and enough credit. Otherwise the section is hidden.
        if (((mDraft.getMailingType() == MailingType.Reply)
            && (sendToContact.getResolvedContactType() == ResolvedContactType.Business))&&
            ((mDraft.getMailingChannelType() == MailingChannelType.Platform) || (mDraft.getMailingChannelType() == MailingChannelType.Letter))&&isSufficientCredit) {
            mContactInfo.setVisibility(View.VISIBLE);
            mContactInfoPhoneContainer.setVisibility(View.VISIBLE);
            mPhone.setText(currentUser.getPhone());
            mPhone.addTextChangedListener(new AfterTextChangedWatcher() {


                public void afterTextChanged(Editable editable) {
                    validateEditTextNotNull(mPhoneLayout, mPhone, mSubmitPhone.isChecked());
                }

            }
            );
            // The box starts ticked only when the user has a stored phone, so an empty number does
            // not start out in error.
            mSubmitPhone.setChecked((!StringUtils.isEmpty(currentUser.getPhone())));
            mSubmitPhone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    setEditTextReadOnly(mPhone, checked);
                    validateEditTextNotNull(mPhoneLayout, mPhone, checked);
                }

            }
            );
            // Applies the initial check state once, since the listener fires only on later
            // changes.
            setEditTextReadOnly(mPhone, mSubmitPhone.isChecked());
            validateEditTextNotNull(mPhoneLayout, mPhone, mSubmitPhone.isChecked());
            mContactInfoEmailContainer.setVisibility(View.VISIBLE);
            mEmail.setText(currentUser.getEmail());
            mEmail.addTextChangedListener(new AfterTextChangedWatcher() {


                public void afterTextChanged(Editable editable) {
                    validateEditTextNotNull(mEmailLayout, mEmail, mSubmitEmail.isChecked());
                }

            }
            );
            // Same rule as the phone: the box starts ticked only when a stored email exists.
            mSubmitEmail.setChecked((!TextUtils.isEmpty(currentUser.getEmail())));
            mSubmitEmail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    setEditTextReadOnly(mEmail, checked);
                    validateEditTextNotNull(mEmailLayout, mEmail, checked);
                }

            }
            );
            setEditTextReadOnly(mEmail, mSubmitEmail.isChecked());
            validateEditTextNotNull(mEmailLayout, mEmail, mSubmitEmail.isChecked());
        } else {
            mContactInfo.setVisibility(View.GONE);
        }
    }

    protected void validateEditTextNotNull(TextInputLayout editTextLayout, EditText editText, boolean checked) {
        if (!checked) {
            // An unticked field is not submitted, so it never shows an error.
            editTextLayout.setError(null);
        } else {
            if ((editText.getText()!= null)&& (!editText.getText().toString().isEmpty())) {
                editTextLayout.setError(null);
            } else {
                editTextLayout.setError(getString(R.string.error_field_cannot_be_empty));
            }
        }
        // Makes the menu be rebuilt, so onPrepareOptionsMenu reconsiders pay-and-send after every
        // edit or toggle.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Despite the name, true makes the field clickable, focusable and enabled, while false
     * disables it. A ticked box therefore means an editable field.
     */
    protected void setEditTextReadOnly(EditText textView, boolean enabled) {
        textView.setClickable(enabled);
        textView.setCursorVisible(enabled);
        textView.setFocusable(enabled);
        textView.setFocusableInTouchMode(enabled);
        textView.setEnabled(enabled);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem payAndSendAction = menu.findItem(R.id.action_pay_and_send);
        if (payAndSendAction!= null) {
            // Pay-and-send appears only with network, non-negative credit and no error on any
            // ticked phone or email field. For example, a ticked email box with an empty field
            // hides it.
            boolean payAndSendPossible = (mDraft.getCreditFollowingTransaction() >= 0);
            payAndSendPossible = (payAndSendPossible&&((mEmailLayout.getError() == null)||(!mSubmitEmail.isChecked())));
            payAndSendPossible = (payAndSendPossible&&((mPhoneLayout.getError() == null)||(!mSubmitPhone.isChecked())));
            payAndSendAction.setVisible(((mDeviseInfo.isNetworkAvailable()&&payAndSendPossible)));
        }
    }

    public void payAndSend() {
        // The draft must carry the form values before the task takes it.
        formValuesToDraft();
        // The outcome arrives later as a SendTaskResult through onEvent.
        SendTask_.getInstance_(getActivity()).execute(mDraft);
    }

    private void formValuesToDraft() {
        // An unticked box only clears the submit flag and leaves any earlier email or phone on the
        // draft unchanged.
        if (mSubmitEmail.isChecked()) {
            mDraft.setEmail(mEmail.getText().toString());
            mDraft.setSubmitEmail(true);
        } else {
            mDraft.setSubmitEmail(false);
        }
        if (mSubmitPhone.isChecked()) {
            mDraft.setPhone(mPhone.getText().toString());
            mDraft.setSubmitPhone(true);
        } else {
            mDraft.setSubmitPhone(false);
        }
    }

    public void onEvent(SendTaskResult event) {
        if (event.isSucceeded()) {
            // The host then finishes with RESULT_OK. On failure the screen stays open and shows an
            // alert.
            mListener.onSent();
        } else {
            showAlert(getString(R.string.action_send_document_title), getString(R.string.action_send_document_failed));
        }
    }

    public void onEvent(ConnectivityChangedEvent event) {
        // Network availability is one of the pay-and-send conditions, so the menu is rebuilt on
        // every connectivity change.
        getActivity().invalidateOptionsMenu();
    }

    private void showWarningMessages(List<String> warnings) {
        int count = warnings.size();
        // An empty list leaves the warning view as it is.
        if (count > 0) {
            StringBuilder text = new StringBuilder();
            // Joins the warnings with the platform line separator and adds none after the last.
            // Two warnings A and B give A, separator, B.
            for (int i = 0; i < count; i ++) {
                text.append(warnings.get(i));
                if (i < (count-1)) {
                    text.append(System.getProperty("line.separator"));
                }
            }
            mWarningText.setText(text.toString());
            mWarningText.setVisibility(View.VISIBLE);
        }
    }

    public interface SendFragmentListener {


        void onShowPreview(Draft draft, Document document);

        void onSent();

    }

}
