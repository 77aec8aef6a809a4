/*
 * Subclass of the filter screen, written in the AndroidAnnotations pattern, that wires up views
 * and builds launch intents. onCreate swaps in its own OnViewChangedNotifier while init_ registers
 * the activity as a listener. Each setContentView then notifies that listener, and onViewChanged
 * assigns mToolbar before calling initBaseView. The nested IntentBuilder_ starts the screen from a
 * Context or from a Fragment, and when started for a result, the result is sent back to the
 * fragment if one was given, otherwise to the calling activity.
 */
package ch.post.it.epof.android.client.ui.payments;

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

public final class MultiplePaymentFilterActivity_
    extends MultiplePaymentFilterActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so the swap makes this
        // activity's own notifier receive the listener.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The previous notifier is restored before setContentView, so only this activity's
        // notifier fires on the layout change.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, which finds the toolbar
        // and then runs initBaseView.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings({
        "unchecked",
        "TypeParameterUnusedInFormals"
    })
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so the toolbar lookup and initBaseView
        // run again for each new layout.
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

    public static MultiplePaymentFilterActivity_.IntentBuilder_ intent(Context context) {
        return new MultiplePaymentFilterActivity_.IntentBuilder_(context);
    }

    public static MultiplePaymentFilterActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MultiplePaymentFilterActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Assigned before initBaseView, which uses mToolbar when it sets the navigation icon.
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MultiplePaymentFilterActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor. When it is present, results go back to that
         * fragment instead of the activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MultiplePaymentFilterActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the Context, so the fragment must be attached
            // when the builder is made.
            super(fragment.getActivity(), MultiplePaymentFilterActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain Context cannot receive a result, so the screen is started normally
                    // and requestCode is dropped.
                    context.startActivity(intent);
                }
            }
            // Lets the caller act after the launch, using the same Context.
            return new PostActivityStarter(context);
        }

    }

}
