/*
 * Sets up a ClxPaymentActivity when it is created. onCreate first installs this class's
 * view-change notifier. While that notifier is active it reads the three intent extras into the
 * parent's fields and calls afterInject, all before the parent's onCreate runs, and then it
 * restores the previous notifier and sets the base layout. Each setContentView overload fires the
 * notifier, and onViewChanged then binds the toolbar and runs initBaseView. The nested
 * IntentBuilder_ writes extras under the same keys that injectExtras_ reads, and it can launch the
 * activity from a fragment, an activity or a plain context.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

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
import ch.post.it.epof.android.client.rest.dto.WrapperUserPaymentWithAdditionalDataDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClxPaymentActivity_
    extends ClxPaymentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These are the extra keys. The same literal strings appear again in injectExtras_ and
     * IntentBuilder_, so a change to one key must be made in all three places.
     */
    public final static String M_WRAPPER_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA = "mWrapperUserPaymentWithAdditionalDataDtos";
    public final static String M_BANK_CLEARING_NR_EXTRA = "mBankClearingNr";
    public final static String M_BANK_NAME_EXTRA = "mBankName";
    /**
     * The notifier belongs to this instance, and onViewChanged only runs because init_ registers
     * this activity with it while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before init_ makes registerOnViewChangedListener attach to it.
        // The previous notifier is put back after super.onCreate, so objects created later are not
        // registered here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the fields filled from extras, and whatever
        // afterInject sets, are already present when the parent's onCreate reads them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier swap. The setContentView override below therefore
        // notifies, and that binds mToolbar and calls initBaseView.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        afterInject();
    }

    /**
     * All three overloads notify after the super call, so lookups in onViewChanged see the new
     * content. Calling setContentView again rebinds the toolbar and runs initBaseView once more.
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

    public static ClxPaymentActivity_.IntentBuilder_ intent(Context context) {
        return new ClxPaymentActivity_.IntentBuilder_(context);
    }

    public static ClxPaymentActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ClxPaymentActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no app_toolbar, and initBaseView would
        // then see a null mToolbar.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    /**
     * Each field is written only when its key is present, so a missing extra keeps the field's
     * current value, and an intent with no extras changes nothing. mBankClearingNr is read back
     * with getSerializable and cast to Integer.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mWrapperUserPaymentWithAdditionalDataDtos")) {
                mWrapperUserPaymentWithAdditionalDataDtos = ((WrapperUserPaymentWithAdditionalDataDto) extras_.getSerializable("mWrapperUserPaymentWithAdditionalDataDtos"));
            }
            if (extras_.containsKey("mBankClearingNr")) {
                mBankClearingNr = ((Integer) extras_.getSerializable("mBankClearingNr"));
            }
            if (extras_.containsKey("mBankName")) {
                mBankName = extras_.getString("mBankName");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replacement intent is injected again, but only the keys it contains overwrite fields.
        // Values from the old intent survive for keys the new one lacks.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClxPaymentActivity_.IntentBuilder_>
    {

        /**
         * This is non-null only when the builder was created from a fragment, and it decides which
         * launch path startForResult takes.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClxPaymentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment has to be attached, because getActivity supplies the context for the
            // intent and would otherwise give null.
            super(fragment.getActivity(), ClxPaymentActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment sends the result to that fragment. An Activity context
            // receives the result and uses lastOptions. Any other context starts the activity
            // without a result, so requestCode is dropped in that case.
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
         * The keys used by these setters match the ones injectExtras_ checks. A value stored under
         * any other key would never reach the fields.
         */
        public ClxPaymentActivity_.IntentBuilder_ mWrapperUserPaymentWithAdditionalDataDtos(WrapperUserPaymentWithAdditionalDataDto mWrapperUserPaymentWithAdditionalDataDtos) {
            return super.extra("mWrapperUserPaymentWithAdditionalDataDtos", mWrapperUserPaymentWithAdditionalDataDtos);
        }

        public ClxPaymentActivity_.IntentBuilder_ mBankClearingNr(Integer mBankClearingNr) {
            return super.extra("mBankClearingNr", mBankClearingNr);
        }

        public ClxPaymentActivity_.IntentBuilder_ mBankName(String mBankName) {
            return super.extra("mBankName", mBankName);
        }

    }

}
