/*
 * Supplies the filter fragment's wiring through the AndroidAnnotations runtime. In onCreate it
 * registers itself for view notifications, creates the adapter and presenter and restores the
 * saved filter, all before the base onCreate runs; once the view exists it looks up every view by
 * id and calls initBaseView. It also inflates the layout, sends the save menu item to save, stores
 * the filter in saved state, drops view references when the view is destroyed and offers a builder
 * that creates instances.
 */
package ch.post.it.epof.android.client.ui.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.domain.model.InvoiceSearchFilter;
import ch.post.it.epof.android.client.ui.widget.EmptyRecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MultiplePaymentFilterFragment_
        extends MultiplePaymentFilterFragment
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ registers with the currently installed notifier,
        // so this instance's notifier is swapped in for that call and the previous one put back
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Must precede super.onCreate, because the base onCreate calls getPresenter and needs
        // mPresenter set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({ "unchecked", "TypeParameterUnusedInFormals" })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created and after it is destroyed.
        return (contentView_ == null)?null:(T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The layout is inflated here only when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_multiple_payment_filter, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // References are cleared so the destroyed view hierarchy is not kept; onViewChanged binds
        // them again when a new view is created.
        contentView_ = null;
        mSearchCriteria = null;
        mSearchCriteriaLayout = null;
        mDateFrom = null;
        mDateFromLayout = null;
        mDateFromClear = null;
        mDateTo = null;
        mDateToLayout = null;
        mDateToDelete = null;
        mStatusListProgressView = null;
        mEmptyFilterStatusesView = null;
        mFilterStatusesListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        mFilterStatusesAdapter = FilterStatusesAdapter_.getInstance_(getActivity());
        mPresenter = MultiplePaymentFilterPresenter_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This calls onViewChanged, which binds the views and initialises the form.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSearchCriteria = (EditText) hasViews.internalFindViewById(R.id.edit_filter_search_criteria);
        mSearchCriteriaLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.filter_search_criteria_layout);
        mDateFrom = (EditText) hasViews.internalFindViewById(R.id.edit_filter_date_from);
        mDateFromLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.filter_date_from_layout);
        mDateFromClear = (ImageButton) hasViews.internalFindViewById(R.id.edit_filter_date_from_delete);
        mDateTo = (EditText) hasViews.internalFindViewById(R.id.edit_filter_date_to);
        mDateToLayout = (TextInputLayout) hasViews.internalFindViewById(R.id.filter_date_to_layout);
        mDateToDelete = (ImageButton) hasViews.internalFindViewById(R.id.edit_filter_date_to_delete);
        mStatusListProgressView = hasViews.internalFindViewById(R.id.payment_filter_status_loading);
        mEmptyFilterStatusesView = hasViews.internalFindViewById(R.id.textView_filter_statuses_empty_view);
        mFilterStatusesListView = (EmptyRecyclerView) hasViews.internalFindViewById(R.id.listView_filter_statuses);
        // Called last because initBaseView uses every field assigned above.
        initBaseView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_multiple_payment_filter, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save_payment_filter) {
            // Any other item goes to the superclass.
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the filter as last assigned, by save or by initBaseView; unsaved text in the form
        // is not copied into it here.
        outState.putSerializable("mInvoiceSearchFilter", mInvoiceSearchFilter);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Runs inside init_, before the base onCreate and view creation, so initBaseView finds a
        // non-null filter and keeps it.
        mInvoiceSearchFilter = ((InvoiceSearchFilter) savedInstanceState.getSerializable("mInvoiceSearchFilter"));
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentBuilder_, MultiplePaymentFilterFragment> {

        @Override
        public MultiplePaymentFilterFragment build() {
            MultiplePaymentFilterFragment_ fragment_ = new MultiplePaymentFilterFragment_();
            // Passes on the arguments collected by the builder.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
