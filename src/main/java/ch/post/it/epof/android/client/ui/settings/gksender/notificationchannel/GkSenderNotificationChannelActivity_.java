/*
 * Concrete subclass that fills the activity's extra fields from the launching intent and wires the
 * toolbar once the content view is set. onCreate installs its own view-change notifier, registers
 * itself and reads the extras before calling the parent onCreate. It then restores the previous
 * notifier and sets the base layout. Each setContentView variant fires onViewChanged, which binds
 * the toolbar and calls initBaseView. The nested IntentBuilder_ lets callers attach the three
 * extras and start the activity from a context or from a fragment.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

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
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderNotificationChannelActivity_ extends GkSenderNotificationChannelActivity implements HasViews, OnViewChangedListener {

    /**
     * These must stay equal to the parent's EXT_ constants. Callers put the extras under those
     * names, and injectExtras_ reads them under these.
     */
    public final static String M_ACTION_TYPE_EXTRA = "EXT_ACTION_TYPE";
    public final static String M_GK_SENDER_DTO_EXTRA = "EXT_BUSINESS_SENDER";
    public final static String M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA = "EXT_HOUSEHOLD_STATUS_MEMBER";
    /**
     * Per-instance notifier. It collects the listeners registered during init_ and is told
     * whenever the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier is installed first so that the registration in init_ lands on it. The
        // previous notifier is put back once the parent onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so code running inside the parent onCreate
        // already sees the fields set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which fires onViewChanged; the toolbar is
        // bound at that point.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast. The caller's expected type decides T, so a wrong id or type fails with a
        // ClassCastException where the result is used.
        return (T) findViewById(id);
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

    public static GkSenderNotificationChannelActivity_.IntentBuilder_ intent(Context context) {
        return new GkSenderNotificationChannelActivity_.IntentBuilder_(context);
    }

    public static GkSenderNotificationChannelActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new GkSenderNotificationChannelActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binding the parent's toolbar field before initBaseView means the base setup already has
        // the toolbar.
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Without an extras bundle, or without a given key, the field keeps its previous value,
        // which is null on first creation.
        if (extras_!= null) {
            if (extras_.containsKey(M_ACTION_TYPE_EXTRA)) {
                mActionType = ((GkSenderNotificationChannelActionType) extras_.getSerializable(M_ACTION_TYPE_EXTRA));
            }
            if (extras_.containsKey(M_GK_SENDER_DTO_EXTRA)) {
                mGkSenderDto = ((GkSenderBaseDto) extras_.getSerializable(M_GK_SENDER_DTO_EXTRA));
            }
            if (extras_.containsKey(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA)) {
                mHouseholdStatusMembersDto = ((GkSenderHouseholdMemberStatusDto) extras_.getSerializable(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras whenever a new intent is set, so the fields follow the latest
        // intent. Keys absent from that intent leave the old values in place.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<GkSenderNotificationChannelActivity_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When it is present, the started activity's result
         * goes to that fragment.
         */
        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, GkSenderNotificationChannelActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment needs to be
            // attached when this builder is created.
            super(fragment.getActivity(), GkSenderNotificationChannelActivity_.class);
            fragmentSupport = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Order of choice: a fragment start delivers the result to the fragment, and an
            // Activity context uses ActivityCompat with any options given. Any other context
            // starts the activity with no result, so the request code is dropped.
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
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
         * Stores the value under the same key that injectExtras_ reads, and returns the builder so
         * calls can be chained.
         */
        public GkSenderNotificationChannelActivity_.IntentBuilder_ mActionType(GkSenderNotificationChannelActionType mActionType) {
            return super.extra(M_ACTION_TYPE_EXTRA, mActionType);
        }

        public GkSenderNotificationChannelActivity_.IntentBuilder_ mGkSenderDto(GkSenderBaseDto mGkSenderDto) {
            return super.extra(M_GK_SENDER_DTO_EXTRA, mGkSenderDto);
        }

        public GkSenderNotificationChannelActivity_.IntentBuilder_ mHouseholdStatusMembersDto(GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto) {
            return super.extra(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA, mHouseholdStatusMembersDto);
        }

    }

}
