/*
 * Extends the list fragment to create its collaborators and bind its views. During onCreate it
 * registers as view listener and creates a new adapter and presenter for the host activity; once
 * the view exists the notifier calls onViewChanged, which finds the recycler view and runs
 * initBaseView. FragmentBuilder_ is how the activity creates an instance.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SpbAllShippingOrdersListFragment_
        extends SpbAllShippingOrdersListFragment
                implements HasViews, OnViewChangedListener
{

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // init_ runs before super.onCreate, so the adapter and presenter already exist when the
        // parent's onCreate binds them to each other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The list layout is inflated only when the parent returned no view of its own.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_swisspostbox_all_shipping_order_list, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropping the references once the view is gone makes internalFindViewById return null
        // until the next onCreateView.
        contentView_ = null;
        allShippingOrdersRV = null;
    }

    private void init_(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        shippingOrdersAdapter = SwissPostBoxShippingOrdersAdapter_.getInstance_(getActivity());
        // Each fragment instance gets a new presenter, so its cached result carries over
        // recreation only through saved state.
        mPresenter = SpbAllShippingOrdersListPresenter_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged only after the parent has handled the new view, so contentView_ is
        // set before any lookup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SpbAllShippingOrdersListFragment_.FragmentBuilder_ builder()
    {
        return new SpbAllShippingOrdersListFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Lookups search only this fragment's own view and give null while it has none.
        return (T)(contentView_ == null ? null : contentView_.findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        allShippingOrdersRV = (RecyclerView)hasViews.internalFindViewById(R.id.recyclerView_all_shipping_orders);
        initBaseView();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<SpbAllShippingOrdersListFragment_.FragmentBuilder_, SpbAllShippingOrdersListFragment>
    {

        @Override
        public SpbAllShippingOrdersListFragment build()
        {
            SpbAllShippingOrdersListFragment_ fragment_ = new SpbAllShippingOrdersListFragment_();
            // The builder's arguments are attached before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
