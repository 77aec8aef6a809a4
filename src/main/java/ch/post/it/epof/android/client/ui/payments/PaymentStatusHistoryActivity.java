/*
 * Hosts the status history list fragment, built from the four intent extras. The back press is
 * passed to that fragment together with lastStatus. When the fragment asks for a status update,
 * the update screen opens with request code 81, and when it returns the list is reloaded.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.payments.clx.ClxPaymentStatusUpdateActivity_;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Activity showing the payment status history list and opening the payment status update.
 */

@EActivity(R.layout.activity_base)
public class PaymentStatusHistoryActivity extends AppCompatActivity implements PaymentStatusHistoryListFragment.Listener {

    /**
     * Any result coming back with this request code reloads the list, whatever its result code.
     */
    static public final int UPDATE_PAYMENT_STATUS_REQUEST_CODE = 81;

    static public final String PAYMENT_STATUS = "PAYMENT_STATUS";
    static public final String PAYMENT_READONLY = "PAYMENT_READONLY";

    /**
     * Tag under which the list fragment is added, so onBackPressed and onActivityResult can find
     * it again.
     */
    private static final String tagPaymentStatusHistoryListFragment = "tagPaymentStatusHistoryListFragment";

    //Parameters used to start PaymentStatusHistoryListFragment
    @Extra
    protected Long invoiceDtoId = null;

    @Extra
    protected ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos;

    @Extra
    protected String documentDtoId = null;

    /**
     * Stays Undefined when the starting intent has no such extra. It is handed to the fragment and
     * passed back on a back press.
     */
    @Extra
    protected InvoiceStatus lastStatus = InvoiceStatus.Undefined;

    @ViewById(R.id.app_toolbar)
    Toolbar mToolbar;


    /**
     * Runs once the views are bound. The toolbar is optional, and the action bar is set only when
     * the layout provides one.
     */
    @AfterViews
    public void onCreate() {
        if (mToolbar != null) {

            setSupportActionBar(mToolbar);
        }

        // The transaction uses replace, so a repeated call swaps in a fresh fragment instead of
        // stacking a second one.
        showFragmentWithStatusList();

    }

    @Override
    public void onBackPressed() {

        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tagPaymentStatusHistoryListFragment);

        // The fragment decides how the screen closes; the default back handling runs only when the
        // list fragment is not found.
        if (currentFragment instanceof PaymentStatusHistoryListFragment) {
            ((PaymentStatusHistoryListFragment) currentFragment).finishWithLastStatus(lastStatus);
        } else {
            super.onBackPressed();
        }
    }

    private void showFragmentWithStatusList() {


        // The fragment receives the same four values the activity took from its intent.
        PaymentStatusHistoryListFragment paymentStatusHistoryListFragment = PaymentStatusHistoryListFragment_.builder()
                .invoiceDtoId(invoiceDtoId).userPaymentWithAdditionalDataDtos(userPaymentWithAdditionalDataDtos).documentDtoId(documentDtoId).lastStatus(lastStatus)
                .build();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.baseFragmentContainer, paymentStatusHistoryListFragment, tagPaymentStatusHistoryListFragment)
                .commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UPDATE_PAYMENT_STATUS_REQUEST_CODE) {
            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(tagPaymentStatusHistoryListFragment);
            if (currentFragment instanceof PaymentStatusHistoryListFragment) {
                ((PaymentStatusHistoryListFragment) currentFragment).startTaskToUpdateList();
            }
        }
    }

    /**
     * Starts the update screen for result with the lists chosen in the fragment, so
     * onActivityResult can refresh the list afterwards.
     */
    @Override
    public void onOpenPaymentStatusUpdate(ArrayList<UserPaymentWithAdditionalDataDto> dtos, ArrayList<Long> invoiceDtoIds, ArrayList<String> documentDtoIds) {
        ClxPaymentStatusUpdateActivity_.intent(this).mInvoiceIds(invoiceDtoIds).mUserPaymentWithAdditionalDataDtos(dtos).mDocumentIds(documentDtoIds).startForResult(UPDATE_PAYMENT_STATUS_REQUEST_CODE);
    }
}
