/*
 * Concrete form of the confirmation activity, generated with AndroidAnnotations. onCreate reads
 * the order and document extras into the base fields and restores them from saved state. Once the
 * content view is set, it looks up the toolbar and runs initBaseView. onSaveInstanceState writes
 * both fields back so that they survive recreation. IntentBuilder_ builds the launch intent under
 * the same two extra keys and starts it either from a fragment or from a context.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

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
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxShippingOrderConfirmationActivity_
    extends SwissPostBoxShippingOrderConfirmationActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA = "mSwissPostBoxShippingOrderDto";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and super.onCreate so that the listener
        // registration in init_ goes to this activity's notifier; the previous one is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so both fields are already filled while the base class
        // creates itself.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, which finds the toolbar and runs initBaseView, and that
        // may start the wizard.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T for the given id fails only where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so on recreation the saved values overwrite the extras, and
        // both fields are assigned even when they were saved as null.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so onViewChanged runs whichever overload is
        // called.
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

    public static SwissPostBoxShippingOrderConfirmationActivity_.IntentBuilder_ intent(Context context) {
        return new SwissPostBoxShippingOrderConfirmationActivity_.IntentBuilder_(context);
    }

    public static SwissPostBoxShippingOrderConfirmationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SwissPostBoxShippingOrderConfirmationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar is assigned before initBaseView, so it is available when that method runs.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        // Only keys that are present are applied; a missing key leaves the field as it was.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA)) {
                mSwissPostBoxShippingOrderDto = ((SwissPostBoxShippingOrderDto) extras_.getSerializable(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA));
            }
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent is read again, so its extras overwrite both fields.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Both keys are always written, even with null values.
        savedInstanceState.putSerializable(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA, mSwissPostBoxShippingOrderDto);
        savedInstanceState.putSerializable(M_DOCUMENT_EXTRA, mDocument);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mSwissPostBoxShippingOrderDto = ((SwissPostBoxShippingOrderDto) savedInstanceState.getSerializable(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA));
        mDocument = ((Document) savedInstanceState.getSerializable(M_DOCUMENT_EXTRA));
    }

    /**
     * Collects the extras under the keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<SwissPostBoxShippingOrderConfirmationActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SwissPostBoxShippingOrderConfirmationActivity_.class);
        }

        /**
         * Uses the fragment's host activity as the context and keeps the fragment so that the
         * result is delivered to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SwissPostBoxShippingOrderConfirmationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three launch paths: through the fragment, through an Activity with the builder's
            // options, or as a plain startActivity from any other context, in which case no result
            // comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if ((context 
    instanceof Activity)
                ) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Same key that injectExtras_ and onSaveInstanceState use for the order.
         */
        public SwissPostBoxShippingOrderConfirmationActivity_.IntentBuilder_ mSwissPostBoxShippingOrderDto(SwissPostBoxShippingOrderDto mSwissPostBoxShippingOrderDto) {
            return super.extra(M_SWISS_POST_BOX_SHIPPING_ORDER_DTO_EXTRA, mSwissPostBoxShippingOrderDto);
        }

        public SwissPostBoxShippingOrderConfirmationActivity_.IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

    }

}
