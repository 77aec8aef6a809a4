/*
 * Sets up the document screen before and after DocumentActivity's own onCreate runs. It injects
 * the presenter and managers, reads the intent extras and restores the saved payment data. After
 * that, every setContentView call notifies onViewChanged, which binds the toolbar and navigation
 * drawer and calls initBaseView. IntentBuilder_ writes the same extra keys that injectExtras_
 * reads, so both sides must stay in step. doLogout runs the base logout on a background executor.
 */
package ch.post.it.epof.android.client.ui.document;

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
import ch.post.it.epof.android.client.base.EpofDeviceInfo_;
import ch.post.it.epof.android.client.domain.model.Document;
import ch.post.it.epof.android.client.domain.model.Draft;
import ch.post.it.epof.android.client.process.document.DocumentManager_;
import ch.post.it.epof.android.client.process.system.UserSessionManager_;
import ch.post.it.epof.android.client.rest.dto.UserPaymentWithAdditionalDataDto;
import ch.post.it.epof.android.client.ui.navigationdrawer.NavigationFragment;

import java.util.concurrent.Callable;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DocumentActivity_
    extends DocumentActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by the IntentBuilder_ setters and injectExtras_; renaming one side
     * drops that value without any error.
     */
    public final static String M_DOCUMENT_EXTRA = "mDocument";
    public final static String M_DRAFT_EXTRA = "mDraft";
    public final static String M_IS_SEARCH_MODE_EXTRA = "mIsSearchMode";
    public final static String M_IS_SIMPLE_VIEW_MODE_EXTRA = "mIsSimpleViewMode";
    public final static String M_FRAGMENT_HAS_OPTION_MENU_EXTRA = "mFragmentHasOptionMenu";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is installed while init_ registers listeners, so the
        // registration lands here. The previous notifier is put back afterwards so later
        // registrations elsewhere are not captured.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override below triggers onViewChanged, so views
        // are bound only once the base onCreate has run.
        setContentView(R.layout.activity_document);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Collaborators are injected before the extras are read and the saved state is restored,
        // so all are in place before the base onCreate uses them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mPresenter = DocumentActivityPresenter_.getInstance_(this);
        mDocumentManager = DocumentManager_.getInstance_(this);
        mUserSessionManager = UserSessionManager_.getInstance_(this);
        deviceInfo = EpofDeviceInfo_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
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

    public static DocumentActivity_.IntentBuilder_ intent(Context context) {
        return new DocumentActivity_.IntentBuilder_(context);
    }

    public static DocumentActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new DocumentActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mToolbar = ((Toolbar) hasViews.internalFindViewById(R.id.app_toolbar));
        mNavigationFragment = ((NavigationFragment) findSupportFragmentById(R.id.navigation_drawer));
        initBaseView();
    }

    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    private void injectExtras_() {
        // A field changes only when its key is present, so a missing key keeps the current value;
        // with no extras at all, nothing changes.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(M_DRAFT_EXTRA)) {
                mDraft = ((Draft) extras_.getSerializable(M_DRAFT_EXTRA));
            }
            if (extras_.containsKey(M_DOCUMENT_EXTRA)) {
                mDocument = ((Document) extras_.getSerializable(M_DOCUMENT_EXTRA));
            }
            if (extras_.containsKey(M_IS_SEARCH_MODE_EXTRA)) {
                mIsSearchMode = (extras_.getBoolean(M_IS_SEARCH_MODE_EXTRA));
            }
            if (extras_.containsKey(M_IS_SIMPLE_VIEW_MODE_EXTRA)) {
                mIsSimpleViewMode = (extras_.getBoolean(M_IS_SIMPLE_VIEW_MODE_EXTRA));
            }
            if (extras_.containsKey(M_FRAGMENT_HAS_OPTION_MENU_EXTRA)) {
                mFragmentHasOptionMenu = (extras_.getBoolean(M_FRAGMENT_HAS_OPTION_MENU_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again so a replacement intent updates the fields; keys absent from the
        // new intent keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only the payment data is saved here; the other fields come back from the intent extras
        // when the activity is recreated.
        savedInstanceState.putSerializable("mUserPaymentWithAdditionalDataDto", mUserPaymentWithAdditionalDataDto);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        mUserPaymentWithAdditionalDataDto = ((UserPaymentWithAdditionalDataDto) savedInstanceState.getSerializable("mUserPaymentWithAdditionalDataDto"));
    }

    @Override
    protected void doLogout(final Callable<Void> onLogoutCallBack) {
        // Runs the base logout off the calling thread. Any Throwable is passed to the default
        // uncaught exception handler so it is not lost on the background thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    DocumentActivity_.super.doLogout(onLogoutCallBack);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    /**
     * Builds an intent for this activity; each setter stores one extra under its shared key and
     * returns the builder for chaining.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<DocumentActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, DocumentActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Keeps the fragment so startForResult can deliver the result to it instead of to its
            // activity.
            super(fragment.getActivity(), DocumentActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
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

        public DocumentActivity_.IntentBuilder_ mDraft(Draft mDraft) {
            return super.extra(M_DRAFT_EXTRA, mDraft);
        }

        public DocumentActivity_.IntentBuilder_ mDocument(Document mDocument) {
            return super.extra(M_DOCUMENT_EXTRA, mDocument);
        }

        public DocumentActivity_.IntentBuilder_ mIsSearchMode(boolean mIsSearchMode) {
            return super.extra(M_IS_SEARCH_MODE_EXTRA, mIsSearchMode);
        }

        public DocumentActivity_.IntentBuilder_ mIsSimpleViewMode(boolean mIsSimpleViewMode) {
            return super.extra(M_IS_SIMPLE_VIEW_MODE_EXTRA, mIsSimpleViewMode);
        }

        public DocumentActivity_.IntentBuilder_ mFragmentHasOptionMenu(boolean mFragmentHasOptionMenu) {
            return super.extra(M_FRAGMENT_HAS_OPTION_MENU_EXTRA, mFragmentHasOptionMenu);
        }

    }

}
