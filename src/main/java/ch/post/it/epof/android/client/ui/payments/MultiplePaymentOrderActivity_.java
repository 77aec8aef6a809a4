/*
 * Prepares the payment-order activity's fields before the parent onCreate runs and binds its views
 * once a layout is set. In init_, it registers itself for view-change callbacks, assigns the
 * presenter, copies launch-intent extras into fields, restores saved state over them and then
 * calls afterInject. Every setContentView overload notifies the listener, and onViewChanged binds
 * the toolbar and calls initBaseView. onSaveInstanceState and restoreSavedInstanceState_ use the
 * same string keys. IntentBuilder_ writes extras under the keys that injectExtras_ reads.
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
import ch.post.it.epof.android.client.domain.model.PaymentListType;
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperInvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;

import java.util.ArrayList;
import java.util.HashMap;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiplePaymentOrderActivity_ extends MultiplePaymentOrderActivity implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys are shared by the IntentBuilder_ setters, which write them, and injectExtras_,
     * which reads them. Each string equals its field name, which is also the key used in
     * onSaveInstanceState, so a rename must change all three places together.
     */
    public final static String M_CALLED_FROM_SCAN_LIST_EXTRA = "mCalledFromScanList";
    public final static String M_CALLED_FROM_ITEM_LIST_EXTRA = "mCalledFromItemList";
    public final static String M_CALLED_FROM_SIMPLE_LIST_EXTRA = "mCalledFromSimpleList";
    public final static String M_FAST_PAYMENT_EXTRA = "mFastPayment";
    public final static String M_PAYMENT_LIST_TYPE_EXTRA = "mPaymentListType";
    public final static String M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA = "mWrapperUserPaymentWithAdditionalDataDtos";
    public final static String M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTOS_EXTRA = "mWrapperInvoiceWithAdditionalDataDtos";
    public final static String M_PAYMENT_ONLY_PREPARED_EXTRA = "mPaymentOnlyPrepared";
    /**
     * This activity owns this notifier, and listeners registered while it is the current static
     * notifier are attached to it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier makes the registerOnViewChangedListener call in
        // init_ attach to it. The previous notifier is put back after super.onCreate, so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the presenter, extras and restored state are
        // already in the fields when the parent onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still reaches onViewChanged after the static notifier has been swapped back,
        // because setContentView notifies the instance field onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged calls this through HasViews to look up views in the current content view.
        return findViewById(id);
    }

    /**
     * Saved state is restored after the extras are injected, so on recreation the saved values win
     * for every key both contain. afterInject runs last and sees both.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPresenter = MultiplePaymentOrderActivityPresenter_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
    }

    /**
     * Each overload notifies only after the parent has set the layout, so onViewChanged can find
     * the toolbar.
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

    /**
     * This is the entry point for building a launch intent from any Context; the result is
     * delivered only if that context is an Activity.
     */
    public static MultiplePaymentOrderActivity_.IntentBuilder_ intent(Context context) {
        return new MultiplePaymentOrderActivity_.IntentBuilder_(context);
    }

    /**
     * With a fragment, startForResult launches through the fragment, so the result comes back to
     * it rather than to its host activity.
     */
    public static MultiplePaymentOrderActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new MultiplePaymentOrderActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no app_toolbar, which would leave mToolbar
        // null before initBaseView runs.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        // With no extras bundle, every field keeps its current value. Each key is guarded by
        // containsKey, so an absent key leaves its field unchanged instead of resetting it. For
        // example, an intent carrying only mFastPayment=true changes mFastPayment alone.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_PAYMENT_LIST_TYPE_EXTRA)) {
                mPaymentListType = ((PaymentListType) extras_.getSerializable(M_PAYMENT_LIST_TYPE_EXTRA));
            }
            if (extras_.containsKey(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA)) {
                mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) extras_.getSerializable(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA));
            }
            if (extras_.containsKey(M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTOS_EXTRA)) {
                mWrapperInvoiceWithAdditionalDataDtos = ((WrapperInvoiceWithAdditionalDataDto) extras_.getSerializable(M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTOS_EXTRA));
            }
            if (extras_.containsKey(M_PAYMENT_ONLY_PREPARED_EXTRA)) {
                mPaymentOnlyPrepared = extras_.getBoolean(M_PAYMENT_ONLY_PREPARED_EXTRA);
            }
            if (extras_.containsKey(M_CALLED_FROM_SIMPLE_LIST_EXTRA)) {
                mCalledFromSimpleList = extras_.getBoolean(M_CALLED_FROM_SIMPLE_LIST_EXTRA);
            }
            if (extras_.containsKey(M_CALLED_FROM_ITEM_LIST_EXTRA)) {
                mCalledFromItemList = extras_.getBoolean(M_CALLED_FROM_ITEM_LIST_EXTRA);
            }
            if (extras_.containsKey(M_CALLED_FROM_SCAN_LIST_EXTRA)) {
                mCalledFromScanList = extras_.getBoolean(M_CALLED_FROM_SCAN_LIST_EXTRA);
            }
            if (extras_.containsKey(M_FAST_PAYMENT_EXTRA)) {
                mFastPayment = extras_.getBoolean(M_FAST_PAYMENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mdpPaymentList", mdpPaymentList);
        outState.putSerializable("clxPaymentList", clxPaymentList);
        outState.putSerializable("mPaymentListType", mPaymentListType);
        outState.putSerializable("mWrapperUserPaymentWithAdditionalDataDtos", mWrapperUserPaymentWithAdditionalDataDtos);
        outState.putSerializable("mClonedUserPaymentWithAdditionalDataDtos", mClonedUserPaymentWithAdditionalDataDtos);
        outState.putSerializable("mResultClonedUserPaymentWithAdditionalDataDtos", mResultClonedUserPaymentWithAdditionalDataDtos);
        outState.putSerializable("mWrapperInvoiceWithAdditionalDataDtos", mWrapperInvoiceWithAdditionalDataDtos);
        outState.putSerializable("mInvoiceWithAdditionalDataDtos", mInvoiceWithAdditionalDataDtos);
        outState.putBoolean("mPaymentOnlyPrepared", mPaymentOnlyPrepared);
        outState.putBoolean("mCalledFromSimpleList", mCalledFromSimpleList);
        outState.putBoolean("mCalledFromItemList", mCalledFromItemList);
        outState.putBoolean("mCalledFromScanList", mCalledFromScanList);
        outState.putBoolean("mFastPayment", mFastPayment);
        outState.putSerializable("bankAccountList", bankAccountList);
        outState.putSerializable("mClxUserPaymentDtosSplittedForBank", mClxUserPaymentDtosSplittedForBank);
        outState.putIntegerArrayList("mClxPaymentBankClearingNrs", mClxPaymentBankClearingNrs);
        outState.putBoolean("mRetryPayment", mRetryPayment);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on a first launch, so only the intent extras apply.
        if (savedInstanceState == null) {
            return;
        }
        // Unlike injectExtras_, every key is read without a containsKey check, so a missing key
        // yields null for object fields and false for booleans.
        mdpPaymentList = ((ArrayList) savedInstanceState.getSerializable("mdpPaymentList"));
        clxPaymentList = ((ArrayList) savedInstanceState.getSerializable("clxPaymentList"));
        mPaymentListType = ((PaymentListType) savedInstanceState.getSerializable("mPaymentListType"));
        mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable("mWrapperUserPaymentWithAdditionalDataDtos"));
        mClonedUserPaymentWithAdditionalDataDtos = ((UserPaymentWithAdditionalDataDto[]) savedInstanceState.getSerializable("mClonedUserPaymentWithAdditionalDataDtos"));
        mResultClonedUserPaymentWithAdditionalDataDtos = ((UserPaymentWithAdditionalDataDto[]) savedInstanceState.getSerializable("mResultClonedUserPaymentWithAdditionalDataDtos"));
        mWrapperInvoiceWithAdditionalDataDtos = ((WrapperInvoiceWithAdditionalDataDto) savedInstanceState.getSerializable("mWrapperInvoiceWithAdditionalDataDtos"));
        mInvoiceWithAdditionalDataDtos = ((InvoiceWithAdditionalDataDto[]) savedInstanceState.getSerializable("mInvoiceWithAdditionalDataDtos"));
        mPaymentOnlyPrepared = savedInstanceState.getBoolean("mPaymentOnlyPrepared");
        mCalledFromSimpleList = savedInstanceState.getBoolean("mCalledFromSimpleList");
        mCalledFromItemList = savedInstanceState.getBoolean("mCalledFromItemList");
        mCalledFromScanList = savedInstanceState.getBoolean("mCalledFromScanList");
        mFastPayment = savedInstanceState.getBoolean("mFastPayment");
        bankAccountList = ((ArrayList) savedInstanceState.getSerializable("bankAccountList"));
        mClxUserPaymentDtosSplittedForBank = ((HashMap) savedInstanceState.getSerializable("mClxUserPaymentDtosSplittedForBank"));
        // The clearing numbers are stored as an Integer list, not as a Serializable, so they must
        // be read back with getIntegerArrayList.
        mClxPaymentBankClearingNrs = savedInstanceState.getIntegerArrayList("mClxPaymentBankClearingNrs");
        mRetryPayment = savedInstanceState.getBoolean("mRetryPayment");
    }

    @Override
    protected void dismissDialogByTag(final String tag) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MultiplePaymentOrderActivity_.super.dismissDialogByTag(tag);
            }

        }, 0L);
    }

    /**
     * This fluent builder collects typed extras into an intent that starts
     * MultiplePaymentOrderActivity_.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<MultiplePaymentOrderActivity_.IntentBuilder_> {

        /**
         * This is set only by the fragment constructor, and startForResult uses it to choose the
         * launch route.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiplePaymentOrderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context passed up is the fragment's host activity at construction time.
            super(fragment.getActivity(), MultiplePaymentOrderActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode,lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching M_*_EXTRA key, so injectExtras_ picks it
         * up in the started activity.
         */
        public MultiplePaymentOrderActivity_.IntentBuilder_ mPaymentListType(PaymentListType mPaymentListType) {
            return super.extra(M_PAYMENT_LIST_TYPE_EXTRA, mPaymentListType);
        }

        public MultiplePaymentOrderActivity_.IntentBuilder_ mWrapperUserPaymentWithAdditionalDataDtos(WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos) {
            return super.extra(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA, mWrapperUserPaymentWithAdditionalDataDtos);
        }

        public MultiplePaymentOrderActivity_.IntentBuilder_ mWrapperInvoiceWithAdditionalDataDtos(WrapperInvoiceWithAdditionalDataDto mWrapperInvoiceWithAdditionalDataDtos) {
            return super.extra(M_WRAPPER_INVOICE_WITH_ADDITIONAL_DATA_DTOS_EXTRA, mWrapperInvoiceWithAdditionalDataDtos);
        }

        public MultiplePaymentOrderActivity_.IntentBuilder_ mPaymentOnlyPrepared(boolean mPaymentOnlyPrepared) {
            return super.extra(M_PAYMENT_ONLY_PREPARED_EXTRA, mPaymentOnlyPrepared);
        }

        public MultiplePaymentOrderActivity_.IntentBuilder_ mCalledFromSimpleList(boolean mCalledFromSimpleList) {
            return super.extra(M_CALLED_FROM_SIMPLE_LIST_EXTRA, mCalledFromSimpleList);
        }

        public MultiplePaymentOrderActivity_.IntentBuilder_ mCalledFromItemList(boolean mCalledFromItemList) {
            return super.extra(M_CALLED_FROM_ITEM_LIST_EXTRA, mCalledFromItemList);
        }

        public MultiplePaymentOrderActivity_.IntentBuilder_ mCalledFromScanList(boolean mCalledFromScanList) {
            return super.extra(M_CALLED_FROM_SCAN_LIST_EXTRA, mCalledFromScanList);
        }

        public MultiplePaymentOrderActivity_.IntentBuilder_ mFastPayment(boolean mFastPayment) {
            return super.extra(M_FAST_PAYMENT_EXTRA, mFastPayment);
        }

    }

}
