/*
 * Read-only information screen for one document. The host fills mDocument and mMail as fragment
 * arguments, and the views are bound by id. onCreate hands both objects to DocumentInfoPresenter,
 * which drives the screen through this class's setters. Each optional setter writes its text and
 * shows the surrounding container, while its Invisible counterpart collapses that container. The
 * floating button opens the editor for a result. When the editor returns OK, onActivityResult
 * swaps in the returned document and mail and re-initialises the presenter. The offline checkbox
 * and the shipping-info click are forwarded to the presenter.
 */
package ch.post.it.epof.android.client.ui.document.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Mail;
import ch.post.it.epof.android.client.domain.model.Tag;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.document.tag.TagListInDetailAdapter;
import ch.post.it.epof.android.client.ui.layoutmanager.CustomLinearLayoutManager;
import ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails.SpbShippingOrderDetailsActivity_;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;
import ch.post.it.epof.android.client.utils.EpofLog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EFragment
public class DocumentInfoFragment extends MvpBaseFragment<DocumentInfoContract.Presenter> implements DocumentInfoContract.View {

    /**
     * Public request code for the editor activity. onActivityResult uses it to tell the editor's
     * result apart from the shipping-order result (42).
     */
    public static final int UPDATE_DOCUMENT_INFO_REQUEST_CODE = 41;
    private static final int ORDER_DETAILS_VIEW_REQUEST_CODE = 42;

    private static final Logger LOGGER = LoggerFactory
            .getLogger(DocumentInfoFragment.class);

    /**
     * Arguments passed in by the host. onActivityResult replaces them when the editor returns
     * changed copies, and later editor launches send the replaced values.
     */
    @FragmentArg
    protected Document mDocument;
    @FragmentArg
    protected Mail mMail;

    @ViewById(R.id.forwarded_container)
    protected ViewGroup mForwardedContainer;
    @ViewById(R.id.information_forwarded_description)
    protected TextView mForwardedDescription;
    @ViewById(R.id.replied_container)
    protected ViewGroup mRepliedContainer;
    @ViewById(R.id.information_replied_description)
    protected TextView mRepliedDescription;
    @ViewById(R.id.information_sender_description)
    protected TextView mSenderDescription;
    @ViewById(R.id.information_subject_description)
    protected TextView mSubjectDescription;
    @ViewById(R.id.information_date_description)
    protected TextView mDateDescription;
    @ViewById(R.id.information_size_description)
    protected TextView mSizeDescription;
    @ViewById(R.id.information_category_description)
    protected TextView mCategoryDescription;
    @ViewById(R.id.filename_container)
    protected ViewGroup mFilenameContainer;
    @ViewById(R.id.information_filename_description)
    protected TextView mFilenameDescription;
    @ViewById(R.id.mimetype_container)
    protected ViewGroup mMimetypeContainer;
    @ViewById(R.id.information_mimetype_description)
    protected TextView mMimetypeDescription;
    @ViewById(R.id.information_offline)
    protected CheckBox mDocumentIsAvailableOffline;
    @ViewById(R.id.offlineWhiteSpace)
    protected LinearLayout mOfflineWhiteSpace;
    @ViewById(R.id.information_tags)
    protected EmptyRecyclerView mInformationTagsView;
    @ViewById(R.id.information_tags_empty_view)
    protected View mInformationTagsEmptyView;
    @ViewById(R.id.information_tag_container)
    protected ViewGroup mInformationTagContainer;
    @ViewById(R.id.information_email_to_container)
    protected ViewGroup mInformationEmailToContainer;
    @ViewById(R.id.information_email_to)
    protected TextView mEmailTo;
    @ViewById(R.id.information_email_cc_container)
    protected ViewGroup mInformationEmailCcContainer;
    @ViewById(R.id.information_email_cc)
    protected TextView mEmailCc;
    @ViewById(R.id.information_email_bcc_container)
    protected ViewGroup mInformationEmailBccContainer;
    @ViewById(R.id.information_email_bcc)
    protected TextView mEmailBcc;
    @ViewById(R.id.information_contains_payment_info)
    protected TextView mPaymentInfo;
    @ViewById(R.id.uploader_container)
    protected ViewGroup mUploaderContainer;
    @ViewById(R.id.information_uploader_description)
    protected TextView mUploaderDescription;
    @ViewById(R.id.information_fab)
    protected FloatingActionButton mEditInformationButton;
    @ViewById(R.id.information_contains_payment_info_container)
    protected ViewGroup mInformation_contains_payment_info_container;

    @ViewById(R.id.information_spb_status_info)
    protected TextView mSpbStatusInfo;
    @ViewById(R.id.information_spb_shipmentNumber_info)
    protected TextView mSpbShipmentNumberInfo;
    @ViewById(R.id.information_spb_type_info)
    protected TextView mSpbTypeInfo;
    @ViewById(R.id.information_spb_shipping_info)
    protected TextView mSpbShippingInfo;

