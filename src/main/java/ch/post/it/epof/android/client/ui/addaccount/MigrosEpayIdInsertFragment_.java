/*
 * A subclass of MigrosEpayIdInsertFragment that the builder always creates. It inflates the layout
 * when the parent returns no view, binds the four view fields once the view exists, and then runs
 * baseAfterViews and afterViews. It routes menu items to homeClicked and handleContinueAction and
 * keeps currentRequestedEPayId across recreation. It also moves selected parent methods onto the
 * UI thread, or onto a delayed background task.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.MdpRegistration;
import ch.post.it.epof.android.client.tasks.AsyncTaskResult;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MigrosEpayIdInsertFragment_
        extends MigrosEpayIdInsertFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is made current so the listener registration in init_ attaches
        // to it; the previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the parent's onCreate, so the pending ID is restored before any later
        // lifecycle method reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View contentView_;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists and after onDestroyView, so binding needs the view
        // to be created first.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_migros_epay_id_insert, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // A pending fallback task is cancelled before the view fields are released, so it cannot
        // run against views that are gone.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
        super.onDestroyView();
        contentView_ = null;
        mFinancialInstituteNameTextView = null;
        mFinancialInstituteLogoImageView = null;
        mFinancialInstituteHeader = null;
        mMigrosEpayId = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and runs the afterViews setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static MigrosEpayIdInsertFragment_.FragmentBuilder_ builder() {
        return new MigrosEpayIdInsertFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFinancialInstituteNameTextView = hasViews.internalFindViewById(R.id.financial_institute_textview);
        mFinancialInstituteLogoImageView = hasViews.internalFindViewById(R.id.financial_institute_logo);
        mFinancialInstituteHeader = hasViews.internalFindViewById(R.id.financial_institute_header);
        mMigrosEpayId = hasViews.internalFindViewById(R.id.migros_epay_id);
        // baseAfterViews runs before afterViews, and both run only after the four fields are
        // bound, since afterViews reads them.
        baseAfterViews();
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_continue, menu);
        // The continue item is kept in the inherited field mActionContinue.
        mActionContinue = menu.findItem(R.id.continue_item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            homeClicked();
            return true;
        }
        if (itemId == R.id.continue_item) {
            handleContinueAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under a key matching the field name, which restoreSavedInstanceState_ reads back.
        outState.putString("currentRequestedEPayId", this.currentRequestedEPayId);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // A pending request survives recreation this way, which lets onResume reattach to the
        // running loader.
        this.currentRequestedEPayId = savedInstanceState.getString("currentRequestedEPayId");
    }

    @Override
    void showFinancialInstituteNameText() {
        // Posted to the UI thread with no delay, because the fallback task calls this from a
        // background thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MigrosEpayIdInsertFragment_.super.showFinancialInstituteNameText();
            }
        }, 0L);
    }

    @Override
    public void setupLogoAndBackground(final Bitmap logoBitmap, final String backgroundColor, final String financialInstituteUrl) {
        // Moved to the UI thread because the method changes views and the caller may not be on it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MigrosEpayIdInsertFragment_.super.setupLogoAndBackground(logoBitmap, backgroundColor, financialInstituteUrl);
            }
        }, 0L);
    }

    @Override
    void applyResult(final AsyncTaskResult<MdpRegistration> mdpRegistrationAsyncTaskResult) {
        // Applied on the UI thread because the result handling dismisses dialogs, shows new ones
        // and talks to the presenter.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MigrosEpayIdInsertFragment_.super.applyResult(mdpRegistrationAsyncTaskResult);
            }
        }, 0L);
    }

    @Override
    void watchDogIconBackAdditionalData() {
        // The task runs 2000 ms later unless a cancelAll with the same id, from onEvent or
        // onDestroyView, removes it first; this makes the name appear when additional data is
        // late.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("WATCH_DOG_ADDITIONAL_DATA_NAME", 2000L, "WATCH_DOG_ADDITIONAL_DATA_NAME") {
            @Override
            public void execute() {
                try {
                    MigrosEpayIdInsertFragment_.super.watchDogIconBackAdditionalData();
                } catch (Throwable e) {
                    // Failures are passed to the default uncaught-exception handler, so they are
                    // not lost on the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MigrosEpayIdInsertFragment> {

        @Override
        public MigrosEpayIdInsertFragment build() {
            // Every build creates the subclass and hands it the builder's arguments.
            MigrosEpayIdInsertFragment_ fragment_ = new MigrosEpayIdInsertFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
