/*
 * Concrete activity that callers start. It reads the optional "mContact" serializable extra into
 * mContact, sets the activity_base layout, and on every setContentView looks up the app_toolbar
 * view and calls initBaseView. onCreate installs this instance's OnViewChangedNotifier while init_
 * and super.onCreate run, so listener registration in that window goes to this activity, then
 * restores the previous notifier. IntentBuilder_ builds the launch intent and starts it for a
 * result from either a fragment or a context.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.domain.model.Contact;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddRecipientActivity_ extends AddRecipientActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra key shared by IntentBuilder_.mContact and injectExtras_; the value must be a
     * Serializable Contact.
     */
    public final static String M_CONTACT_EXTRA = "mContact";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations made while this notifier is current, here by init_, attach to this
        // activity; putting the previous one back after super.onCreate leaves the global notifier
        // as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, and the override below turns it into an onViewChanged call
        // that binds the toolbar and runs initBaseView.
        setContentView(ch.post.it.epof.android.client.R.layout.activity_base);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type throws ClassCastException at the caller,
        // not here.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so mContact is already set when the base activity's creation
        // steps run.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every content change re-runs onViewChanged, which re-resolves mToolbar and calls
        // initBaseView again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AddRecipientActivity_.IntentBuilder_ intent(Context context) {
        return new AddRecipientActivity_.IntentBuilder_(context);
    }

    public static AddRecipientActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new AddRecipientActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null when the layout has no app_toolbar view, leaving mToolbar
        // null.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(ch.post.it.epof.android.client.R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras, or no "mContact" key, mContact keeps its current value, which is null on
        // first creation.
        if (extras_!= null) {
            if (extras_.containsKey(M_CONTACT_EXTRA)) {
                mContact = ((Contact) extras_.getSerializable(M_CONTACT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so mContact follows a replaced intent; a fragment already created keeps the
        // contact it was built with.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<AddRecipientActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, AddRecipientActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's current activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), AddRecipientActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment delivers the result to that fragment. Otherwise an
            // Activity context receives it, and any other context can only start the activity
            // plainly, so requestCode and the result are lost.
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

        /**
         * Stores the contact under M_CONTACT_EXTRA; a null contact still creates the key, and
         * injectExtras_ then reads null.
         */
        public AddRecipientActivity_.IntentBuilder_ mContact(Contact mContact) {
            return super.extra(M_CONTACT_EXTRA, mContact);
        }

    }

}
