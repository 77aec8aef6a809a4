/*
 * Subclass of the household activity that reads the sender from its launching Intent, looks up the
 * toolbar once a layout is set, and offers a builder for starting it. onCreate installs its own
 * view-change notifier while init_ registers this activity as listener and injects extras, then
 * puts the previous notifier back. Each setContentView overload notifies that notifier, which
 * calls onViewChanged to find the toolbar and run initBaseView. IntentBuilder_ stores the sender
 * under EXT_GK_SENDER and starts the activity, for a result where the caller allows it.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.household;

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
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderHouseholdActivity_
    extends GkSenderHouseholdActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_SENDER_EXTRA = "EXT_GK_SENDER";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener
        // registration in init_ lands on this activity's notifier, and the previous one is back in
        // place before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here fires onViewChanged, so mToolbar is found and initBaseView runs
        // only after super.onCreate has finished.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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

    public static GkSenderHouseholdActivity_.IntentBuilder_ intent(Context context) {
        return new GkSenderHouseholdActivity_.IntentBuilder_(context);
    }

    public static GkSenderHouseholdActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GkSenderHouseholdActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This runs after every setContentView call, not only the first, so initBaseView repeats
        // whenever the content view is replaced.
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    private void injectExtras_() {
        // With no extras or no EXT_GK_SENDER key, mSender keeps whatever value it had before.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("EXT_GK_SENDER")) {
                mSender = ((GkSenderBaseDto) extras_.getSerializable("EXT_GK_SENDER"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps mSender in step with a replacement Intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GkSenderHouseholdActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GkSenderHouseholdActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GkSenderHouseholdActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch sends the result to that fragment's onActivityResult; otherwise an
            // Activity context starts for a result with any stored options, and any other context
            // can only start the activity, so requestCode and options are dropped there.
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
         * Uses the same key that M_SENDER_EXTRA holds and injectExtras_ reads back.
         */
        public GkSenderHouseholdActivity_.IntentBuilder_ mSender(GkSenderBaseDto mSender) {
            return super.extra("EXT_GK_SENDER", mSender);
        }

    }

}
