/*
 * Wires the selection fragment into the Android lifecycle through the androidannotations
 * view-notifier API. onCreate registers it as a view listener and turns on the options menu.
 * onCreateView falls back to inflating the selection layout, and onViewCreated fires the notifier.
 * That reaches onViewChanged, which binds the text field and then runs baseAfterViews and
 * afterViews. The menu adds the Continue item and sends its clicks to handleContinueAction, and
 * the builder returns this subclass so all of this wiring runs.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import ch.post.it.epof.android.client.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FinancialInstituteSelectionFragment_ extends FinancialInstituteSelectionFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private View contentView_;

    @Override
    public void onCreate( final Bundle savedInstanceState) {
        // The notifier in effect is swapped for this fragment's own, so registration inside init_
        // attaches to onViewChangedNotifier_, and the previous one is put back afterwards.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById( final int id) {
        // Returns null before onCreateView and after onDestroyView, when there is no content view.
        return contentView_ == null ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_financial_institute_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The field is dropped with the view; onViewChanged binds it again when a new view is
        // created.
        mFinancialInstituteTextView = null;
    }

    private void init_( final Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        // Without this call Android does not invoke onCreateOptionsMenu, so no Continue item would
        // exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated( final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static FinancialInstituteSelectionFragment_.FragmentBuilder_ builder() {
        return new FinancialInstituteSelectionFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged( final HasViews hasViews) {
        mFinancialInstituteTextView = (AutoCompleteTextView) hasViews.internalFindViewById(R.id.financial_institute_selection_view);
        // Both hooks run only after the text field is bound, since afterViews uses it at once.
        baseAfterViews();
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu( final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.menu_continue, menu);
        // Assigned before the super call, which may call enableContinue(true) for a carried-over
        // selection.
        mActionContinue = menu.findItem(R.id.continue_item);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected( final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                homeClicked();
                return true;
            case R.id.continue_item:
                // Continue passes the current selection to the presenter.
                handleContinueAction();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FinancialInstituteSelectionFragment_.FragmentBuilder_,
            FinancialInstituteSelectionFragment> {

        @Override
        public FinancialInstituteSelectionFragment build() {
            // Creates the subclass, not the base fragment, so the lifecycle wiring above takes
            // effect, and attaches the builder's arguments.
            FinancialInstituteSelectionFragment_ fragment_ = new FinancialInstituteSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
