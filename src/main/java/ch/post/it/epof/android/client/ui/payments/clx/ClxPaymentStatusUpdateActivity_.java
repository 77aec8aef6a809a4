/*
 * Sets up a ClxPaymentStatusUpdateActivity when it is created. onCreate installs this class's
 * notifier and copies the four list extras into the parent's fields before the parent's onCreate,
 * then restores the previous notifier and sets the base layout. Each setContentView overload fires
 * the notifier, and onViewChanged then binds the toolbar and calls initBaseView. The nested
 * IntentBuilder_ writes the extras under the keys that injectExtras_ reads. It starts the activity
 * through a fragment, an activity or a plain context, and only the first two can return a result.
 */
package ch.post.it.epof.android.client.ui.payments.clx;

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
import ch.post.it.epof.android.client.rest.dto.InvoiceWithAdditionalDataDto;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClxPaymentStatusUpdateActivity_
    extends ClxPaymentStatusUpdateActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These are the extra keys. The same literal strings appear again in injectExtras_ and the
     * builder, so a change must be made in all three places.
     */
    public final static String M_INVOICE_IDS_EXTRA = "mInvoiceIds";
    public final static String M_INVOICE_WITH_ADDITIONAL_DATA_DTOS_EXTRA = "mInvoiceWithAdditionalDataDtos";
    public final static String M_USER_PAYMENT_WITH_ADDITIONAL_DATA_DTOS_EXTRA = "mUserPaymentWithAdditionalDataDtos";
    public final static String M_DOCUMENT_IDS_EXTRA = "mDocumentIds";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current before init_ means registration in init_ attaches to it.
        // The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ only registers the listener and injects extras. Because it runs before
        // super.onCreate, the lists that createFragment passes on are set when the base onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here goes through the override below, which notifies and binds the
        // toolbar.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type only fails where it
        // uses the result.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each overload notifies after the super call, so onViewChanged sees the new content. Setting
     * content again rebinds the toolbar and calls initBaseView once more.
     */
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

    public static ClxPaymentStatusUpdateActivity_.IntentBuilder_ intent(Context context) {
        return new ClxPaymentStatusUpdateActivity_.IntentBuilder_(context);
    }

    public static ClxPaymentStatusUpdateActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ClxPaymentStatusUpdateActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar is null if the layout has no app_toolbar.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    /**
     * Only keys that are present overwrite fields. The first three lists come back as Serializable
     * and are cast to ArrayList without checking the element type, so a list holding the wrong
     * type fails only when an element is used.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mInvoiceIds")) {
                mInvoiceIds = ((ArrayList<Long> ) extras_.getSerializable("mInvoiceIds"));
            }
            if (extras_.containsKey("mInvoiceWithAdditionalDataDtos")) {
                mInvoiceWithAdditionalDataDtos = ((ArrayList<InvoiceWithAdditionalDataDto> ) extras_.getSerializable("mInvoiceWithAdditionalDataDtos"));
            }
            if (extras_.containsKey("mUserPaymentWithAdditionalDataDtos")) {
                mUserPaymentWithAdditionalDataDtos = ((ArrayList<UserPaymentWithAdditionalDataDto> ) extras_.getSerializable("mUserPaymentWithAdditionalDataDtos"));
            }
            if (extras_.containsKey("mDocumentIds")) {
                mDocumentIds = extras_.getStringArrayList("mDocumentIds");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent updates only the fields whose keys it contains, and the rest keep their old
        // values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClxPaymentStatusUpdateActivity_.IntentBuilder_>
    {

        /**
         * This is set only by the fragment constructor, and it makes startForResult deliver the
         * result to that fragment.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ClxPaymentStatusUpdateActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, so that getActivity yields the context for the
            // intent.
            super(fragment.getActivity(), ClxPaymentStatusUpdateActivity_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment the result goes to that fragment, and with an Activity context it
            // goes to the activity with lastOptions. A plain context starts the activity without a
            // result, and requestCode is ignored.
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
         * These setters store each list under the key that injectExtras_ checks for.
         */
        public ClxPaymentStatusUpdateActivity_.IntentBuilder_ mInvoiceIds(ArrayList<Long> mInvoiceIds) {
            return super.extra("mInvoiceIds", mInvoiceIds);
        }

        public ClxPaymentStatusUpdateActivity_.IntentBuilder_ mInvoiceWithAdditionalDataDtos(ArrayList<InvoiceWithAdditionalDataDto> mInvoiceWithAdditionalDataDtos) {
            return super.extra("mInvoiceWithAdditionalDataDtos", mInvoiceWithAdditionalDataDtos);
        }

        public ClxPaymentStatusUpdateActivity_.IntentBuilder_ mUserPaymentWithAdditionalDataDtos(ArrayList<UserPaymentWithAdditionalDataDto> mUserPaymentWithAdditionalDataDtos) {
            return super.extra("mUserPaymentWithAdditionalDataDtos", mUserPaymentWithAdditionalDataDtos);
        }

        public ClxPaymentStatusUpdateActivity_.IntentBuilder_ mDocumentIds(ArrayList<String> mDocumentIds) {
            return super.extra("mDocumentIds", mDocumentIds);
        }

    }

}
