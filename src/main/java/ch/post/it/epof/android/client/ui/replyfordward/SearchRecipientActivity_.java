/*
 * Subclass that is the activity actually started: it copies intent extras into the parent's fields
 * and binds the toolbar once a layout is set. In onCreate it registers itself with a temporary
 * view-change notifier and injects the extras before the parent's onCreate runs. After the
 * notifier is restored, setContentView fires onViewChanged, which looks up the toolbar and then
 * calls initBaseView. IntentBuilder_ is the matching launcher: it writes the same four extra keys
 * that injectExtras_ later reads.
 */
package ch.post.it.epof.android.client.ui.replyfordward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.Channel;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.MailingType;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchRecipientActivity_
    extends SearchRecipientActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These key strings equal the parent's field names and the literals used in injectExtras_ and
     * in the builder setters, so all three must change together.
     */
    public static final String M_ATTACHMENT_URI_EXTRA = "mAttachmentUri";
    public static final String M_CHANNEL_EXTRA = "mChannel";
    public static final String M_DOCUMENT_EXTRA = "mDocument";
    public static final String M_MAILING_TYPE_EXTRA = "mMailingType";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier for the duration of setup, so that any listener
        // registered while the parent's onCreate runs attaches here; the previous notifier is
        // restored right after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that the injected fields are already set when the base
        // class's creation code executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the overridden setContentView, which calls notifyViewChanged and so
        // triggers onViewChanged after the layout exists.
        setContentView(R.layout.activity_base);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each of the three setContentView variants notifies listeners after the layout is set, so the
     * toolbar is looked up in whichever layout was set last.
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

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // mToolbar must be assigned before initBaseView runs, because the base view setup comes
        // after the lookup.
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        initBaseView();
    }

    /**
     * Null extras leave every field untouched. Each key is copied only if present, so an absent
     * key keeps the field's earlier value rather than clearing it.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mMailingType")) {
                mMailingType = ((MailingType) extras_.getSerializable("mMailingType"));
            }
            if (extras_.containsKey("mChannel")) {
                mChannel = ((Channel) extras_.getSerializable("mChannel"));
            }
            if (extras_.containsKey("mDocument")) {
                mDocument = ((Document) extras_.getSerializable("mDocument"));
            }
            if (extras_.containsKey("mAttachmentUri")) {
                mAttachmentUri = ((android.net.Uri) extras_.getParcelable("mAttachmentUri"));
            }
        }
    }

    /**
     * Re-reads the extras when a new intent replaces the current one, so the forwarded values
     * follow the latest launch.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, SearchRecipientActivity_.class);
        }

        /**
         * A builder made from a fragment uses that fragment's activity as its context and keeps
         * the fragment, so results go back to the fragment.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchRecipientActivity_.class);
            fragment_ = fragment;
        }

        /**
         * A result is delivered to the stored fragment if there is one, otherwise to the context
         * when it is an Activity. A non-Activity context can only start the screen plainly, so the
         * request code is dropped on that route.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public IntentBuilder_ mMailingType(MailingType mailingType) {
            return super.extra("mMailingType", mailingType);
        }

        public IntentBuilder_ mChannel(Channel channel) {
            return super.extra("mChannel", channel);
        }

        public IntentBuilder_ mDocument(Document document) {
            return super.extra("mDocument", document);
        }

        public IntentBuilder_ mAttachmentUri(Uri attachmentUri) {
            return super.extra("mAttachmentUri", attachmentUri);
        }

    }

}
