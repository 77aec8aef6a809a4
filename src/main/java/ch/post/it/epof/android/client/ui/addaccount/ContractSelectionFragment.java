/*
 * Lists the payment contracts of the financial institute selected in the presenter as radio
 * buttons, plus one final new-contract option. On continue it stores the chosen contract in the
 * presenter, or null for the extra option. afterViews builds the buttons from mCurrentContracts,
 * and handleContinueAction maps the checked button id back to an index in that same list.
 */
package ch.post.it.epof.android.client.ui.addaccount;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.rest.dto.PaymentContract;

import java.util.ArrayList;
import java.util.List;

public class ContractSelectionFragment extends EPayAccountAddBaseSubFragment {

    protected TextView mSelectedFinancialInstituteTextView;
    protected RadioGroup mContractsRadioGroup;

    /**
     * Contracts in button order: the button with id i stands for element i.
     */
    protected ArrayList<PaymentContract> mCurrentContracts;

    protected void afterViews() {
        // Refilled from the presenter each time the view is built, replacing any value restored
        // from saved state.
        mCurrentContracts = mPresenter.getPaymentContractsForSelectedInstitute();
        mSelectedFinancialInstituteTextView.setText(mPresenter.getFinancialInstitute().getName());

        final List<String> contractsNames = prepareRadioButtonNames(mCurrentContracts);

        // Button ids are the list indices 0..n, where n equals mCurrentContracts.size() and marks
        // the new-contract option. For example, two contracts give ids 0, 1 and 2.
        for (int i = 0; i < contractsNames.size(); i++) {
            RadioButton radioButton = new RadioButton(getActivity());
            radioButton.setId(i);
            radioButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Padding values are in pixels.
            radioButton.setPadding(0, 8, 0, 8);
            radioButton.setText(contractsNames.get(i));
            mContractsRadioGroup.addView(radioButton);
        }
        // The name list always holds at least the new-contract entry, so the first button starts
        // checked.
        if (contractsNames.size() > 0) {
            mContractsRadioGroup.check(0);
        }
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.contact);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Continue is enabled at once because a button is checked from the start.
        enableContinue(true);
    }

    protected void handleContinueAction() {
        int selection = mContractsRadioGroup.getCheckedRadioButtonId();
        // No selection gives -1, and the new-contract id equals the list size, so both go to the
        // else branch. With two contracts, id 2 sets the contract to null.
        if (selection > -1 && selection < mCurrentContracts.size()) {
            mPresenter.setPaymentContract(mCurrentContracts.get(selection));
        } else {
            //"New contract" was selected which is not in the active contracts list
            mPresenter.setPaymentContract(null);
        }
    }

    private List<String> prepareRadioButtonNames(ArrayList<PaymentContract> contracts) {
        List<String> result = new ArrayList<>();
        for (PaymentContract contract : contracts) {
            result.add(contract.getName());
        }
        // Appended last so its index is one past the last real contract.
        result.add(getString(R.string.choose_e_pay_existing_contract_new_contract));
        return result;
    }
}
