/*
 * Connects ContractSelectionFragment to its layout and lifecycle. onCreate registers for view
 * notifications, restores mCurrentContracts from saved state and enables the options menu. Once
 * the view exists, onViewChanged binds the text view and radio group, then runs baseAfterViews and
 * afterViews in that order. The options menu inflates menu_continue, keeps the continue item in
 * mActionContinue, and routes home and continue presses to homeClicked and handleContinueAction.
 * builder() returns a FragmentBuilder_ that creates this subclass with an argument Bundle.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContractSelectionFragment_ extends ContractSelectionFragment implements HasViews, OnViewChangedListener {
    /**
     * Root view from onCreateView. It is null before that and after onDestroyView, and
     * internalFindViewById returns null while it is null.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so init_ registers with it, then restores the previous
        // notifier after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type. It returns null when there is no view or no
        // matching id.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_contract_selection is inflated only if the base class supplies no view, with
        // attachToRoot false because the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_contract_selection, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and both bound views so the destroyed hierarchy is not kept reachable.
        contentView_ = null;
        mSelectedFinancialInstituteTextView = null;
        mContractsRadioGroup = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the base class already sees the restored list.
        restoreSavedInstanceState_(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the continue item is never set up.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifies only after super.onViewCreated, when contentView_ is set, so the lookups in
        // onViewChanged succeed.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mSelectedFinancialInstituteTextView = ((TextView) hasViews.internalFindViewById(R.id.selected_financial_institute_text_view));
        mContractsRadioGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.contracts_radio_group));
        // baseAfterViews runs before afterViews, so base setup is complete before the radio
        // buttons are built.
        baseAfterViews();
        afterViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_continue, menu);
        // mActionContinue is assigned before super runs, so it is already set when the base method
        // calls enableContinue(true).
        mActionContinue = menu.findItem(R.id.continue_item);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // The Up button is handled here and reported as consumed.
        if (itemId == android.R.id.home) {
            homeClicked();
            return true;
        }
        // Continue only stores the selection in the presenter via handleContinueAction, and the
        // press is reported as consumed.
        if (itemId == R.id.continue_item) {
            handleContinueAction();
            return true;
        }
        // Other items go to the base handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is written as a Serializable, so its PaymentContract elements are serialized
        // with it.
        outState.putSerializable("mCurrentContracts", mCurrentContracts);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Restored before the view exists. afterViews later overwrites it with the presenter's
        // list.
        mCurrentContracts = ((ArrayList<PaymentContract> ) savedInstanceState.getSerializable("mCurrentContracts"));
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ContractSelectionFragment>
    {


        @Override
        public ContractSelectionFragment build() {
            // Creates the subclass so view binding and state restoration run, and attaches the
            // argument Bundle before the fragment is added.
            ContractSelectionFragment_ fragment_ = new ContractSelectionFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
