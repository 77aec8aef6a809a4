/*
 * Supplies the fragment's dependencies and views. In onCreate it reads the order from the
 * arguments and obtains the adapter, document manager and presenter before the base onCreate,
 * which needs the order and the presenter. Once the view exists, each view is looked up by id and
 * then initBaseView runs. onDestroyView drops the view references. The builder stores the order in
 * the arguments bundle, where injectFragmentArguments_ reads it back.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpbShippingOrderDetailsFragment_
        extends SpbShippingOrderDetailsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Argument key under which the builder stores the order and injectFragmentArguments_ reads it.
     */
    public static final String M_SHIPPING_ORDER_DTO_ARG = "mShippingOrderDto";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so the registration in init_ goes to this instance's notifier.
        // The previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, because the base onCreate passes mShippingOrderDto and the
        // presenter to initPresenter.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is used if there is one. Otherwise the details layout is
        // inflated.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_swisspostbox_shipping_order_details, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View references are cleared with the view. The adapter, presenter and order stay for the
        // fragment's lifetime.
        contentView_ = null;
        mShippingOrderDateTextView = null;
        mShippingOrderOpenAllData = null;
        mDocumentsReyclerView = null;
        mShippingOrderShowTrackingLayout = null;
        mShippingOrderShowTrackingTextView = null;
        mShippingCounterTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        mDocumentsAdapter = SwissPostBoxDetailsDocumentListAdapter_.getInstance_(getActivity());
        mDocumentManager = DocumentManager_.getInstance_(getActivity());
        mPresenter = SpbShippingOrderDetailsPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged on this fragment, which binds the views and initialises them.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // All view fields are bound before initBaseView runs, because it uses each of them.
        mShippingOrderDateTextView = (TextView) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.spb_details_shipping_order_date);
        mShippingOrderOpenAllData = (View) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.spb_details_shipping_order_all_data_layout);
        mDocumentsReyclerView = (EmptyRecyclerView) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.spb_details_shipping_order_document_list);
        mShippingOrderShowTrackingLayout = (View) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.spb_details_shipping_order_show_tracking_layout);
        mShippingOrderShowTrackingTextView = (TextView) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.spb_shipping_order_show_tracking);
        mShippingCounterTextView = (TextView) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.spb_detail_shipping_counter);
        initBaseView();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        // Without arguments or without the key, mShippingOrderDto keeps its current value.
        if (args != null) {
            if (args.containsKey(M_SHIPPING_ORDER_DTO_ARG)) {
                mShippingOrderDto = ((SwissPostBoxShippingOrderDto) args.getSerializable(M_SHIPPING_ORDER_DTO_ARG));
            }
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, SpbShippingOrderDetailsFragment> {


        @Override
        public SpbShippingOrderDetailsFragment build() {
            SpbShippingOrderDetailsFragment_ fragment_ = new SpbShippingOrderDetailsFragment_();
            // The arguments bundle travels with the fragment, so the order is read again in each
            // onCreate.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ mShippingOrderDto(
                SwissPostBoxShippingOrderDto mShippingOrderDto) {
            // The order is stored as a Serializable, and injectFragmentArguments_ casts it back.
            args.putSerializable(M_SHIPPING_ORDER_DTO_ARG, mShippingOrderDto);
            return this;
        }
    }
}