    @ViewById(R.id.information_spb_status_info_container)
    protected ViewGroup mInformation_spb_status_info_container;
    @ViewById(R.id.information_spb_shipmentNumber_info_container)
    protected ViewGroup mInformation_spb_shipmentNumber_info_container;
    @ViewById(R.id.information_spb_type_info_container)
    protected ViewGroup mInformation_spb_type_info_container;
    @ViewById(R.id.information_spb_shipping_info_container)
    protected ViewGroup mInformation_spb_shipping_info_container;




    /**
     * Injected presenter; getPresenter returns it to the base class and to this fragment.
     */
    @Bean
    protected DocumentInfoPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is initialised with the arguments first; restore then receives the saved
        // bundle, which is null on first creation.
        getPresenter().initPresenter(this, mDocument, mMail);
        getPresenter().restorePresenterState(savedInstanceState);
    }

    @AfterViews
    protected void afterViewInit() {
        // Logs the document's shipping order id when the views are ready.
        EpofLog.i(LOGGER, "--> afterViewInit( shippingOrderId : " + mDocument.getShippingOrderId());

        setHasOptionsMenu(true);
        //Setup UI: Title is always "Information"
        if (getActionBar() != null) {
            getActionBar().setTitle(R.string.information);
            // Display back arrow in activity bar.
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The listener is attached only here. From then on, any programmatic setOfflineChecked
        // that changes the checkbox state also reaches changeOfflineMode.
        mDocumentIsAvailableOffline.setOnCheckedChangeListener(onOfflineCheckChangeListener());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the editor is handled. Each of the two keys is optional: a
        // missing key keeps the current object, and the presenter is then re-initialised with
        // whatever is current.
        if (requestCode == UPDATE_DOCUMENT_INFO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    if (bundle.containsKey("mMail")) {
                        mMail = (Mail) bundle.getSerializable("mMail");
                    }
                    if (bundle.containsKey("mDocument")) {
                        mDocument = (Document) bundle.getSerializable("mDocument");
                    }
                    getPresenter().initPresenter(this, mDocument, mMail);
                }
            }
        } else if (requestCode == ORDER_DETAILS_VIEW_REQUEST_CODE) {
            // A result from the shipping order details screen is only logged; nothing is reloaded
            // here.
            EpofLog.i(LOGGER, "--> onActivityResult( shippingOrder "+ requestCode + "... refresh it...");
        }
    }

    @Override
    public AppCompatActivity getMvpActivity() {
        // Assumes the hosting activity is an AppCompatActivity; any other host fails this cast.
        return (AppCompatActivity) getActivity();
    }

    @Override
    protected DocumentInfoContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setSenderText(String text) {
        mSenderDescription.setText(text);
    }

    @Override
    public void setSubjectText(String text) {
        mSubjectDescription.setText(text);
    }

    /**
     * Like the other optional rows, setting the text also makes the row visible, and the matching
     * Invisible method hides it with GONE so that it takes no space.
     */
    @Override
    public void setEmailToText(String text) {
        mEmailTo.setText(text);
        mInformationEmailToContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmailToInfoInvisible() {
        mInformationEmailToContainer.setVisibility(View.GONE);
    }

    @Override
    public void setEmailCcText(String text) {
        mEmailCc.setText(text);
        mInformationEmailCcContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmailCcInfoInvisible() {
        mInformationEmailCcContainer.setVisibility(View.GONE);
    }

    @Override
    public void setEmailBccText(String text) {
        mEmailBcc.setText(text);
        mInformationEmailBccContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEmailBccInfoInvisible() {
        mInformationEmailBccContainer.setVisibility(View.GONE);
    }

    @Override
    public void setUploaderText(String text) {
        mUploaderDescription.setText(text);
        mUploaderContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUploaderInfoInvisible() {
        mUploaderContainer.setVisibility(View.GONE);
    }

    @Override
    public void setFileNameText(String text) {
        mFilenameDescription.setText(text);
        mFilenameContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFileInfoInvisible() {
        mFilenameContainer.setVisibility(View.GONE);
    }

    @Override
    public void setMimeTypeText(String text) {
        mMimetypeDescription.setText(text);
        mMimetypeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setMimeTypeInfoInvisible() {
        mMimetypeContainer.setVisibility(View.GONE);
    }

    /**
     * Date, size and category have no container toggle; their rows keep whatever visibility the
     * layout gives them.
     */
    @Override
    public void setDateText(String text) {
        mDateDescription.setText(text);
    }

    @Override
    public void setSizeText(String text) {
        mSizeDescription.setText(text);
    }

    @Override
    public void setCategoryText(String text) {
        mCategoryDescription.setText(text);
    }

    @Override
    public void setOfflineChecked(boolean checked) {
        // Because the listener is attached in afterViewInit, a state change made here also calls
        // changeOfflineMode on the presenter.
        mDocumentIsAvailableOffline.setChecked(checked);
    }

    @Override
    public void setPaymentInfoText(String text) {
        mPaymentInfo.setText(text);
        mInformation_contains_payment_info_container.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPaymentInfoInvisible() {
        mInformation_contains_payment_info_container.setVisibility(View.GONE);
    }

/**
 * Fills and shows status, shipment number and type together. The shipping row is shown separately
 * by setSwissPostBoxShippingOrderText, while setSwissPostBoxInfoInvisible hides all four.
 */
@Override
public void setSwissPostBoxInfo(String spbStatusInfo, String spbShipmentNumberInfo, String spbTypeInfo) {
    mSpbStatusInfo.setText(spbStatusInfo);
    mInformation_spb_status_info_container.setVisibility(View.VISIBLE);
    mSpbShipmentNumberInfo.setText(spbShipmentNumberInfo);
    mInformation_spb_shipmentNumber_info_container.setVisibility(View.VISIBLE);
    mSpbTypeInfo.setText(spbTypeInfo);
    mInformation_spb_type_info_container.setVisibility(View.VISIBLE);
}

@Override
public void setSwissPostBoxShippingOrderText(String spbShippingInfo) {
    mSpbShippingInfo.setText(spbShippingInfo);
    mInformation_spb_shipping_info_container.setVisibility(View.VISIBLE);
}

@Override
public void setSwissPostBoxInfoInvisible() {
    mInformation_spb_status_info_container.setVisibility(View.GONE);
    mInformation_spb_shipmentNumber_info_container.setVisibility(View.GONE);
    mInformation_spb_type_info_container.setVisibility(View.GONE);
    mInformation_spb_shipping_info_container.setVisibility(View.GONE);
}

@Override
    public void setTags(List<Tag> tags) {
        //Setup the tags
        mInformationTagContainer.setVisibility(View.VISIBLE);
        // A new adapter is built on each call, over a copy of the given tag list.
        TagListInDetailAdapter infoTagListAdapter = new TagListInDetailAdapter();
        infoTagListAdapter.init(new ArrayList<Tag>(tags));
        // Each call installs a new layout manager and adapter, so repeated calls replace the list
        // rather than add to it.
        mInformationTagsView.setHasFixedSize(true);
        mInformationTagsView.setLayoutManager(new CustomLinearLayoutManager(getActivity()));
        mInformationTagsView.setAdapter(infoTagListAdapter);
        // The empty view takes over when the given list has no tags, while the container itself
        // stays visible.
        mInformationTagsView.setEmptyView(mInformationTagsEmptyView);
    }

    @Override
    public void setTagsInvisible() {
        mInformationTagContainer.setVisibility(View.GONE);
    }

    @Override
    public void setRepliedText(String text) {
        mRepliedDescription.setText(text);
        mRepliedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setRepliedInvisible() {
        mRepliedContainer.setVisibility(View.GONE);
    }

    @Override
    public void setForwardedText(String text) {
        mForwardedDescription.setText(text);
        mForwardedContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setForwardedInvisible() {
        mForwardedContainer.setVisibility(View.GONE);
    }

    @Override
    public void setOfflineWhiteSpaceIfNecessary() {
        // The spacer shows only when tags, replied and forwarded rows are all hidden. Their
        // setters must run first, or the spacer reflects stale visibility. Example: tags visible
        // and the other two gone gives a hidden spacer.
        if (mInformationTagContainer.getVisibility() == View.GONE &&
                mRepliedContainer.getVisibility() == View.GONE &&
                mForwardedContainer.getVisibility() == View.GONE) {
            mOfflineWhiteSpace.setVisibility(View.VISIBLE);
        } else {
            mOfflineWhiteSpace.setVisibility(View.GONE);
        }
    }

    ////////////////////////////////
    //     SHIPPING ORDER INFO
    ///////////////////////////////
    @Override
    public void openShippingInfoView(SwissPostBoxShippingOrderDto dto) {
        // Opens the shipping order details with the given DTO. Its result comes back under
        // ORDER_DETAILS_VIEW_REQUEST_CODE.
        SpbShippingOrderDetailsActivity_.intent(this).mShippingOrderDto(dto)
                .startForResult(ORDER_DETAILS_VIEW_REQUEST_CODE);
    }

    @Click(R.id.shippingInfoContainer)
    public void clickShippingInfo() {
        // The presenter decides what to open. openShippingInfoView is the view method that starts
        // the details screen.
        getPresenter().openShippingInfoView();
    }

    // ----------------------------------
    // Protected methods
    // ----------------------------------

    @Click(R.id.information_fab)
    protected void openEditView() {
        openDocumentInfoEditorActivity();
    }

    protected CompoundButton.OnCheckedChangeListener onOfflineCheckChangeListener() {
        // Each call returns a new listener that passes the new checked state straight to the
        // presenter.
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                getPresenter().changeOfflineMode(isChecked);
            }
        };
    }

    // ----------------------------------
    // Private methods
    // ----------------------------------

    private void openDocumentInfoEditorActivity() {
        // Passes the current document and mail. A result that comes back under
        // UPDATE_DOCUMENT_INFO_REQUEST_CODE is unpacked in onActivityResult.
        DocumentInfoEditorActivity_.intent(this)
                .mDocument(mDocument)
                .mMail(mMail)
                .startForResult(UPDATE_DOCUMENT_INFO_REQUEST_CODE);
    }

    /**
     * Returns the current document, which is the editor's returned copy after a successful edit.
     */
    public Document getDocument() {
        return mDocument;
    }
}
