/*
 * Extends GuidedTourActivity to wire up its views and its one boolean extra. onCreate makes this
 * activity's notifier the current one and registers the activity as its listener. It reads the
 * flag first from the intent and then from saved state, runs super.onCreate, puts the previous
 * notifier back and sets the fragment_guided_tour layout. Every setContentView overload fires the
 * notifier, whose onViewChanged looks up the pager and four buttons and then runs init(). The
 * static intent methods return a builder that carries the flag and starts the activity from a
 * Context or a Fragment.
 */
package ch.post.it.epof.android.client.ui.informationandhelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GuidedTourActivity_ extends GuidedTourActivity
        implements HasViews, OnViewChangedListener {

    /**
     * One key serves both the launch intent extra and the saved-state bundle, and the builder's
     * setter writes the same literal.
     */
    public final static String M_CALLED_FROM_HELP_AND_FEEDBACK_EXTRA = "mCalledFromHelpAndFeedback";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap must surround init_ and super.onCreate so that the registration in init_ lands
        // on this activity's notifier; putting the previous one back afterwards leaves the outer
        // notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the flag has been read from the intent and saved state, so the notifier's
        // onViewChanged and init() see its final value.
        setContentView(R.layout.fragment_guided_tour);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when the id is not in the current content view; the cast to the field type
        // happens at the call site in onViewChanged.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so on recreation a saved value replaces the one from the
        // intent.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so the view fields are bound again whenever the content view is
        // replaced.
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

    public static GuidedTourActivity_.IntentBuilder_ intent(Context context) {
        return new GuidedTourActivity_.IntentBuilder_(context);
    }

    public static GuidedTourActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GuidedTourActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        btn1 = (Button) hasViews.internalFindViewById(R.id.btn1);
        btn2 = (Button) hasViews.internalFindViewById(R.id.btn2);
        btn3 = (Button) hasViews.internalFindViewById(R.id.btn3);
        btn4 = (Button) hasViews.internalFindViewById(R.id.btn4);
        // init() is called only after all five view fields are assigned.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If there are no extras or the key is absent, the field keeps its current value, which is
        // false on a fresh instance.
        if (extras_!= null) {
            if (extras_.containsKey(M_CALLED_FROM_HELP_AND_FEEDBACK_EXTRA)) {
                mCalledFromHelpAndFeedback = extras_.getBoolean(M_CALLED_FROM_HELP_AND_FEEDBACK_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent reads the flag again, but it only overwrites it when the new intent
        // carries the key.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag is always written, so restoreSavedInstanceState_ finds it whenever a bundle
        // comes back.
        outState.putBoolean(M_CALLED_FROM_HELP_AND_FEEDBACK_EXTRA, mCalledFromHelpAndFeedback);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // getBoolean gives false if the key is missing.
        mCalledFromHelpAndFeedback = savedInstanceState.getBoolean(M_CALLED_FROM_HELP_AND_FEEDBACK_EXTRA);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<GuidedTourActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GuidedTourActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GuidedTourActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start sends the result to that fragment. An Activity context starts
            // through ActivityCompat with the builder's lastOptions. Any other context starts the
            // activity with no result delivery, so requestCode is dropped.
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

        public GuidedTourActivity_.IntentBuilder_ mCalledFromHelpAndFeedback(boolean mCalledFromHelpAndFeedback) {
            // Uses the same literal as M_CALLED_FROM_HELP_AND_FEEDBACK_EXTRA, so the activity
            // finds the value under that key.
            return super.extra("mCalledFromHelpAndFeedback", mCalledFromHelpAndFeedback);
        }
    }
}
