/*
 * Screen that hosts the multiple payment filter fragment inside the base layout. It shows the
 * toolbar's navigation button as a cross, and that button, like the system back action, simply
 * finishes the screen without further handling.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.ui.base.BaseLayoutActivity;

public class MultiplePaymentFilterActivity extends BaseLayoutActivity {

    @Override
    protected String getFragmentTag() {
        return MultiplePaymentFilterFragment.class.getSimpleName();
    }

    @Override
    protected Fragment createFragment(Bundle savedInstanceState) {
        // Builds the fragment through its generated builder with no arguments. The
        // savedInstanceState parameter is not used here.
        return MultiplePaymentFilterFragment_.builder().build();
    }

    @Override
    protected void initBaseView() {

        super.initBaseView();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Runs after super.initBaseView, which uses mToolbar, so mToolbar must already be assigned
        // by the time this method is called.
        mToolbar.setNavigationIcon(R.drawable.ic_cross);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes the screen instead of moving to a parent activity.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finishing directly bypasses the default back handling, so the hosted fragment gets no
     * separate back step.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
