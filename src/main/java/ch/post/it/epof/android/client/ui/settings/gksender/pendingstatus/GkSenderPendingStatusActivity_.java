/*
 * Reads the sender id and sender name from the starting intent's extras into the inherited fields,
 * then sets the activity_base layout and binds the toolbar. Every setContentView overload notifies
 * the view-changed listener, which looks up the toolbar and calls initBaseView. The static intent
 * builders let callers start this activity from a Context or a Fragment with the two extras filled
 * in. In onCreate the notifier swap, init_ and super.onCreate must stay in that order, so that the
 * listener registered in init_ lands on this activity's own notifier.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.pendingstatus;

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

public final class GkSenderPendingStatusActivity_
    extends GkSenderPendingStatusActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_GK_SPS_SENDER_ID_EXTRA = "EXT_GK_SPS_SENDER_ID";
    public final static String M_GK_SENDER_NAME_EXTRA = "EXT_GK_SENDER_NAME";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this activity's notifier the current one and returns the previous
        // one, so registerOnViewChangedListener in init_ attaches to it; the previous notifier is
        // put back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate, and setContentView triggers onViewChanged,
        // so mToolbar stays unbound until this line has run.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content changes, so onViewChanged binds the toolbar
        // again from whatever content is now set.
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

    public static GkSenderPendingStatusActivity_.IntentBuilder_ intent(Context context) {
        return new GkSenderPendingStatusActivity_.IntentBuilder_(context);
    }

    public static GkSenderPendingStatusActivity_.IntentBuilder_ intent(Fragment support) {
        return new GkSenderPendingStatusActivity_.IntentBuilder_(support);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        // initBaseView runs after mToolbar is assigned, so it sees the toolbar from the current
        // content, or null if the layout has no app_toolbar.
        initBaseView();
    }

    private void injectExtras_() {
        // With no extras, both fields keep their current values. A missing key leaves its field
        // untouched, while a key that is present but holds null sets the field to null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_GK_SPS_SENDER_ID_EXTRA)) {
                mGkSpsSenderId = (((String) extras_.getString(M_GK_SPS_SENDER_ID_EXTRA)));
            }
            if (extras_.containsKey(M_GK_SENDER_NAME_EXTRA)) {
                mGkSenderName = (((String) extras_.getString(M_GK_SENDER_NAME_EXTRA)));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras here makes the two fields follow any intent later passed to
        // setIntent, not just the one that first started the activity.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GkSenderPendingStatusActivity_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; it decides which start path startForResult takes.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GkSenderPendingStatusActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GkSenderPendingStatusActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three paths. A fragment-built intent returns its result to that fragment.
            // An Activity context starts for a result with the options given last. Any other
            // context starts the activity without a result, and requestCode is ignored.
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

        /**
         * Both builder methods store their values under the same keys that injectExtras_ reads
         * back.
         */
        public GkSenderPendingStatusActivity_.IntentBuilder_ mGkSpsSenderId(String mGkSpsSenderId) {
            return super.extra(M_GK_SPS_SENDER_ID_EXTRA, mGkSpsSenderId);
        }

        public GkSenderPendingStatusActivity_.IntentBuilder_ mGkSenderName(String mGkSenderName) {
            return super.extra(M_GK_SENDER_NAME_EXTRA, mGkSenderName);
        }

    }

}
