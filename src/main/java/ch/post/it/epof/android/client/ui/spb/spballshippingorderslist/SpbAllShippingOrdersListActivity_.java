/*
 * Extends the list activity to bind its views once a layout is set and to offer builders that
 * start it. onCreate makes this instance's notifier current while init_ registers the activity as
 * listener, then sets activity_base. Each setContentView overload fires onViewChanged, which finds
 * the toolbar and runs initBaseView. IntentBuilder_ starts the activity from a context or a
 * fragment, sending result requests through the fragment when one was given.
 */
package ch.post.it.epof.android.client.ui.spb.spballshippingorderslist;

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

public final class SpbAllShippingOrdersListActivity_
      extends SpbAllShippingOrdersListActivity
      implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped only around init_ and super.onCreate, so the listener
        // registration lands on this instance's notifier; the previous notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored and still reaches onViewChanged, because the
        // setContentView overrides call this instance's notifier directly.
        setContentView(R.layout.activity_base);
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

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static SpbAllShippingOrdersListActivity_.IntentBuilder_ intent(Context context) {
        return new SpbAllShippingOrdersListActivity_.IntentBuilder_(context);
    }

    public static SpbAllShippingOrdersListActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new SpbAllShippingOrdersListActivity_.IntentBuilder_(fragment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar is assigned before initBaseView runs, so the base setup and the up-arrow call
        // that follows it come after the toolbar is found.
        mToolbar = (Toolbar)hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();

    }

    public static class IntentBuilder_
          extends ActivityIntentBuilder<SpbAllShippingOrdersListActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SpbAllShippingOrdersListActivity_.class);
        }

        /**
         * Uses the fragment's host activity as context, and keeps the fragment so that result
         * requests come back to its onActivityResult.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SpbAllShippingOrdersListActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: the fragment first, then an activity context with the last options,
            // and last a plain start, which delivers no result to the caller.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // The returned starter wraps the builder's context, whichever of the three paths was
            // taken.
            return new PostActivityStarter(context);
        }

    }
}
