/*
 * Wires DocumentInfoFragment to its layout, arguments and presenter through the AndroidAnnotations
 * view-notification API. In onCreate this fragment's own notifier is made current so that init_
 * registers the fragment as its listener, reads the "mDocument" and "mMail" arguments into fields
 * and obtains a presenter. onCreateView keeps the root view in contentView_, and onViewCreated
 * fires the notifier, which calls onViewChanged. onViewChanged looks up every widget in
 * contentView_, attaches click handlers and finally calls afterViewInit. onDestroyView drops all
 * those references again, and FragmentBuilder_ creates instances whose arguments feed
 * injectFragmentArguments_.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentInfoFragment_
    extends DocumentInfoFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Argument keys for the document and the optional mail; injectFragmentArguments_,
     * FragmentBuilder_ and the presenter's saved state all use these same strings as literals, so
     * renaming one means changing all of them.
     */
    public final static String M_DOCUMENT_ARG = "mDocument";
    public final static String M_MAIL_ARG = "mMail";
    /**
     * Root view of the fragment, set from onCreateView until onDestroyView and null outside that
     * span, which makes internalFindViewById return null then.
     */
    private View contentView_;
    /**
     * Notifier owned by this instance; only listeners registered while it is the current notifier
     * receive the notifyViewChanged call made in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped so that registerOnViewChangedListener in init_ binds to
        // this fragment's notifier, and the previous one is put back afterwards. init_ runs before
        // super.onCreate, so mDocument, mMail and mPresenter are already set when the parent's
        // onCreate uses them.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup used by onViewChanged; it searches only contentView_, so any call before onCreateView
     * or after onDestroyView yields null instead of throwing.
     */
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent may build its own view; only when it returns null is fragment_information
        // inflated, with attachToRoot false because the fragment host attaches the returned view
        // itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_information, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent tears down first while the views still exist; then every view reference is
        // cleared so that a fragment outliving its view, for example on the back stack, does not
        // keep the old hierarchy reachable.
        super.onDestroyView();
        contentView_ = null;
        mEditInformationButton = null;
        mSenderDescription = null;
        mSubjectDescription = null;
        mDateDescription = null;
        mSizeDescription = null;
        mCategoryDescription = null;
        mDocumentIsAvailableOffline = null;
        mInformationEmailToContainer = null;
        mEmailTo = null;
        mInformationEmailCcContainer = null;
        mEmailCc = null;
        mInformationEmailBccContainer = null;
        mEmailBcc = null;
        mInformation_contains_payment_info_container = null;
        mPaymentInfo = null;
        mInformation_spb_status_info_container = null;
        mSpbStatusInfo = null;
        mInformation_spb_shipmentNumber_info_container = null;
        mSpbShipmentNumberInfo = null;
        mInformation_spb_type_info_container = null;
        mSpbTypeInfo = null;
        mInformation_spb_shipping_info_container = null;
        mSpbShippingInfo = null;
        mUploaderContainer = null;
        mUploaderDescription = null;
        mFilenameContainer = null;
        mFilenameDescription = null;
        mMimetypeContainer = null;
        mMimetypeDescription = null;
        mInformationTagsEmptyView = null;
        mInformationTagsView = null;
        mInformationTagContainer = null;
        mRepliedContainer = null;
        mRepliedDescription = null;
        mForwardedContainer = null;
        mForwardedDescription = null;
        mOfflineWhiteSpace = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // getInstance_ constructs a new presenter on each call, so every onCreate gets a fresh
        // presenter bound to the hosting activity as its Context.
        mPresenter = DocumentInfoPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, when contentView_ is already set, so the lookups
        // in onViewChanged find the inflated widgets.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Typical use: builder().mDocument(document).mMail(mail).build() gives a fragment whose
     * arguments are read again in onCreate.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to its widget type: an id missing from the layout gives null, while
        // a different widget class under the same id throws ClassCastException.
        mEditInformationButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.button_edit_information));
        mSenderDescription = ((TextView) hasViews.internalFindViewById(R.id.information_sender_description));
        mSubjectDescription = ((TextView) hasViews.internalFindViewById(R.id.information_subject_description));
        mDateDescription = ((TextView) hasViews.internalFindViewById(R.id.information_date_description));
        mSizeDescription = ((TextView) hasViews.internalFindViewById(R.id.information_size_description));
        mCategoryDescription = ((TextView) hasViews.internalFindViewById(R.id.information_category_description));
        mDocumentIsAvailableOffline = ((CheckBox) hasViews.internalFindViewById(R.id.information_document_offline));
        mInformationEmailToContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_email_to_container));
        mEmailTo = ((TextView) hasViews.internalFindViewById(R.id.information_email_to));
        mInformationEmailCcContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_email_cc_container));
        mEmailCc = ((TextView) hasViews.internalFindViewById(R.id.information_email_cc));
        mInformationEmailBccContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_email_bcc_container));
        mEmailBcc = ((TextView) hasViews.internalFindViewById(R.id.information_email_bcc));
        mInformation_contains_payment_info_container = ((ViewGroup) hasViews.internalFindViewById(R.id.information_contains_payment_info_container));
        mPaymentInfo = ((TextView) hasViews.internalFindViewById(R.id.information_contains_payment_info_description));
        mInformation_spb_status_info_container = ((ViewGroup) hasViews.internalFindViewById(R.id.information_spb_status_info_container));
        mSpbStatusInfo = ((TextView) hasViews.internalFindViewById(R.id.information_spb_status_info_description));
        mInformation_spb_shipmentNumber_info_container = ((ViewGroup) hasViews.internalFindViewById(R.id.information_spb_shipmentNumber_info_container));
        mSpbShipmentNumberInfo = ((TextView) hasViews.internalFindViewById(R.id.information_spb_shipmentNumber_info_description));
        mInformation_spb_type_info_container = ((ViewGroup) hasViews.internalFindViewById(R.id.information_spb_type_info_container));
        mSpbTypeInfo = ((TextView) hasViews.internalFindViewById(R.id.information_spb_type_info_description));
        mInformation_spb_shipping_info_container = ((ViewGroup) hasViews.internalFindViewById(R.id.information_spb_shipping_info_container));
        mSpbShippingInfo = ((TextView) hasViews.internalFindViewById(R.id.information_spb_shipping_info_description));
        mUploaderContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_uploader_container));
        mUploaderDescription = ((TextView) hasViews.internalFindViewById(R.id.information_uploader_description));
        mFilenameContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_filename_container));
        mFilenameDescription = ((TextView) hasViews.internalFindViewById(R.id.information_filename_description));
        mMimetypeContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_mimetype_container));
        mMimetypeDescription = ((TextView) hasViews.internalFindViewById(R.id.information_mimetype_description));
        // Assigned without a cast; the type comes from the generic return type of
        // internalFindViewById.
        mInformationTagsEmptyView = hasViews.internalFindViewById(R.id.information_tags_empty_view);
        mInformationTagsView = ((EmptyRecyclerView) hasViews.internalFindViewById(R.id.information_tags_view));
        mInformationTagContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_tags_container));
        mRepliedContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_replied_container));
        mRepliedDescription = ((TextView) hasViews.internalFindViewById(R.id.information_replied_description));
        mForwardedContainer = ((ViewGroup) hasViews.internalFindViewById(R.id.information_forwarded_container));
        mForwardedDescription = ((TextView) hasViews.internalFindViewById(R.id.information_forwarded_description));
        mOfflineWhiteSpace = ((LinearLayout) hasViews.internalFindViewById(R.id.information_document_offline_white_space));
        // Handlers are attached only when the view exists, so layouts without the shipping row or
        // the edit button still bind; clicks forward to the parent's clickShippingInfo and
        // openEditView.
        if (mInformation_spb_shipping_info_container!= null) {
            mInformation_spb_shipping_info_container.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DocumentInfoFragment_.this.clickShippingInfo();
                }

            }
            );
        }
        if (mEditInformationButton!= null) {
            mEditInformationButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DocumentInfoFragment_.this.openEditView();
                }

            }
            );
        }
        // Runs last, after every field and listener is assigned, so the parent's setup can rely on
        // them.
        afterViewInit();
    }

    /**
     * Only keys that are present are read; a null bundle or an absent key leaves the field as it
     * was. A stored value of another Serializable type fails with ClassCastException at the cast.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey("mDocument")) {
                mDocument = ((Document) args_.getSerializable("mDocument"));
            }
            if (args_.containsKey("mMail")) {
                mMail = ((Mail) args_.getSerializable("mMail"));
            }
        }
    }

    /**
     * Builds the fragment from chained setters that fill the builder's argument bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, DocumentInfoFragment>
    {

        @Override
        public DocumentInfoFragment build() {
            // Always instantiates this subclass, so the argument injection and view binding above
            // apply even though the return type is DocumentInfoFragment.
            DocumentInfoFragment_ fragment_ = new DocumentInfoFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mDocument(Document mDocument) {
            args.putSerializable("mDocument", mDocument);
            return this;
        }

        public FragmentBuilder_ mMail(Mail mMail) {
            args.putSerializable("mMail", mMail);
            return this;
        }

    }

}
