/*
 * Opens the profile-transfer screen: it copies a document and a profile list from the launching
 * intent into inherited fields, then sets the activity_base layout and binds the toolbar once
 * views exist. During onCreate its own OnViewChangedNotifier is installed so that the registration
 * made in init_ lands on it. Each setContentView call then notifies it, which runs onViewChanged.
 * IntentBuilder_ is the matching way in: it writes extras under the same keys that injectExtras_
 * reads, and it starts the activity from either a Context or a support Fragment.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorderactions;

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
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxProfileDto;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxTransferItemActivity_
    extends SwissPostBoxTransferItemActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These extra keys are shared by IntentBuilder_ when writing and by injectExtras_ when
     * reading, so changing only one side leaves the fields unset.
     */
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_PROFILES_EXTRA = "mProfiles";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the listener
        // registered in init_ attaches to this activity's own notifier; the previous notifier is
        // put back before the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the superclass already sees mDocument and
        // mProfiles filled.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers notifyViewChanged, which looks up the toolbar and calls
        // initBaseView.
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

    public static SwissPostBoxTransferItemActivity_.IntentBuilder_ intent(Context context) {
        return new SwissPostBoxTransferItemActivity_.IntentBuilder_(context);
    }

    public static SwissPostBoxTransferItemActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SwissPostBoxTransferItemActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar is read from the current layout; if that layout has no app_toolbar view,
        // findViewById yields null here.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // With no extras bundle or a missing key, the field keeps its prior value instead of being
        // cleared.
        if (extras_!= null) {
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
               mDocument = (Document)extras_.getSerializable(M_DOCUMENT_EXTRA);
            }
            if (extras_.containsKey(M_PROFILES_EXTRA)) {
               mProfiles = (ArrayList<SwissPostBoxProfileDto> )extras_.getSerializable(M_PROFILES_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again whenever a new intent is set, so keys present in the new intent
        // replace the old values while absent keys leave them as they were.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SwissPostBoxTransferItemActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SwissPostBoxTransferItemActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SwissPostBoxTransferItemActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder routes the result to the fragment, and an Activity context
            // receives it directly. Any other Context can only start the activity, so requestCode
            // is dropped.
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
         * Optional extras to forward.
         */
        public SwissPostBoxTransferItemActivity_.IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        /**
         * Optional extras to forward.
         */
        public SwissPostBoxTransferItemActivity_.IntentBuilder_ mProfiles(ArrayList<SwissPostBoxProfileDto> mProfiles) {
            return super.extra(M_PROFILES_EXTRA, mProfiles);
        }

    }

}
