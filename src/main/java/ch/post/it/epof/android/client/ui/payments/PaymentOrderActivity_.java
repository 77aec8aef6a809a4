/*
 * Sets up the payment-order screen as a subclass of PaymentOrderActivity and offers a fluent
 * IntentBuilder_ for launching it. onCreate swaps in this instance's OnViewChangedNotifier and
 * runs init_ before super.onCreate. init_ registers the view listener, copies launch extras into
 * inherited fields, overlays any saved instance state, and then calls afterInject. Setting the
 * content view fires onViewChanged, which looks up the toolbar and navigation views, attaches the
 * back/next click handlers and calls initBaseView. The key constants are shared by extra
 * injection, state saving and restoring, while the builder's setters write the same key values as
 * string literals.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;

import java.util.Calendar;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentOrderActivity_
    extends PaymentOrderActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each constant is used both as the Intent extra key and as the saved-state key for the field
     * of the same name. IntentBuilder_ writes these keys as separate literals, so renaming a
     * constant's value means changing the matching builder literal too.
     */
    public final static String CALLED_FROM_ITEM_LIST_EXTRA = "calledFromItemList";
    public final static String M_CURRENT_INVOICE_INDEX_EXTRA = "mCurrentInvoiceIndex";
    public final static String FAST_PAYMENT_EXTRA = "fastPayment";
    public final static String PAYMENT_ONLY_PREPARED_EXTRA = "paymentOnlyPrepared";
    public final static String M_IS_READONLY_EXTRA = "mIsReadonly";
    public final static String COPY_OF_PAYMENT_EXTRA = "copyOfPayment";
    public final static String M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA = "mWrapperUserPaymentWithAdditionalDataDtos";
    public final static String CALLED_FROM_MULTI_PAYMENT_VIEW_EXTRA = "calledFromMultiPaymentView";
    public final static String CALLED_FROM_SCAN_LIST_EXTRA = "calledFromScanList";
    public final static String PAYMENT_VIEW_MODE_EXTRA = "paymentViewMode";
    public final static String GO_DIRECTLY_TO_FIRST_PAYMENT_EXTRA = "goDirectlyToFirstPayment";
    public final static String CALLED_FROM_MENU_EXTRA = "calledFromMenu";
    public final static String CALLED_FROM_SIMPLE_LIST_EXTRA = "calledFromSimpleList";
    /**
     * Collects the listeners registered during init_ and tells them about the view on every
     * setContentView call, which is how onViewChanged gets invoked.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier the current static one means registerOnViewChangedListener inside
        // init_ registers with this instance. Putting the previous notifier back afterwards leaves
        // whatever notifier was active before onCreate unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras and saved-state fields are already populated
        // when the base class's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, so the layout's views are bound and their
        // click handlers attached as soon as the layout is inflated.
        setContentView(R.layout.payment_order_activity);
    }

    /**
     * Satisfies the HasViews contract, letting onViewChanged resolve ids against this activity's
     * view hierarchy.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * The order matters: extras are injected first, and restoreSavedInstanceState_ then overwrites
     * every field unconditionally, so on re-creation the saved values win over the launch Intent.
     * afterInject runs last and sees both applied.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
        afterInject();
    }

    /**
     * All three setContentView overloads notify, so views are bound whichever overload is used.
     * Calling one again re-runs onViewChanged, which re-fetches the views and sets new click
     * listeners.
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

    public static PaymentOrderActivity_.IntentBuilder_ intent(Context context) {
        return new PaymentOrderActivity_.IntentBuilder_(context);
    }

    public static PaymentOrderActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PaymentOrderActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null for an id missing from the layout. Only the two buttons are
        // null-checked before listeners are attached. The Button casts throw ClassCastException if
        // an id resolves to a view of another type.
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        mNavigationMultiplePaymentContainer = hasViews.internalFindViewById(R.id.navigation_multiple_payment);
        mNavigationMultiplePaymentBack = ((Button) hasViews.internalFindViewById(R.id.navigation_multiple_payment_back));
        mNavigationMultiplePaymentNext = ((Button) hasViews.internalFindViewById(R.id.navigation_multiple_payment_next));
        {
            View view = mNavigationMultiplePaymentBack;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentOrderActivity_.this.onClickBackPayment();
                    }


                });
            }
        }
        {
            View view = mNavigationMultiplePaymentNext;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        PaymentOrderActivity_.this.onClickNextOrEndPayment();
                    }


                });
            }
        }
        // Called only after every view field has been assigned and both click listeners set, so
        // initBaseView can rely on them.
        initBaseView();
    }

    /**
     * Only keys present in the extras overwrite fields; an absent key leaves the field's current
     * value, and a null extras bundle changes nothing. The serializable casts throw
     * ClassCastException if a caller stored a different type under one of those keys.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA)) {
                mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) extras_.getSerializable(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA));
            }
            if (extras_.containsKey(PAYMENT_VIEW_MODE_EXTRA)) {
                paymentViewMode = ((PaymentOrderFragment.PaymentViewMode) extras_.getSerializable(PAYMENT_VIEW_MODE_EXTRA));
            }
            if (extras_.containsKey(GO_DIRECTLY_TO_FIRST_PAYMENT_EXTRA)) {
                goDirectlyToFirstPayment = extras_.getBoolean(GO_DIRECTLY_TO_FIRST_PAYMENT_EXTRA);
            }
            if (extras_.containsKey(PAYMENT_ONLY_PREPARED_EXTRA)) {
                paymentOnlyPrepared = extras_.getBoolean(PAYMENT_ONLY_PREPARED_EXTRA);
            }
            if (extras_.containsKey(CALLED_FROM_SIMPLE_LIST_EXTRA)) {
                calledFromSimpleList = extras_.getBoolean(CALLED_FROM_SIMPLE_LIST_EXTRA);
            }
            if (extras_.containsKey(CALLED_FROM_ITEM_LIST_EXTRA)) {
                calledFromItemList = extras_.getBoolean(CALLED_FROM_ITEM_LIST_EXTRA);
            }
            if (extras_.containsKey(CALLED_FROM_SCAN_LIST_EXTRA)) {
                calledFromScanList = extras_.getBoolean(CALLED_FROM_SCAN_LIST_EXTRA);
            }
            if (extras_.containsKey(CALLED_FROM_MENU_EXTRA)) {
                calledFromMenu = extras_.getBoolean(CALLED_FROM_MENU_EXTRA);
            }
            if (extras_.containsKey(FAST_PAYMENT_EXTRA)) {
                fastPayment = extras_.getBoolean(FAST_PAYMENT_EXTRA);
            }
            if (extras_.containsKey(M_CURRENT_INVOICE_INDEX_EXTRA)) {
                mCurrentInvoiceIndex = extras_.getInt(M_CURRENT_INVOICE_INDEX_EXTRA);
            }
            if (extras_.containsKey(M_IS_READONLY_EXTRA)) {
                mIsReadonly = extras_.getBoolean(M_IS_READONLY_EXTRA);
            }
            if (extras_.containsKey(COPY_OF_PAYMENT_EXTRA)) {
                copyOfPayment = extras_.getBoolean(COPY_OF_PAYMENT_EXTRA);
            }
            if (extras_.containsKey(CALLED_FROM_MULTI_PAYMENT_VIEW_EXTRA)) {
                calledFromMultiPaymentView = extras_.getBoolean(CALLED_FROM_MULTI_PAYMENT_VIEW_EXTRA);
            }
        }
    }

    /**
     * Re-injects from the new Intent so fields follow it. Keys missing from the new Intent keep
     * their previous values rather than resetting.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Saves every field that can come from an extra, plus five working-state fields under literal
     * keys. Those literal keys must stay identical to the ones read in restoreSavedInstanceState_,
     * or the values are silently lost on re-creation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA, mWrapperUserPaymentWithAdditionalDataDtos);
        savedInstanceState.putSerializable(PAYMENT_VIEW_MODE_EXTRA, paymentViewMode);
        savedInstanceState.putBoolean(GO_DIRECTLY_TO_FIRST_PAYMENT_EXTRA, goDirectlyToFirstPayment);
        savedInstanceState.putBoolean(PAYMENT_ONLY_PREPARED_EXTRA, paymentOnlyPrepared);
        savedInstanceState.putBoolean(CALLED_FROM_SIMPLE_LIST_EXTRA, calledFromSimpleList);
        savedInstanceState.putBoolean(CALLED_FROM_ITEM_LIST_EXTRA, calledFromItemList);
        savedInstanceState.putBoolean(CALLED_FROM_SCAN_LIST_EXTRA, calledFromScanList);
        savedInstanceState.putBoolean(CALLED_FROM_MENU_EXTRA, calledFromMenu);
        savedInstanceState.putBoolean(FAST_PAYMENT_EXTRA, fastPayment);
        savedInstanceState.putInt(M_CURRENT_INVOICE_INDEX_EXTRA, mCurrentInvoiceIndex);
        savedInstanceState.putBoolean(M_IS_READONLY_EXTRA, mIsReadonly);
        savedInstanceState.putBoolean(COPY_OF_PAYMENT_EXTRA, copyOfPayment);
        savedInstanceState.putBoolean(CALLED_FROM_MULTI_PAYMENT_VIEW_EXTRA, calledFromMultiPaymentView);
        savedInstanceState.putBoolean("mIsEditSingle", mIsEditSingle);
        savedInstanceState.putSerializable("mUserPaymentWithAdditionalDataDtos", mUserPaymentWithAdditionalDataDtos);
        savedInstanceState.putSerializable("mUserPaymentWithAdditionalDataDtosUnedited", mUserPaymentWithAdditionalDataDtosUnedited);
        savedInstanceState.putSerializable("paymentDate", paymentDate);
        savedInstanceState.putString("mStepToReload", mStepToReload);
    }

    /**
     * A null bundle means a fresh start, so only the extras apply. Otherwise each field is read
     * without a containsKey check, so a missing key yields the Bundle default. For example, a
     * bundle lacking "mCurrentInvoiceIndex" sets mCurrentInvoiceIndex to 0, and a missing
     * serializable yields null.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable(M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA));
        paymentViewMode = ((PaymentOrderFragment.PaymentViewMode) savedInstanceState.getSerializable(PAYMENT_VIEW_MODE_EXTRA));
        goDirectlyToFirstPayment = savedInstanceState.getBoolean(GO_DIRECTLY_TO_FIRST_PAYMENT_EXTRA);
        paymentOnlyPrepared = savedInstanceState.getBoolean(PAYMENT_ONLY_PREPARED_EXTRA);
        calledFromSimpleList = savedInstanceState.getBoolean(CALLED_FROM_SIMPLE_LIST_EXTRA);
        calledFromItemList = savedInstanceState.getBoolean(CALLED_FROM_ITEM_LIST_EXTRA);
        calledFromScanList = savedInstanceState.getBoolean(CALLED_FROM_SCAN_LIST_EXTRA);
        calledFromMenu = savedInstanceState.getBoolean(CALLED_FROM_MENU_EXTRA);
        fastPayment = savedInstanceState.getBoolean(FAST_PAYMENT_EXTRA);
        mCurrentInvoiceIndex = savedInstanceState.getInt(M_CURRENT_INVOICE_INDEX_EXTRA);
        mIsReadonly = savedInstanceState.getBoolean(M_IS_READONLY_EXTRA);
        copyOfPayment = savedInstanceState.getBoolean(COPY_OF_PAYMENT_EXTRA);
        calledFromMultiPaymentView = savedInstanceState.getBoolean(CALLED_FROM_MULTI_PAYMENT_VIEW_EXTRA);
        mIsEditSingle = savedInstanceState.getBoolean("mIsEditSingle");
        mUserPaymentWithAdditionalDataDtos = (UserPaymentWithAdditionalDataDto[]) savedInstanceState.getSerializable("mUserPaymentWithAdditionalDataDtos");
        mUserPaymentWithAdditionalDataDtosUnedited = (UserPaymentWithAdditionalDataDto[]) savedInstanceState.getSerializable("mUserPaymentWithAdditionalDataDtosUnedited");
        paymentDate = ((Calendar) savedInstanceState.getSerializable("paymentDate"));
        mStepToReload = savedInstanceState.getString("mStepToReload");
    }

    /**
     * Builds the launch Intent for PaymentOrderActivity_. Each setter stores one extra and returns
     * the builder for chaining, for example
     * intent(ctx).mCurrentInvoiceIndex(2).fastPayment(true).startForResult(requestCode).
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PaymentOrderActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; a non-null value routes startForResult through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PaymentOrderActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context used for the Intent's component. The
            // fragment itself is kept so the result can be delivered to it.
            super(fragment.getActivity(), PaymentOrderActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * The route is chosen in this order. With a fragment, the fragment starts the activity, so
         * the result comes back to that fragment. With an Activity context, ActivityCompat starts
         * it with any lastOptions. Any other context starts it plainly, which ignores requestCode,
         * so no result is delivered.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the same context that was used above.
            return new PostActivityStarter(context);
        }

        /**
         * The key literal equals M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA, which
         * injectExtras_ reads back with getSerializable and casts to
         * WrapperUserPaymentWithAdditionalDataDto.
         */
        public PaymentOrderActivity_.IntentBuilder_ mWrapperUserPaymentWithAdditionalDataDtos(WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos) {
            return super.extra("mWrapperUserPaymentWithAdditionalDataDtos", mWrapperUserPaymentWithAdditionalDataDtos);
        }

        public PaymentOrderActivity_.IntentBuilder_ paymentViewMode(PaymentOrderFragment.PaymentViewMode paymentViewMode) {
            return super.extra("paymentViewMode", paymentViewMode);
        }

        public PaymentOrderActivity_.IntentBuilder_ goDirectlyToFirstPayment(boolean goDirectlyToFirstPayment) {
            return super.extra("goDirectlyToFirstPayment", goDirectlyToFirstPayment);
        }

        /**
         * The parameter name differs from the field, but the value is stored under
         * "paymentOnlyPrepared", the key injectExtras_ reads into paymentOnlyPrepared.
         */
        public PaymentOrderActivity_.IntentBuilder_ paymentOnlyPrepared(boolean paymentsOnlyPrepared) {
            return super.extra("paymentOnlyPrepared", paymentsOnlyPrepared);
        }

        public PaymentOrderActivity_.IntentBuilder_ calledFromSimpleList(boolean calledFromSimpleList) {
            return super.extra("calledFromSimpleList", calledFromSimpleList);
        }

        public PaymentOrderActivity_.IntentBuilder_ calledFromItemList(boolean calledFromItemList) {
            return super.extra("calledFromItemList", calledFromItemList);
        }

        public PaymentOrderActivity_.IntentBuilder_ calledFromScanList(boolean calledFromScanList) {
            return super.extra("calledFromScanList", calledFromScanList);
        }

        public PaymentOrderActivity_.IntentBuilder_ calledFromMenu(boolean calledFromMenu) {
            return super.extra("calledFromMenu", calledFromMenu);
        }

        public PaymentOrderActivity_.IntentBuilder_ fastPayment(boolean fastPayment) {
            return super.extra("fastPayment", fastPayment);
        }

        /**
         * Stored as an int extra and read back with getInt. When this setter is not called,
         * mCurrentInvoiceIndex keeps whatever value it already has on a fresh launch.
         */
        public PaymentOrderActivity_.IntentBuilder_ mCurrentInvoiceIndex(int mCurrentInvoiceIndex) {
            return super.extra("mCurrentInvoiceIndex", mCurrentInvoiceIndex);
        }

        public PaymentOrderActivity_.IntentBuilder_ mIsReadonly(boolean mIsReadonly) {
            return super.extra("mIsReadonly", mIsReadonly);
        }

        public PaymentOrderActivity_.IntentBuilder_ copyOfPayment(boolean copyOfPayment) {
            return super.extra("copyOfPayment", copyOfPayment);
        }

        /**
         * Like the other boolean setters, omitting this call leaves the key absent, so
         * injectExtras_ does not touch calledFromMultiPaymentView.
         */
        public PaymentOrderActivity_.IntentBuilder_ calledFromMultiPaymentView(boolean calledFromMultiPaymentView) {
            return super.extra("calledFromMultiPaymentView", calledFromMultiPaymentView);
        }
    }
}
