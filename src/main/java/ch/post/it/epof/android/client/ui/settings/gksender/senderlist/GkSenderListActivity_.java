/*
 * Extends the sender list activity with intent-extra injection, view binding and a fluent intent
 * builder. During onCreate it reads the mIsAvailableList boolean from the launching intent, then
 * sets the base layout. Setting that layout fires a view-change notification, which looks up the
 * toolbar and runs the base view setup. The extra is read again on every setIntent call, so a new
 * intent can change the flag. IntentBuilder_ writes the extra under the same key and can start the
 * activity from a fragment, an activity or a plain context.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.senderlist;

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

public final class GkSenderListActivity_
    extends GkSenderListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key shared by the builder and injectExtras_; both sides must use this exact string or the
     * flag silently stays unchanged.
     */
    public final static String M_IS_AVAILABLE_LIST_EXTRA = "mIsAvailableList";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped in around init_ and super.onCreate so listeners
        // registered there attach to this activity's notifier; the previous one is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so code the base class runs during creation
        // already sees the intent's mIsAvailableList value.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged.
        setContentView(R.layout.activity_base);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends View> T internalFindViewById(int id) {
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

    public static GkSenderListActivity_.IntentBuilder_ intent(Context context) {
        return new GkSenderListActivity_.IntentBuilder_(context);
    }

    public static GkSenderListActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GkSenderListActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the toolbar from the content view just set, before the base view setup runs.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // When the key is absent the field keeps its previous value, which is false on first
            // creation.
            if (extras_.containsKey(M_IS_AVAILABLE_LIST_EXTRA)) {
                mIsAvailableList = (extras_.getBoolean(M_IS_AVAILABLE_LIST_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GkSenderListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GkSenderListActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GkSenderListActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder delivers the result to that fragment, and an activity
            // context gets it through ActivityCompat with any options. Any other context only
            // starts the activity, so no result comes back.
            if (fragment_!= null) {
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

        public GkSenderListActivity_.IntentBuilder_ mIsAvailableList(boolean mIsAvailableList) {
            return super.extra(M_IS_AVAILABLE_LIST_EXTRA, mIsAvailableList);
        }

    }

}
