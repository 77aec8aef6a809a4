/*
 * Subclasses the fragment to carry out its AndroidAnnotations wiring. onCreate injects the sender
 * DTO argument, obtains the presenter and enables the options menu before the parent onCreate
 * runs. onViewCreated fires the notifier, so onViewChanged binds every view, attaches the two
 * click handlers and calls init. onDestroyView drops the view references, and FragmentBuilder_
 * packs the DTO into the arguments under the key the injector reads.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.addressmatching;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderAddressMatchingFragment_
        extends GkSenderAddressMatchingFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Shared by FragmentBuilder_.mGkSenderDto and injectFragmentArguments_, so both rely on this
     * exact key.
     */
    public static final String M_GK_SENDER_DTO_ARG = "mGkSenderDto";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        // Must run before super.onCreate: the parent's onCreate calls getPresenter().initPresenter
        // with mGkSenderDto, and init_ is what fills both in. Reversing the order would leave
        // getPresenter() returning null.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, so lookups then yield null
        // fields.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The parent may supply its own view; only when it returns null is the annotated layout
        // inflated, without attaching it to the container, as fragments require.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_address_matching,
                    container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing every bound view releases the old hierarchy while the fragment object itself
        // lives on; the next onViewChanged binds them again.
        contentView_ = null;
        mAddressMatchingMaskView = null;
        mAddressMatchingDescriptionTextView = null;
        mAddressMatchingIndividualSenderTextView = null;
        mAddressMatchingVerificationView = null;
        mAddressMatchingPKAddressTextView = null;
        mAddressMatchingQuestionTextView = null;
        mAddressMatchingCheckTextView = null;
        mAddressMatchingMailBtn = null;
        mAddressMatchingGKAddressTextView = null;
        mAddressMatchinDocLinkBtn = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // The presenter instance comes from GkSenderAddressMatchingPresenter_.getInstance_, with
        // the host activity as context.
        mPresenter = GkSenderAddressMatchingPresenter_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires once contentView_ exists, so internalFindViewById can resolve ids against it.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAddressMatchingMaskView = hasViews.internalFindViewById(R.id.gksender_address_matching_mask);
        mAddressMatchingDescriptionTextView = hasViews.internalFindViewById(R.id.gksender_address_matching_description);
        mAddressMatchingIndividualSenderTextView = hasViews.internalFindViewById(R.id.gksender_address_matching_individual_sender_text);
        mAddressMatchingVerificationView = hasViews.internalFindViewById(R.id.gksender_address_matching_verification_view);
        mAddressMatchingPKAddressTextView = hasViews.internalFindViewById(R.id.gksender_address_matching_pk_address);
        mAddressMatchingQuestionTextView = hasViews.internalFindViewById(R.id.gksender_address_matching_address_question);
        mAddressMatchingCheckTextView = hasViews.internalFindViewById(R.id.gksender_address_matching_address_check);
        mAddressMatchingMailBtn = hasViews.internalFindViewById(R.id.gksender_address_matching_mail_btn);
        mAddressMatchingGKAddressTextView = hasViews.internalFindViewById(R.id.gksender_address_matching_gk_address);
        mAddressMatchinDocLinkBtn = hasViews.internalFindViewById(R.id.gksender_address_matching_doc_link_btn);
        // Click handlers are attached only to buttons the layout actually contains.
        if (mAddressMatchingMailBtn != null) {
            mAddressMatchingMailBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GkSenderAddressMatchingFragment_.this.clickOnEmailBtn();
                }
            });
        }
        if (mAddressMatchinDocLinkBtn != null) {
            mAddressMatchinDocLinkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GkSenderAddressMatchingFragment_.this.clickOnPdfBtn();
                }
            });
        }

        // init runs last, so the mask view is already bound when it is hidden.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            if (args_.containsKey(M_GK_SENDER_DTO_ARG)) {
                mGkSenderDto = (GkSenderBaseDto) args_.getSerializable(
                        M_GK_SENDER_DTO_ARG);
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, GkSenderAddressMatchingFragment> {

        @Override
        public GkSenderAddressMatchingFragment build() {
            GkSenderAddressMatchingFragment_ fragment_ = new GkSenderAddressMatchingFragment_();
            // The builder's args bundle, including the DTO put into it, becomes the fragment's
            // arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mGkSenderDto(GkSenderBaseDto mGkSenderDto) {
            args.putSerializable(M_GK_SENDER_DTO_ARG, mGkSenderDto);
            return this;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated and mActionConfirm is bound before the parent call, whose
        // onCreateOptionsMenu calls setVisible on that item and would fail on null.
        menuInflater.inflate(R.menu.menu_bs_address_matching, menu);
        mActionConfirm = menu.findItem(R.id.action_confirm);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

}
