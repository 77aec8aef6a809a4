/*
 * Concrete PageSelectionActivity that fills mDocument, mAttachment and mParentDocument from intent
 * extras and offers IntentBuilder_ for starting it with those extras. onCreate reads the extras
 * before the parent's onCreate runs, then sets the activity_base layout. Each setContentView
 * variant notifies onViewChangedNotifier_, which leads onViewChanged to bind the toolbar and call
 * initBaseView.
 */
package ch.post.it.epof.android.client.ui.document.pageselection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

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

@SuppressWarnings({ "ForLoopReplaceableByForEach","CaughtExceptionImmediatelyRethrown","finally","SimplifiableIfStatement","ConstantValue" })
public final class PageSelectionActivity_ extends ch.post.it.epof.android.client.ui.document.pageselection.PageSelectionActivity
    implements HasViews, OnViewChangedListener
{

    // Extra keys shared by injectExtras_ when reading and by IntentBuilder_ when writing; each
    // equals the name of the field it fills.
    public final static String M_ATTACHMENT_EXTRA = "mAttachment";
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_PARENT_DOCUMENT_EXTRA = "mParentDocument";
    // Notifier owned by this activity; every setContentView override calls it so onViewChanged
    // runs once the layout exists.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is the current one while init_ and super.onCreate run, so the
        // listener registered in init_ attaches to it; the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the override below, which notifies onViewChangedNotifier_
        // directly, so onViewChanged still runs after the previous notifier has been restored.
        setContentView(R.layout.activity_base);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's type parameter decides the view type, so a wrong T fails
        // with ClassCastException where the result is used.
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

    public static PageSelectionActivity_.IntentBuilder_ intent(Context context) {
        return new PageSelectionActivity_.IntentBuilder_(context);
    }

    public static PageSelectionActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PageSelectionActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Binds the toolbar from the layout just set; if app_toolbar is absent from it,
        // findViewById returns null and mToolbar stays null.
        mToolbar = hasViews.internalFindViewById(R.id.app_toolbar);
        initBaseView();
    }

    // Each field is overwritten only when its key is present, so a missing extra leaves the
    // earlier value, which is null on first creation. A key holding another type makes the cast
    // throw ClassCastException.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_ATTACHMENT_EXTRA)) {
                mAttachment = ((Attachment) extras_.getSerializable(M_ATTACHMENT_EXTRA));
            }
            if (extras_.containsKey(M_PARENT_DOCUMENT_EXTRA)) {
                mParentDocument = ((Document) extras_.getSerializable(M_PARENT_DOCUMENT_EXTRA));
            }
        }
    }

    // Re-reads the extras so the three fields follow a replacement intent.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<PageSelectionActivity_.IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, PageSelectionActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PageSelectionActivity_.class);
            this.fragment = fragment;
        }

        /**
         * A fragment given to the constructor starts the activity itself, so the result returns to
         * that fragment. Otherwise an Activity context uses ActivityCompat with any options set. A
         * context that is not an Activity starts the activity without a request code.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores its value under the matching *_EXTRA key, which injectExtras_ reads
         * back on creation.
         */
        public PageSelectionActivity_.IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public PageSelectionActivity_.IntentBuilder_ mAttachment(Attachment mAttachment) {
            return super.extra(M_ATTACHMENT_EXTRA, mAttachment);
        }

        public PageSelectionActivity_.IntentBuilder_ mParentDocument(Document mParentDocument) {
            return super.extra(M_PARENT_DOCUMENT_EXTRA, mParentDocument);
        }

    }

}
