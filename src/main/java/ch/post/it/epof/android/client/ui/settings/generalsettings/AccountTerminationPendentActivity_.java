/*
 * Adds intent-extra injection and toolbar binding to the pending-termination activity. onCreate
 * reads the termination date from the launching intent before super.onCreate and then sets the
 * base layout. Every setContentView overload notifies listeners, so onViewChanged binds the
 * toolbar and calls initBaseView. setIntent re-reads the extras so that a replacement intent
 * updates the date. The nested IntentBuilder_ starts the activity from a Context or a support
 * Fragment and writes the date under the same key that injectExtras_ reads.
 */
package ch.post.it.epof.android.client.ui.settings.generalsettings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AccountTerminationPendentActivity_
    extends AccountTerminationPendentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by the builder's date setter and injectExtras_; the date arrives only if
     * both use it.
     */
    public final static String M_ACCOUNT_TERMINATION_DATE_EXTRA = "EXT_TERMINATION_DATE";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the static notifier only for init_ and super.onCreate makes the registration in
        // init_ target this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the static slot is restored, which does not matter because the
        // override below notifies onViewChangedNotifier_ directly, binding the toolbar right here.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // No root check is needed here, unlike in fragments, since findViewById searches the
        // activity window.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    public static AccountTerminationPendentActivity_.IntentBuilder_ intent(Context context) {
        return new AccountTerminationPendentActivity_.IntentBuilder_(context);
    }

    public static AccountTerminationPendentActivity_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new AccountTerminationPendentActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        // initBaseView runs only after mToolbar has been assigned, so it can rely on the toolbar
        // field when the layout provides it.
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // When there are no extras or the key is absent, mAccountTerminationDate keeps its
        // previous value, for example null on a plain launch.
        if (extras_!= null) {
            if (extras_.containsKey(M_ACCOUNT_TERMINATION_DATE_EXTRA)) {
                mAccountTerminationDate = ((String) extras_.getString(M_ACCOUNT_TERMINATION_DATE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injecting after the swap keeps the field in step with the new intent; an intent
        // without the key leaves the old date in place.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AccountTerminationPendentActivity_.IntentBuilder_>
    {

        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AccountTerminationPendentActivity_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The context comes from the fragment's activity, and the fragment is kept so that
            // startForResult can deliver the result to the fragment itself.
            super(fragment.getActivity(), AccountTerminationPendentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Precedence: a stored fragment wins, then an Activity context via ActivityCompat with
            // lastOptions, and otherwise a plain startActivity in which requestCode has no effect.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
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
         * Stores the date under M_ACCOUNT_TERMINATION_DATE_EXTRA and returns the builder for
         * chaining.
         */
        public AccountTerminationPendentActivity_.IntentBuilder_ mAccountTerminationDate(String mAccountTerminationDate) {
            return super.extra(M_ACCOUNT_TERMINATION_DATE_EXTRA, mAccountTerminationDate);
        }

    }

}
