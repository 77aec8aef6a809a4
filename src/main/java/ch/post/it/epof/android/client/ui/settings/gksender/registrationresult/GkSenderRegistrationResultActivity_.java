/*
 * Concrete result activity that reads its three DTOs from intent extras and wires the toolbar once
 * its layout is set. onCreate installs its own OnViewChangedNotifier, injects the extras, runs the
 * base onCreate, restores the previous notifier and then sets activity_base. Each setContentView
 * overload fires notifyViewChanged, which calls onViewChanged to look up the toolbar and run
 * initBaseView. IntentBuilder_ builds the launching intent and stores the DTOs under the same keys
 * that injectExtras_ reads.
 */
package ch.post.it.epof.android.client.ui.settings.gksender.registrationresult;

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
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderAnswerListResponseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderBaseDto;
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderHouseholdMemberStatusDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderRegistrationResultActivity_ extends GkSenderRegistrationResultActivity
        implements HasViews, OnViewChangedListener {

    /**
     * These are the same strings as the parent's EXT_ constants.
     */
    public static final String M_GK_SENDER_DTO_EXTRA = "EXT_BUSINESS_SENDER";
    public static final String M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA = "EXT_HOUSEHOLD_MEMBER";
    public static final String M_ANSWER_LIST_RESPONSE_DTO_EXTRA = "EXT_ANSWER_RESPONSE_STATUS";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public static GkSenderRegistrationResultActivity_.IntentBuilder_ intent(Context context) {
        return new GkSenderRegistrationResultActivity_.IntentBuilder_(context);
    }

    public static GkSenderRegistrationResultActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new GkSenderRegistrationResultActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the listener registered inside init_ attaches to this
        // activity's notifier. The previous one is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the fields are already set if the base
        // class builds its fragment during that call.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This goes through the override below, which triggers onViewChanged after the layout
        // exists.
        setContentView(R.layout.activity_base);
    }

    /**
     * Unchecked cast. Asking for the wrong view type fails with ClassCastException where the
     * caller uses the result.
     */
    @SuppressWarnings("hiding")
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar is looked up by id and stored before initBaseView runs; it is null if the
        // layout lacks that id.
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    /**
     * When there is no extras bundle or a key is missing, the matching field keeps its current
     * value, which is null on a fresh instance.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_GK_SENDER_DTO_EXTRA)) {
                mGkSenderDto = ((GkSenderBaseDto) extras_.getSerializable(M_GK_SENDER_DTO_EXTRA));
            }
            if (extras_.containsKey(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA)) {
                mHouseholdStatusMembersDto = (
                        (GkSenderHouseholdMemberStatusDto) extras_.getSerializable(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA));
            }
            if (extras_.containsKey(M_ANSWER_LIST_RESPONSE_DTO_EXTRA)) {
                mAnswerListResponseDto = ((GkSenderAnswerListResponseDto) extras_
                        .getSerializable(M_ANSWER_LIST_RESPONSE_DTO_EXTRA));
            }
        }
    }

    /**
     * Extras are read again, so fields follow a replacement intent. A field whose key is absent
     * from the new intent keeps its old value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<GkSenderRegistrationResultActivity_.IntentBuilder_> {
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GkSenderRegistrationResultActivity_.class);
        }

        /**
         * Uses the fragment's activity as context and remembers the fragment, so startForResult
         * can route the result back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GkSenderRegistrationResultActivity_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * With a fragment, the fragment receives the result. With an Activity context, the result
         * goes to that activity and lastOptions are applied. Any other Context gets a plain start
         * that ignores requestCode and returns no result.
         */
        public PostActivityStarter startForResult(int requestCode) {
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
         * Each of these setters stores its DTO under the key injectExtras_ reads and returns the
         * builder for chaining.
         */
        public GkSenderRegistrationResultActivity_.IntentBuilder_ mGkSenderDto(GkSenderBaseDto mGkSenderDto) {
            return ((GkSenderRegistrationResultActivity_.IntentBuilder_) super.extra(M_GK_SENDER_DTO_EXTRA, mGkSenderDto));
        }

        public GkSenderRegistrationResultActivity_.IntentBuilder_ mHouseholdStatusMembersDto(
                GkSenderHouseholdMemberStatusDto mHouseholdStatusMembersDto) {
            return ((GkSenderRegistrationResultActivity_.IntentBuilder_) super
                    .extra(M_HOUSEHOLD_STATUS_MEMBERS_DTO_EXTRA, mHouseholdStatusMembersDto));
        }

        public GkSenderRegistrationResultActivity_.IntentBuilder_ mAnswerListResponseDto(
                GkSenderAnswerListResponseDto mAnswerListResponseDto) {
            return ((GkSenderRegistrationResultActivity_.IntentBuilder_) super
                    .extra(M_ANSWER_LIST_RESPONSE_DTO_EXTRA, mAnswerListResponseDto));
        }
    }
}
