/*
 * Extends the subscription list activity with view binding and intent builders. onCreate installs
 * its own view-change notifier while init_ and the parent onCreate run, and init_ registers the
 * activity as a listener there. onCreate then restores the previous notifier and sets the base
 * layout. Each setContentView variant notifies the listeners, and onViewChanged picks up the
 * toolbar and runs initBaseView. The static intent methods return a builder that can launch the
 * screen from a Context or a support Fragment.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.subscriptionlist;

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

public final class GkSenderSubscriptionListActivity_
        extends GkSenderSubscriptionListActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, so the registration in init_ goes to
        // this activity's notifier and the outer one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers notifyViewChanged, which leads to onViewChanged, so the
        // toolbar is bound only after activity_base is inflated.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The registration goes into whichever notifier is current, which is
        // onViewChangedNotifier_ only because onCreate swapped it in first.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification follows the inflation, so the listeners' findViewById calls can find
        // the new views.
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

    public static GkSenderSubscriptionListActivity_.IntentBuilder_ intent(Context context) {
        return new GkSenderSubscriptionListActivity_.IntentBuilder_(context);
    }

    public static GkSenderSubscriptionListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GkSenderSubscriptionListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar is assigned before initBaseView is called, so that call sees the view found
        // in the layout.
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GkSenderSubscriptionListActivity_.IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GkSenderSubscriptionListActivity_.class);
        }

        /**
         * The fragment is kept so that startForResult can deliver the result to the fragment
         * rather than to its activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GkSenderSubscriptionListActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment comes first, then an Activity context with the stored options. Any
            // other context falls back to a plain startActivity, where the request code is dropped
            // and no result comes back.
            if (fragment_ != null) {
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
    }
}
