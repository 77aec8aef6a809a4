/*
 * Extends the fragment with argument reading, presenter creation, view inflation and view binding.
 * In onCreate, init_ reads the sender id and name from the arguments, creates a fresh presenter
 * for the host activity and enables the options menu, all before the base onCreate hands these
 * values to the presenter. Views are inflated in onCreateView, bound in onViewChanged when
 * onViewCreated notifies, and released in onDestroyView. The static builder creates the fragment
 * with its arguments bundle.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderPendingStatusFragment_
    extends GkSenderPendingStatusFragment
    implements HasViews, OnViewChangedListener
{

    public final static String M_GK_SPS_SENDER_ID_ARG = "mGkSpsSenderId";
    public final static String M_GK_SENDER_NAME_ARG = "mGkSenderName";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped so the listener registered in init_ goes into this
        // fragment's own notifier; it is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no content view, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass is used as is. Otherwise the pending-status layout is
        // inflated without being attached, leaving the container to the fragment framework.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_business_sender_pending_status, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // All view references are cleared together with the content view, and onViewChanged binds
        // them again the next time a view is created.
        contentView_ = null;
        mAddressMatchingDescriptionTextView = null;
        mAddressMatchingIndividualSenderTextView = null;
        mAddressMatchingVerificationView = null;
        mAddressMatchingPKAddressTextView = null;
        mAddressMatchingPendingText2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        // init_ runs before super.onCreate, so the arguments and the new presenter are in place
        // when the base onCreate calls initPresenter. A new presenter, built with the host
        // activity as its context, is created on every onCreate.
        mPresenter = GkSenderPendingStatusPresenter_.getInstance_(getActivity());
        // This enables onCreateOptionsMenu below, which supplies the action_complete item handled
        // by the base class.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means onViewChanged binds the views once the content
        // view is stored and returned from onCreateView.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GkSenderPendingStatusFragment_.FragmentBuilder_ builder() {
        return new GkSenderPendingStatusFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups go through internalFindViewById on the content view, so an id missing from the
        // layout leaves its field null.
        mAddressMatchingDescriptionTextView = ((TextView) hasViews.internalFindViewById(R.id.gksender_address_matching_description));
        mAddressMatchingIndividualSenderTextView = ((TextView) hasViews.internalFindViewById(R.id.gksender_address_matching_individual_sender_text));
        mAddressMatchingVerificationView = ((View) hasViews.internalFindViewById(R.id.gksender_address_matching_verification_view));
        mAddressMatchingPKAddressTextView = ((TextView) hasViews.internalFindViewById(R.id.gksender_address_matching_pk_address));
        mAddressMatchingPendingText2 = ((TextView) hasViews.internalFindViewById(R.id.gksender_address_matching_pending_text2));
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            // A missing key leaves its field unchanged, and a key holding null sets the field to
            // null, just as with the activity extras.
            if (args.containsKey(M_GK_SPS_SENDER_ID_ARG)) {
                mGkSpsSenderId = (((String) args.getString(M_GK_SPS_SENDER_ID_ARG)));
            }
            if (args.containsKey(M_GK_SENDER_NAME_ARG)) {
                mGkSenderName = (((String) args.getString(M_GK_SENDER_NAME_ARG)));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_gksender_pending_status, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<GkSenderPendingStatusFragment_.FragmentBuilder_, GkSenderPendingStatusFragment>
    {


        @Override
        public GkSenderPendingStatusFragment build() {
            // The builder's bundle becomes the fragment's arguments. For example,
            // builder().mGkSpsSenderId("a").mGkSenderName("b").build() yields a fragment whose
            // init_ later sets both fields from these keys.
            GkSenderPendingStatusFragment_ fragment_ = new GkSenderPendingStatusFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GkSenderPendingStatusFragment_.FragmentBuilder_ mGkSpsSenderId(String mGkSpsSenderId) {
            args.putString(M_GK_SPS_SENDER_ID_ARG, mGkSpsSenderId);
            return this;
        }

        public GkSenderPendingStatusFragment_.FragmentBuilder_ mGkSenderName(String mGkSenderName) {
            args.putString(M_GK_SENDER_NAME_ARG, mGkSenderName);
            return this;
        }

    }

}
