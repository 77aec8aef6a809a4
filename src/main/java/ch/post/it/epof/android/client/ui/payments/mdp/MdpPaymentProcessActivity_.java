/*
 * Subclass of MdpPaymentProcessActivity that fills its fields from intent extras and binds its
 * toolbar. onCreate registers this activity on its own OnViewChangedNotifier and injects extras
 * before the superclass runs, then sets the base layout. Each setContentView override fires the
 * notifier, and onViewChanged then binds mToolbar, runs initBaseView and then afterViews.
 * IntentBuilder_ writes the two extras under the same keys that injectExtras_ reads, and setIntent
 * injects them again when the intent is replaced.
 */
package ch.post.it.epof.android.client.ui.payments.mdp;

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

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MdpPaymentProcessActivity_
    extends MdpPaymentProcessActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Keys shared by IntentBuilder_ and injectExtras_.
     */
    public final static String M_CURRENT_MDP_PAYMENT_ID_EXTRA = "mCurrentMdpPaymentId";
    public final static String M_CLEARING_NUMBER_EXTRA = "mClearingNumber";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier makes registerOnViewChangedListener in init_ target it; the
        // old notifier is restored once the superclass has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored, yet it still reaches onViewChanged because the
        // override below notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_base);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; the caller's expected type must match the view that has this id.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the content is set, so replacing content
        // binds the toolbar again and runs afterViews again.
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
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
        afterViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_CURRENT_MDP_PAYMENT_ID_EXTRA)) {
                // An absent key leaves the field as it was, which is null on first injection.
                mCurrentMdpPaymentId = ((Long) extras_.getSerializable(M_CURRENT_MDP_PAYMENT_ID_EXTRA));
            }
            if (extras_.containsKey(M_CLEARING_NUMBER_EXTRA)) {
                mClearingNumber = ((Integer) extras_.getSerializable(M_CLEARING_NUMBER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps the fields in step with the new intent, which getIntent now returns.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MdpPaymentProcessActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), MdpPaymentProcessActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder starts through the fragment so the result goes to that
            // fragment; otherwise an Activity context starts for a result with lastOptions, and
            // any other context can only start the activity, so requestCode is then ignored.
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
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ mCurrentMdpPaymentId(Long mCurrentMdpPaymentId) {
            return super.extra(M_CURRENT_MDP_PAYMENT_ID_EXTRA, mCurrentMdpPaymentId);
        }

        public IntentBuilder_ mClearingNumber(Integer mClearingNumber) {
            return super.extra(M_CLEARING_NUMBER_EXTRA, mClearingNumber);
        }

    }

}
