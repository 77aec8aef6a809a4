/*
 * Subclass of the wizard activity that fills its fields from the launching intent's extras and
 * binds the toolbar once content is set; it also offers IntentBuilder_ for starting it. onCreate
 * installs this instance's notifier, registers itself and injects extras, then runs the parent's
 * onCreate and restores the previous notifier. Only after that does it set activity_base, and the
 * notifier fires so that onViewChanged finds the toolbar and calls initBaseView. The extra keys
 * have the same text as the fragment's argument keys, but they are separate constants.
 */
package ch.post.it.epof.android.client.ui.spb.spbshippingorder;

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
import ch.post.it.epof.android.client.rest.dto.spb.SwissPostBoxShippingOrderDto;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SwissPostBoxShippingWizardActivity_
    extends SwissPostBoxShippingWizardActivity
    implements HasViews, OnViewChangedListener
{

    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_EDITING_EXTRA = "mEditing";
    public final static String M_HIDE_PREV_NEXT_BUTTONS_EXTRA = "mHidePrevNextButtons";
    public final static String M_SELECTED_STEP_EXTRA = "mSelectedStep";
    public final static String M_SHIPPING_ORDER_DTO_EXTRA = "mShippingOrderDto";
    /**
     * Fired by every setContentView overload; onCreate makes it current only while registering.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so registrations during init_ and the parent's onCreate land
        // on it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the previous notifier is restored; this still works because notification goes
        // through the instance field directly.
        setContentView(R.layout.activity_base);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment fragmentSupport) {
        return new IntentBuilder_(fragmentSupport);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Delegates to the activity's view lookup, so a null is returned only when the id is
        // absent.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so every call to setContentView re-binds the toolbar and runs
        // initBaseView again.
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
        // A missing app_toolbar gives null here, and initBaseView then skips the action bar setup.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Only keys present in the extras overwrite fields, so omitted extras keep their
            // default values.
            if (extras_.containsKey(M_EDITING_EXTRA)) {
                mEditing = extras_.getBoolean(M_EDITING_EXTRA);
            }
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_SHIPPING_ORDER_DTO_EXTRA)) {
                mShippingOrderDto = ((SwissPostBoxShippingOrderDto) extras_.getSerializable(M_SHIPPING_ORDER_DTO_EXTRA));
            }
            if (extras_.containsKey(M_SELECTED_STEP_EXTRA)) {
                mSelectedStep = extras_.getString(M_SELECTED_STEP_EXTRA);
            }
            if (extras_.containsKey(M_HIDE_PREV_NEXT_BUTTONS_EXTRA)) {
                mHidePrevNextButtons = extras_.getBoolean(M_HIDE_PREV_NEXT_BUTTONS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replacement intent's extras override the fields, and keys it lacks keep their earlier
        // values. An already created fragment is not rebuilt by this call.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Non-null only when built from a fragment; startForResult then routes the result to that
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SwissPostBoxShippingWizardActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity serves as the launch context.
            super(fragment.getActivity(), SwissPostBoxShippingWizardActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three routes are possible. A fragment gets onActivityResult itself. An Activity
            // context launches with the builder's last options. Any other context uses plain
            // startActivity, which ignores the requestCode and delivers no result.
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

        public IntentBuilder_ mEditing(boolean mEditing) {
            // Each setter stores one extra under its key and returns the builder for chaining.
            return super.extra(M_EDITING_EXTRA, mEditing);
        }

        public IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public IntentBuilder_ mShippingOrderDto(SwissPostBoxShippingOrderDto mShippingOrderDto) {
            return super.extra(M_SHIPPING_ORDER_DTO_EXTRA, mShippingOrderDto);
        }

        public IntentBuilder_ mSelectedStep(String mSelectedStep) {
            return super.extra(M_SELECTED_STEP_EXTRA, mSelectedStep);
        }

        public IntentBuilder_ mHidePrevNextButtons(boolean mHidePrevNextButtons) {
            return super.extra(M_HIDE_PREV_NEXT_BUTTONS_EXTRA, mHidePrevNextButtons);
        }

    }

}
