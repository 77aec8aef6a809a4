/*
 * Binds the bank-accounts screen's views into BankAccountsActivity and builds intents that open
 * it. onCreate makes this instance's OnViewChangedNotifier current while init_ and the parent's
 * onCreate run, then restores the previous notifier and sets the base layout. Each setContentView
 * overload notifies that notifier, which calls back onViewChanged to look up the toolbar and run
 * initBaseView. IntentBuilder_ starts the activity from a Context or a support Fragment and
 * decides how a result is delivered.
 */
package ch.post.it.epof.android.client.ui.settings.bankaccounts;

import android.app.Activity;
import android.content.Context;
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

public final class BankAccountsActivity_
  extends BankAccountsActivity
  implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners register with whichever notifier is current, so swapping first is what ties
        // this activity's listener to onViewChangedNotifier_; restoring afterwards leaves the
        // outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which binds mToolbar through onViewChanged.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T
      extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type surfaces as a ClassCastException where
        // the caller assigns the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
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

    public static BankAccountsActivity_.IntentBuilder_ intent(Context context) {
        return new BankAccountsActivity_.IntentBuilder_(context);
    }

    public static BankAccountsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new BankAccountsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no app_toolbar view, mToolbar is set to null before initBaseView runs.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<BankAccountsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, BankAccountsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The builder takes its context from the fragment's host activity, so the fragment
            // must be attached when the builder is created.
            super(fragment.getActivity(), BankAccountsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-built builder sends the result to that fragment; an Activity context goes
            // through ActivityCompat with lastOptions; any other Context starts the activity
            // plainly, ignoring requestCode.
            if (fragmentSupport_ != null) {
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

    }

}
