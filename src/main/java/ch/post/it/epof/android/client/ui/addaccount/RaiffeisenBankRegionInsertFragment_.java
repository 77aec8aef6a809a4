/*
 * Supplies the concrete fragment that wires views, menu and saved state into
 * RaiffeisenBankRegionInsertFragment. onCreate registers it for view-change notification and
 * restores the saved selection. onCreateView inflates the layout, and onViewCreated triggers
 * onViewChanged. That method finds every view by id and only then calls baseAfterViews and
 * afterViews, so the view fields are usable from there until onDestroyView sets them to null. It
 * also moves the watchdog to a delayed background task and the name display onto the UI thread.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.FinancialInstituteDto;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RaiffeisenBankRegionInsertFragment_ extends RaiffeisenBankRegionInsertFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped so that the listener registration in init_ goes to this
        // fragment's own notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings({
            "unchecked", "SameReturnType"
    })
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set in between.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @SuppressWarnings({
            "MissingPermission", "all"
    })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass does not supply a view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_raiffeisen_bank_region_insert, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending watchdog so it cannot touch the name view after that field is set to
        // null below.
        BackgroundExecutor.cancelAll("WATCH_DOG_ADDITIONAL_DATA_NAME", false);
        super.onDestroyView();
        contentView_ = null;
        mFinancialInstituteNameTextView = null;
        mFinancialInstituteLogoImageView = null;
        mFinancialInstituteHeader = null;
        mRaiffeisenRegionEditText = null;
        mRaiffeisenRegionTextInputLayout = null;
        raiffeisenRegionFounded = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restoreSavedInstanceState_(savedInstanceState);
        // Without this call, onCreateOptionsMenu would not be invoked and there would be no
        // continue item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static RaiffeisenBankRegionInsertFragment_.FragmentBuilder_ builder() {
        return new RaiffeisenBankRegionInsertFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mFinancialInstituteNameTextView = hasViews.internalFindViewById(R.id.financial_institute_textview);
        mFinancialInstituteLogoImageView = hasViews.internalFindViewById(R.id.financial_institute_logo);
        mFinancialInstituteHeader = hasViews.internalFindViewById(R.id.financial_institute_header);
        mRaiffeisenRegionEditText = hasViews.internalFindViewById(R.id.raiffeisen_region_edit_text);
        mRaiffeisenRegionTextInputLayout = hasViews.internalFindViewById(R.id.raiffeisen_region_input_layout);
        raiffeisenRegionFounded = hasViews.internalFindViewById(R.id.choose_e_pay_raiffeisen_region_result);
        baseAfterViews();
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_continue, menu);
        // The continue item is stored in the inherited field so the base class can enable or
        // disable it later.
        mActionContinue = menu.findItem(R.id.continue_item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only home and continue are consumed here. Every other item falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                homeClicked();
                return true;
            case R.id.continue_item:
                handleContinueAction();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The key must match the one read in restoreSavedInstanceState_.
        bundle.putSerializable("selectedRegionalFinancialInstitute", selectedRegionalFinancialInstitute);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if ((savedInstanceState) == null) {
            return;
        }
        // Runs in onCreate before any view exists. This restores the selection even though the
        // found-name label starts out hidden.
        selectedRegionalFinancialInstitute = ((FinancialInstituteDto) savedInstanceState.getSerializable("selectedRegionalFinancialInstitute"));
    }

    @Override
    void showFinancialInstituteNameText() {
        // The caller runs on a background thread, so the view change is posted to the UI thread
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                RaiffeisenBankRegionInsertFragment_.super.showFinancialInstituteNameText();
            }
        }, 0L);
    }

    @Override
    void watchDogIconBackAdditionalData() {
        // Runs after 2000 ms under an id that cancelAll uses both in the base class's
        // additional-data onEvent and in onDestroyView.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("WATCH_DOG_ADDITIONAL_DATA_NAME", 2000L, "WATCH_DOG_ADDITIONAL_DATA_NAME") {
            @Override
            public void execute() {
                try {
                    RaiffeisenBankRegionInsertFragment_.super.watchDogIconBackAdditionalData();
                } catch (Throwable e) {
                    // An error in the task is passed to the thread's default uncaught exception
                    // handler instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_ extends FragmentBuilder<RaiffeisenBankRegionInsertFragment_.FragmentBuilder_ , RaiffeisenBankRegionInsertFragment> {

        @Override
        public RaiffeisenBankRegionInsertFragment build() {
            // Builds this subclass rather than the base class, so the wiring above applies, and
            // attaches any arguments collected by the builder.
            RaiffeisenBankRegionInsertFragment_ fragment_ = new RaiffeisenBankRegionInsertFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
