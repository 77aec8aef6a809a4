/*
 * Hosts the shipping-order list fragment and owns one blocking progress dialog that the fragment
 * opens and closes while orders load. The base activity gets the fragment through createFragment
 * and getFragmentTag, and initBaseView adds the up arrow to the action bar.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;
import ch.post.it.epof.android.client.utils.EpofLog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Showing all the personal shipping orders.
 * Contains Planned, Done, Ordered, Canceled.
 */
public class SpbAllShippingOrdersListActivity extends BaseLayoutActivity
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SpbAllShippingOrdersListActivity.class);

    /**
     * Null whenever no dialog is up; showProgressDialog checks only this field to avoid opening a
     * second dialog.
     */
    private ProgressDialog mProgressDialog = null;

    @Override
    protected String getFragmentTag()
    {
        return SpbAllShippingOrdersListFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState)
    {
        return SpbAllShippingOrdersListFragment_.builder().build();
    }

    @Override
    protected void initBaseView()
    {
        super.initBaseView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    }

    /**
     * Callable when nothing is shown; resetting the field to null lets the next showProgressDialog
     * open a fresh dialog.
     */
    public void closeProgressDialog()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }

        mProgressDialog = null;
    }

    /**
     * Returns false and opens nothing while a dialog is held, so two load starts produce one
     * dialog; the dialog is indeterminate with a title and no message.
     */
    public boolean showProgressDialog()
    {
        EpofLog.d(LOGGER, "showProgressDialog");
        if (mProgressDialog != null)
        {
            // Already shown.
            EpofLog.w(LOGGER, "dialog already shown");

            return false;
        }

        mProgressDialog = ProgressDialog.show(this, getString(R.string.wait4generic), null, true);

        return true;
    }
}
