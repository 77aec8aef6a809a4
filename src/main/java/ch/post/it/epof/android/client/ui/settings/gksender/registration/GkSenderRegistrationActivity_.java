/*
 * Fills mGkSenderDto and mHouseholdStatusMembersDto from the intent's extras and binds the toolbar
 * once a layout is set. onCreate makes its own OnViewChangedNotifier current, registers itself and
 * reads the extras, runs the parent's onCreate, puts the previous notifier back, then sets
 * activity_base. Each setContentView overload notifies that notifier, which calls onViewChanged to
 * find the toolbar. IntentBuilder_ writes the two DTOs under the same keys injectExtras_ reads.
 * setIntent reads the extras again, so a new intent replaces the fields.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

/**
 * Concrete activity that injects the sender and household member extras and binds the toolbar.
 * Start this class, not the parent.
 */
public final class GkSenderRegistrationActivity_ extends GkSenderRegistrationActivity
        implements HasViews, OnViewChangedListener {

    /**
     * IntentBuilder_ writes this key and injectExtras_ reads it, so both sides must use the same
     * constant.
     */
    public static final String M_GK_SENDER_DTO_EXTRA = "EXT_BUSINESS_SENDER";
    public static final String M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA = "EXT_HOUSEHOLD_STATUS_MEMBER";
    /**
     * Each instance has its own notifier, so the listener registered in init_ only hears this
     * activity's setContentView calls.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, which is put back after
        // super.onCreate.
        final OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(
                onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so createFragment already sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This runs after the previous notifier is back, but setContentView notifies the field
        // directly, so onViewChanged still runs here.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // The current notifier is the one onCreate just installed, so this activity listens on its
        // own notifier.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar is assigned before initBaseView runs; a layout without app_toolbar leaves it
        // null.
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves its field unchanged.
        if (extras_ != null) {
            if (extras_.containsKey(M_GK_SENDER_DTO_EXTRA)) {
                // getSerializable is not type-checked, so an extra of another type under this key
                // throws ClassCastException at the cast.
                mGkSenderDto = (GkSenderBaseDto) extras_.getSerializable(
                        M_GK_SENDER_DTO_EXTRA);
            }
            if (extras_.containsKey(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA)) {
                mHouseholdStatusMembersDto = (GkSenderHouseholdMemberStatusDto) extras_.getSerializable(
                        M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The intent is replaced first, because injectExtras_ reads the extras through getIntent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, GkSenderRegistrationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, and the fragment is kept so
            // startForResult can start from it.
            super(fragment.getActivity(), GkSenderRegistrationActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result in its own callbacks, and an Activity context passes
            // lastOptions. Any other context uses a plain startActivity, which drops requestCode
            // and returns no result.
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent,
                            requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its DTO as an extra and returns the builder for chaining.
         */
        public IntentBuilder_ mGkSenderDto(GkSenderBaseDto mGkSenderDto) {
            return super.extra(M_GK_SENDER_DTO_EXTRA, mGkSenderDto);
        }

        public IntentBuilder_ mHouseholdStatusMembersDto(GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto) {
            return super.extra(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA, mHouseholdStatusMembersDto);
        }

    }

}
