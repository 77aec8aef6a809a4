/*
 * Subclass that fills the annotated fields of PaymentStatusHistoryActivity from the intent and
 * binds its toolbar. onCreate(Bundle) first installs its own notifier, registers itself and copies
 * the extras, and only then sets the base layout. Setting any content view fires onViewChanged,
 * which looks up the toolbar and calls the no-argument onCreate that builds the list fragment.
 * Because of this order, the extras are already in the fields when the fragment is created.
 * IntentBuilder_ writes the same extra keys that injectExtras_ reads back.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceStatus;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentStatusHistoryActivity_
    extends PaymentStatusHistoryActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These key strings must match the ones the builder writes and the ones injectExtras_ reads.
     */
    public final static String INVOICE_DTO_ID_EXTRA = "invoiceDtoId";
    public final static String USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA = "userPaymentWithAdditionalDataDtos";
    public final static String DOCUMENT_DTO_ID_EXTRA = "documentDtoId";
    public final static String LAST_STATUS_EXTRA = "lastStatus";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Order matters: the notifier swap must happen before init_ so the registration lands on this
     * activity's notifier. The previous notifier is restored before setContentView triggers view
     * binding.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was active before, so it can be put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call ends up in onViewChanged, which binds the toolbar and builds the fragment.
        setContentView(R.layout.activity_base);
    }

    /**
     * Lookup that onViewChanged uses through the HasViews interface.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * All three setContentView overloads notify after the view is set, so the toolbar is re-bound
     * and onCreate runs again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar is null when the layout has no app_toolbar view; onCreate checks for that.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        onCreate();
    }

    /**
     * A field is overwritten only when its key is present, so defaults such as lastStatus
     * Undefined survive a missing extra. The Long, list and enum values are read as Serializable
     * and cast back.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(INVOICE_DTO_ID_EXTRA)) {
                invoiceDtoId = ((Long) extras_.getSerializable(INVOICE_DTO_ID_EXTRA));
            }
            if (extras_.containsKey(USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA)) {
                userPaymentWithAdditionalDataDtos = ((ArrayList<UserPaymentWithAdditionalDataDto> ) extras_.getSerializable(USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA));
            }
            if (extras_.containsKey(DOCUMENT_DTO_ID_EXTRA)) {
                documentDtoId = extras_.getString(DOCUMENT_DTO_ID_EXTRA);
            }
            if (extras_.containsKey(LAST_STATUS_EXTRA)) {
                lastStatus = ((InvoiceStatus) extras_.getSerializable(LAST_STATUS_EXTRA));
            }
        }
    }

    /**
     * Copies the extras from the new intent into the fields; the views and the fragment are not
     * rebuilt here.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Builds the start intent for this activity and carries the fragment when it is started from
     * one.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<PaymentStatusHistoryActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, PaymentStatusHistoryActivity_.class);
        }

        /**
         * Uses the fragment's activity as the context, and keeps the fragment so the result goes
         * back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PaymentStatusHistoryActivity_.class);
            fragment_ = fragment;
        }

        /**
         * A fragment starts the activity itself and gets the result. An Activity context goes
         * through ActivityCompat with the last options. Any other context uses plain
         * startActivity, so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The literal key equals INVOICE_DTO_ID_EXTRA, which injectExtras_ reads; the other
         * setters follow the same pairing.
         */
        public PaymentStatusHistoryActivity_.IntentBuilder_ invoiceDtoId(Long invoiceDtoId) {
            return super.extra("invoiceDtoId", invoiceDtoId);
        }

        public PaymentStatusHistoryActivity_.IntentBuilder_ userPaymentWithAdditionalDataDtos(ArrayList<UserPaymentWithAdditionalDataDto> userPaymentWithAdditionalDataDtos) {
            return super.extra("userPaymentWithAdditionalDataDtos", userPaymentWithAdditionalDataDtos);
        }

        public PaymentStatusHistoryActivity_.IntentBuilder_ documentDtoId(String documentDtoId) {
            return super.extra("documentDtoId", documentDtoId);
        }

        public PaymentStatusHistoryActivity_.IntentBuilder_ lastStatus(InvoiceStatus lastStatus) {
            return super.extra("lastStatus", lastStatus);
        }

    }

}
