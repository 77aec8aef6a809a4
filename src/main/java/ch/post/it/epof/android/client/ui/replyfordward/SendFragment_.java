/*
 * Extends SendFragment to wire up its lifecycle: onCreate runs init_, which registers this
 * fragment for view callbacks, reads draft, document and contact from the arguments, and fetches
 * the device-info and document-manager instances. onCreateView keeps or inflates the layout, and
 * onViewCreated then triggers onViewChanged, which finds every view, attaches the button listeners
 * and finally calls afterViewInitialized. onDestroyView clears all view references so a later view
 * creation starts fresh. The nested builder stores the same three arguments under the keys that
 * injectFragmentArguments_ reads back.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Contact;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.process.document.DocumentManager_;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SendFragment_
    extends SendFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys; they match the literals used by injectFragmentArguments_ and the builder
     * setters.
     */
    public final static String M_DOCUMENT_ARG = "mDocument";
    public final static String M_DRAFT_ARG = "mDraft";
    public final static String M_CONTACT_ARG = "mContact";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier as the current one so that
        // registerOnViewChangedListener inside init_ registers into it. The previous notifier is
        // restored afterwards so other components are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the injected arguments and managers are already set when
        // SendFragment's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so lookups made outside the
        // view's lifetime yield null rather than failing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass wins; fragment_send is inflated only when it returns
        // null. attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_send, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping these references after the view is gone stops the fragment from keeping a
        // destroyed hierarchy alive; onViewChanged assigns them again when a new view is created.
        contentView_ = null;
        mReceiverView = null;
        mSubjectView = null;
        mMailingChannelView = null;
        mCostsView = null;
        mFollowingCreditView = null;
        mPreviewButton = null;
        mLoadAccountButton = null;
        mSendAsMailButton = null;
        mInsufficientCreditContainer = null;
        mWarningText = null;
        mContactInfo = null;
        mContactInfoPhoneContainer = null;
        mPhoneLayout = null;
        mPhone = null;
        mSubmitPhone = null;
        mContactInfoEmailContainer = null;
        mEmailLayout = null;
        mEmail = null;
        mSubmitEmail = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mDeviseInfo = EpofDeviceInfo_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        // Without this, onCreateOptionsMenu and onOptionsItemSelected would never be called for
        // this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the listener registered in init_. contentView_ is already set by
        // this point, so internalFindViewById can resolve ids.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SendFragment_.FragmentBuilder_ builder() {
        return new SendFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup returns null if the id is absent from the layout; only the three buttons are
        // null-checked before use.
        mReceiverView = ((TextView) hasViews.internalFindViewById(R.id.fragment_send_receiver));
        mSubjectView = ((TextView) hasViews.internalFindViewById(R.id.fragment_send_subject));
        mMailingChannelView = ((TextView) hasViews.internalFindViewById(R.id.fragment_send_mailing_channel));
        mCostsView = ((TextView) hasViews.internalFindViewById(R.id.fragment_send_costs));
        mFollowingCreditView = ((TextView) hasViews.internalFindViewById(R.id.fragment_send_following_credit));
        mPreviewButton = ((Button) hasViews.internalFindViewById(R.id.button_preview));
        mLoadAccountButton = ((Button) hasViews.internalFindViewById(R.id.button_load_account));
        mSendAsMailButton = ((Button) hasViews.internalFindViewById(R.id.button_send_email));
        mInsufficientCreditContainer = hasViews.internalFindViewById(R.id.insufficient_credit_container);
        mWarningText = ((TextView) hasViews.internalFindViewById(R.id.send_warning_text));
        mContactInfo = ((ViewGroup) hasViews.internalFindViewById(R.id.contact_info));
        mContactInfoPhoneContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.contact_info_phone_container));
        mPhoneLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.contact_info_phone_layout));
        mPhone = ((EditText) hasViews.internalFindViewById(R.id.contact_info_phone_name));
        mSubmitPhone = ((CheckBox) hasViews.internalFindViewById(R.id.contact_info_submit_phone));
        mContactInfoEmailContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.contact_info_email_container));
        mEmailLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.contact_info_email_layout));
        mEmail = ((EditText) hasViews.internalFindViewById(R.id.contact_info_email_name));
        mSubmitEmail = ((CheckBox) hasViews.internalFindViewById(R.id.contact_info_submit_email));
        if (mPreviewButton!= null) {
            mPreviewButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    previewButtonClick();
                }

            }
            );
        }
        if (mLoadAccountButton!= null) {
            mLoadAccountButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    loadAccountClick();
                }

            }
            );
        }
        if (mSendAsMailButton!= null) {
            mSendAsMailButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    sendAsMailClick();
                }

            }
            );
        }
        // Called last so that every field is assigned and every click listener is attached before
        // the subclass logic runs.
        afterViewInitialized();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A key that is missing leaves the field at its current value; with no arguments at all,
        // none of the three fields is touched.
        if (args_!= null) {
            if (args_.containsKey("mDraft")) {
                mDraft = ((Draft) args_.getSerializable("mDraft"));
            }
            if (args_.containsKey("mDocument")) {
                mDocument = ((Document) args_.getSerializable("mDocument"));
            }
            if (args_.containsKey("mContact")) {
                mContact = ((Contact) args_.getSerializable("mContact"));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before the superclass call so the superclass sees the menu_send
        // items.
        menuInflater.inflate(R.menu.menu_send, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id_ = item.getItemId();
        switch (id_) {
            // Only the pay-and-send item is consumed here; every other item falls through to the
            // superclass.
            case R.id.action_pay_and_send:
                payAndSend();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void validateEditTextNotNull(final TextInputLayout inputLayout, final EditText input, final boolean isChecked) {
        // Routes the superclass validation through UiThreadExecutor with zero delay, so callers on
        // background threads can request the UI change.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SendFragment_ .super.validateEditTextNotNull(inputLayout, input, isChecked);
            }

        }
        , 0L);
    }

    @Override
    protected void setEditTextReadOnly(final EditText editText, final boolean enabled) {
        // Same UI-thread routing as validateEditTextNotNull, applied to the read-only toggle.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SendFragment_ .super.setEditTextReadOnly(editText, enabled);
            }

        }
        , 0L);
    }

    /**
     * Collects arguments in the inherited args Bundle; build attaches them to a new SendFragment_,
     * so they are available when onCreate injects them.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<SendFragment_.FragmentBuilder_, SendFragment>
    {


        @Override
        public SendFragment build() {
            SendFragment_ fragment_ = new SendFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public SendFragment_.FragmentBuilder_ mDraft(Draft mDraft) {
            // Each setter overwrites any earlier value under the same key and returns the builder
            // so calls can be chained.
            args.putSerializable("mDraft", mDraft);
            return this;
        }

        public SendFragment_.FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable("mDocument", mDocument);
            return this;
        }

        public SendFragment_.FragmentBuilder_ mContact(Contact mContact) {
            args.putSerializable("mContact", mContact);
            return this;
        }

    }

}
