/*
 * Activity subclass that supplies the lifecycle wiring for the registration flow. It reads the
 * financial institute from the launching intent's extras, restores the institute and the current
 * fragment tag from saved state, and sets the base layout. Once the content view is set, it binds
 * the toolbar and calls initBaseView. An intent builder adds the institute extra and starts the
 * activity for a result, launched from either a context or a fragment.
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
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClxContractRegistrationActivity_
    extends ClxContractRegistrationActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key; the same string is used in injectExtras_, the saved state and the builder.
     */
    public final static String M_FINANCIAL_INSTITUTE_EXTRA = "mFinancialInstitute";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier so the registration in init_ attaches to it, and
        // restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the institute and the saved fragment tag are in place
        // before initBaseView checks the tag.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Each setContentView override fires onViewChanged and so initBaseView; because the layout
        // is set after the restore, a saved tag stops the selection step from being added a second
        // time.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the activity's whole view hierarchy.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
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

    public static ClxContractRegistrationActivity_.IntentBuilder_ intent(Context context) {
        return new ClxContractRegistrationActivity_.IntentBuilder_(context);
    }

    public static ClxContractRegistrationActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ClxContractRegistrationActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        // Runs after the toolbar field is set, because initBaseView installs the toolbar as the
        // action bar.
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mFinancialInstitute")) {
                mFinancialInstitute = ((FinancialInstituteDto) extras_.getSerializable("mFinancialInstitute"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a new intent can replace the institute; a new intent without the
        // key leaves the old value.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mFinancialInstitute", mFinancialInstitute);
        // Saving the tag lets initBaseView tell a recreated activity from a fresh one.
        outState.putString("mCurrentFragmentTag", mCurrentFragmentTag);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mFinancialInstitute = ((FinancialInstituteDto) savedInstanceState.getSerializable("mFinancialInstitute"));
        mCurrentFragmentTag = ((String) savedInstanceState.getString("mCurrentFragmentTag"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClxContractRegistrationActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; when set, the result goes to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClxContractRegistrationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context for building the intent.
            super(fragment.getActivity(), ClxContractRegistrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result itself. An activity context starts the new activity
            // through ActivityCompat with lastOptions. Any other context starts it with no result,
            // and requestCode is ignored.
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
         * Stores the institute under the key that injectExtras_ reads.
         */
        public ClxContractRegistrationActivity_.IntentBuilder_ mFinancialInstitute(FinancialInstituteDto mFinancialInstitute) {
            return super.extra("mFinancialInstitute", mFinancialInstitute);
        }

    }

}
