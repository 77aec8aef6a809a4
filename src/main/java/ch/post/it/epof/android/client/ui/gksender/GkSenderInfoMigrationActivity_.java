/*
 * Concrete migration activity that fills mMigrationResponse from the launching intent and binds
 * the toolbar. Extras are read in init_ before super.onCreate, so the parent's onCreate already
 * sees the response, and again whenever setIntent replaces the intent. After super.onCreate the
 * activity_base layout is set; the setContentView overrides notify the listener, which binds
 * mToolbar and calls initBaseView. IntentBuilder_ packs the response as a serializable extra under
 * the same key that injectExtras_ reads.
 */
package ch.post.it.epof.android.client.ui.gksender;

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
import ch.post.it.epof.android.client.rest.dto.gksender.GkSenderMigrationDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GkSenderInfoMigrationActivity_ extends GkSenderInfoMigrationActivity implements HasViews, OnViewChangedListener {

    /**
     * Key shared by the builder's extra and injectExtras_; the builder writes the same text as a
     * literal, so changing only one side breaks the hand-off.
     */
    public static final String M_MIGRATION_RESPONSE_EXTRA = "mMigrationResponse";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this activity's notifier lets init_ register the listener on it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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

    public static GkSenderInfoMigrationActivity_.IntentBuilder_ intent(Context context) {
        return new GkSenderInfoMigrationActivity_.IntentBuilder_(context);
    }

    public static GkSenderInfoMigrationActivity_.IntentBuilder_ intent(Fragment fragmentSupport) {
        return new GkSenderInfoMigrationActivity_.IntentBuilder_(fragmentSupport);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    private void injectExtras_() {
        // If the key is absent the field keeps its earlier value, so a new intent without the
        // extra does not clear a response already injected.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(M_MIGRATION_RESPONSE_EXTRA)) {
                // The value must be a GkSenderMigrationDto; any other serializable type stored
                // under this key throws ClassCastException.
                mMigrationResponse = ((GkSenderMigrationDto) extras_.getSerializable(M_MIGRATION_RESPONSE_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<GkSenderInfoMigrationActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, GkSenderInfoMigrationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), GkSenderInfoMigrationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment launches deliver the result to the fragment; an Activity context uses
            // ActivityCompat with lastOptions, and any other context starts without a result.
            if (fragmentSupport_!= null) {
                fragmentSupport_ .startActivityForResult(intent, requestCode);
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
         * Stores the DTO under the key injectExtras_ reads, so the started activity receives it in
         * mMigrationResponse.
         */
        public GkSenderInfoMigrationActivity_.IntentBuilder_ mMigrationResponse(GkSenderMigrationDto mMigrationResponse) {
            return super.extra("mMigrationResponse", mMigrationResponse);
        }
    }

}
