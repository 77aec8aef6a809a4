/*
 * Shows the shipping-order list and relays actions between the list, the details screen and the
 * presenter. onCreate binds the presenter to this view, restores its saved result and makes this
 * fragment the adapter's row listener; initBaseView sets up the recycler once the view exists. A
 * tapped row opens the details screen for a result, which is passed to the presenter as an update
 * or a delete. That result intent is also kept, so that leaving the screen through back or up
 * hands it to the calling screen.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;
import ch.post.it.epof.android.client.ui.base.mvp.MvpBaseFragment;
import ch.post.it.epof.android.client.ui.spb.spbshippingorderdetails.SpbShippingOrderDetailsActivity_;
import ch.post.it.epof.android.client.ui.widget.DividerDecoration;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpbAllShippingOrdersListFragment extends MvpBaseFragment<SpbAllShippingOrdersListPresenter> implements
      SpbAllShippingOrdersListContract.View, SpbAllShippingOrdersListContract.ShippingOrderItemListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SpbAllShippingOrdersListFragment.class);

    /**
     * Tags results from the details screen; onActivityResult ignores other request codes for order
     * handling.
     */
    private static final int ORDER_DETAILS_VIEW_REQUEST_CODE = 191;

    protected SpbAllShippingOrdersListPresenter mPresenter;

    RecyclerView allShippingOrdersRV;

    protected SwissPostBoxShippingOrdersAdapter shippingOrdersAdapter;

    /**
     * Last data intent from the details screen, stored whatever its result code; backAction passes
     * it on only when it is non-null.
     */
    private Intent mResultIntent;

    /**
     * Runs after the recycler view is found; shippingOrdersAdapter is already set by then, since
     * it is created during onCreate, before any view exists.
     */
    void initBaseView()
    {
        setHasOptionsMenu(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        allShippingOrdersRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        allShippingOrdersRV.addItemDecoration(new DividerDecoration(getActivity()));
        allShippingOrdersRV.setAdapter(shippingOrdersAdapter);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The presenter gets its view first; restoring afterwards fills its cached result only
        // when it holds none yet.
        getPresenter().initPresenter(this);
        getPresenter().restorePresenterState(savedInstanceState);

        shippingOrdersAdapter.setItemListener(this);
    }

    @Override
    protected SpbAllShippingOrdersListPresenter getPresenter()
    {
        return mPresenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ORDER_DETAILS_VIEW_REQUEST_CODE)
        {
            mResultIntent = data;
            // Only an OK result with extras is acted on; a cancelled result has still replaced
            // mResultIntent just above.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null)
            {
                SwissPostBoxShippingOrderDto updatedShippingOrder = null;
                boolean isDeleted = false;

                // manage data from the detail activity
                Bundle extras = mResultIntent.getExtras();

                if (extras.containsKey("SHIPPING_ORDER_EXTRA_KEY"))
                {
                    updatedShippingOrder = (SwissPostBoxShippingOrderDto)extras
                          .getSerializable("SHIPPING_ORDER_EXTRA_KEY");
                }

                if (extras.containsKey("SHIPPING_ORDER_DELETED_EXTRA_KEY"))
                {
                    isDeleted = extras.getBoolean("SHIPPING_ORDER_DELETED_EXTRA_KEY", false);
                }

                // Without an order object nothing happens, even when the deleted flag is set; with
                // one, the flag chooses between a delete, which reloads, and an in-place update.
                if (updatedShippingOrder != null)
                {
                    if (isDeleted)
                    {
                        mPresenter.deleteShippingOrder(updatedShippingOrder);
                    }
                    else
                    {
                        mPresenter.updateShippingOrder(updatedShippingOrder);
                    }
                }
            }
        }
    }

    @Override
    public AppCompatActivity getMvpActivity()
    {
        return (AppCompatActivity)getActivity();
    }

    @Override
    public void setProgressIndicator(boolean isLoading)
    {
        // Casts the host to the list activity, so any other host activity fails here with a
        // ClassCastException.
        if (isLoading)
        {
            ((SpbAllShippingOrdersListActivity)getActivity()).showProgressDialog();
        }
        else
        {
            ((SpbAllShippingOrdersListActivity)getActivity()).closeProgressDialog();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow goes through the same backAction as the back key, so the details result
            // reaches the caller either way.
            case android.R.id.home:

                // custom back button
                backAction();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onBackPressed()
    {
        backAction();
        return true;
    }

    @Override
    public void showShippingOrders(ArrayList<SwissPostBoxShippingOrderDto> plannedOrders, ArrayList<SwissPostBoxShippingOrderDto> doneOrders)
    {
        shippingOrdersAdapter.setShippingOrders(plannedOrders, doneOrders);
    }


    @Override
    public void onShippingOrderClick(SwissPostBoxShippingOrderDto shippingOrder)
    {
        // The tapped order is handed to the details screen, whose answer arrives in
        // onActivityResult under ORDER_DETAILS_VIEW_REQUEST_CODE.
        SpbShippingOrderDetailsActivity_.intent(this).mShippingOrderDto(shippingOrder).startForResult(ORDER_DETAILS_VIEW_REQUEST_CODE);
    }

    private void backAction()
    {
        // send intent to the parent ui if exists
        if (mResultIntent != null)
        {
            getActivity().setResult(Activity.RESULT_OK, mResultIntent);
        }

        // The activity finishes even when no result intent was stored, in which case no result is
        // set.
        getActivity().finish();
    }
}
