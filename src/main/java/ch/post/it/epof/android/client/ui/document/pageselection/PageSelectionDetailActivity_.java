/*
 * Fills the detail activity's fields from intent extras and wires its toolbar once the layout is
 * in place. During onCreate it briefly installs its own view-change notifier, registers itself
 * with it and copies the extras, so the fields are set before the base class creates the fragment.
 * After restoring the previous notifier it sets the base layout, and that call fires
 * onViewChanged, which binds the toolbar and runs initBaseView. IntentBuilder_ is how other
 * screens launch it, storing each value under the same key the extras reader expects.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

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
import ch.post.it.epof.android.client.domain.model.Attachment;
import ch.post.it.epof.android.client.domain.model.Document;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PageSelectionDetailActivity_ extends PageSelectionDetailActivity implements HasViews, OnViewChangedListener {

    public static final String M_DOCUMENT_EXTRA = "mDocument";

    public static final String M_ATTACHMENT_EXTRA = "mAttachment";

    public static final String M_PARENT_DOCUMENT_EXTRA = "mParentDocument";

    public static final String M_PAGE_EXTRA = "mPage";

    public static final String M_BITMAP_ARRAY_EXTRA = "mBitmapArray";

    /**
     * Notifier that receives this activity as a listener in init_ and is fired by every
     * setContentView override below.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped only for the span of init_ and super.onCreate, so the
        // registerOnViewChangedListener call in init_ lands on this activity's own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the old global notifier is back, but setContentView fires this activity's own
        // notifier, so toolbar binding and initBaseView happen here, after super.onCreate.
        setContentView(R.layout.activity_base);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The toolbar lookup needs the inflated layout, which is why this is reached only through
        // setContentView.
        mToolbar = (Toolbar) hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Each field is overwritten only when its key is present; a missing key leaves the current
        // value, and with no extras at all every field keeps its value.
        if (extras_ != null) {
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = (ch.post.it.epof.android.client.domain.model.Document) extras_.getSerializable(M_DOCUMENT_EXTRA);
            }
            if (extras_.containsKey(M_ATTACHMENT_EXTRA)) {
                mAttachment = (ch.post.it.epof.android.client.domain.model.Attachment) extras_.getSerializable(M_ATTACHMENT_EXTRA);
            }
            if (extras_.containsKey(M_PARENT_DOCUMENT_EXTRA)) {
                mParentDocument = (ch.post.it.epof.android.client.domain.model.Document) extras_.getSerializable(M_PARENT_DOCUMENT_EXTRA);
            }
            if (extras_.containsKey(M_PAGE_EXTRA)) {
                mPage = (Integer) extras_.getSerializable(M_PAGE_EXTRA);
            }
            if (extras_.containsKey(M_BITMAP_ARRAY_EXTRA)) {
                mBitmapArray = extras_.getByteArray(M_BITMAP_ARRAY_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent reloads the fields from the new extras, following the same
        // keep-if-absent rule.
        injectExtras_();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PageSelectionDetailActivity_.class);
        }

        /**
         * Launching from a fragment uses that fragment's activity as the context and keeps the
         * fragment so a result request goes back to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PageSelectionDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three routes: through the stored fragment, through the activity with any transition
            // options kept in lastOptions, or, from a plain context, an ordinary start in which
            // the request code is dropped.
            if (fragmentSupport_ != null) {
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

        public IntentBuilder_ mDocument(ch.post.it.epof.android.client.domain.model.Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public IntentBuilder_ mAttachment(ch.post.it.epof.android.client.domain.model.Attachment mAttachment) {
            return super.extra(M_ATTACHMENT_EXTRA, mAttachment);
        }

        public IntentBuilder_ mParentDocument(ch.post.it.epof.android.client.domain.model.Document mParentDocument) {
            return super.extra(M_PARENT_DOCUMENT_EXTRA, mParentDocument);
        }

        public IntentBuilder_ mPage(Integer mPage) {
            return super.extra(M_PAGE_EXTRA, mPage);
        }

        public IntentBuilder_ mBitmapArray(byte[] mBitmapArray) {
            return super.extra(M_BITMAP_ARRAY_EXTRA, mBitmapArray);
        }
    }
}
