/*
 * Renders the amount step: an amount text field next to a currency spinner. Each edit passes
 * through two watchers: the first turns decimal commas into dots, and the second sends the text to
 * the presenter's validateAmount. The presenter answers with showAmountValidationError or
 * hideAccountValidationError. The presenter fills the controls through initAmount, initCurrencies
 * and selectCurrency, and initCurrencies has to come first because selectCurrency searches only
 * the items the spinner already holds. updateStepData parses the field into a double and copies
 * the spinner's selected item into the step.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatSpinner;

import ch.post.it.epof.android.client.R;
import ch.post.it.epof.android.client.base.EpofApplication;
import ch.post.it.epof.android.client.ui.utils.AfterTextChangedWatcher;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.AmountWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter.AmountStepPresenter;
import ch.post.it.epof.android.client.ui.widget.wizard.view.BaseWizardStepView;

import com.google.android.material.textfield.TextInputLayout;

import java.text.DecimalFormat;
import java.util.List;

/**
 * amount step view.
 */
public class AmountStepView extends BaseWizardStepView<IAmountStepView, AmountStepPresenter, AmountWizardStep>
        implements IAmountStepView {

    // UI Elements
    private EditText mAmountView;

    private AppCompatSpinner mCurrencyView;

    private TextInputLayout mAmountViewGroup;

    // others
    private ArrayAdapter<String> mCurrencyAdapter;

    /**
     * Built once in initializeViews with the maximum pay amount inserted into the string resource,
     * so it shows the maximum as it was at construction.
     */
    private String mErrorMessage;

    public AmountStepView(Context context) {
        super(context);
        initializeViews(context);
    }

    public AmountStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public AmountStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeViews(context);
    }

    public AmountStepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeViews(context);
    }

    @Override
    public AmountStepPresenter createPresenter() {
        return new AmountStepPresenter(EpofApplication.getEventBus());
    }

    /**
     * Add the view's children.
     *
     * @param context the context of the application.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_payment_wizard_amount_step, this);

        mErrorMessage = context.getString(R.string.payment_error_amount, BankUtils.getMaxPayAmount());

        mAmountView = findViewById(R.id.amount_view);

        mAmountViewGroup = findViewById(R.id.amount_layout_view);
        // Starts empty; entries arrive only through initCurrencies.
        mCurrencyAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);

        mCurrencyAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        mCurrencyView = findViewById(R.id.amount_currency_view);
        mCurrencyView.setAdapter(mCurrencyAdapter);

        // Replace decimal commas entered by the user with dots
        mAmountView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                final String value = s.toString();
                // Example: "12,5" becomes "12.5". setText fires the watchers again, and that
                // nested pass finds no comma, so the recursion stops after one level. The cursor
                // is then moved to the end, because setText would otherwise put it back at the
                // start.
                if (value.contains(",")) {
                    final String correctedValue = value.replace(',', '.');
                    mAmountView.setText(correctedValue);
                    mAmountView.setSelection(mAmountView.getText().length());
                }
            }
        });
        mAmountView.addTextChangedListener(new AfterTextChangedWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Skipped while getPresenter() returns null, so edits made before a presenter
                // exists do not throw.
                if (getPresenter() != null) {
                    getPresenter().validateAmount(s.toString());
                }
            }
        });
    }

    @Override
    public void initAmount(Double amount) {
        // "#0.00" always gives two decimals and no grouping, e.g. 5 gives "5.00" and 1234.5 gives
        // "1234.50". DecimalFormat uses the default locale's decimal separator, which may be a
        // comma, hence the replace that follows.
        DecimalFormat formatter = new DecimalFormat("#0.00");
        mAmountView.setText(formatter.format(amount).replace(',', '.'));
        mAmountView.setSelection(mAmountView.getText().length());
    }

    @Override
    public void initCurrencies(List<String> currencies) {
        mCurrencyAdapter.clear();
        mCurrencyAdapter.addAll(currencies);
        mCurrencyAdapter.notifyDataSetChanged();
    }

    @Override
    public void selectCurrency(String currency, boolean disableCurrencies) {
        if (currency != null) {
            // Linear search comparing each spinner item with equals; if nothing matches, the
            // current selection is kept. A null currency skips the search and only the enabled
            // state changes.
            for (int i = 0; i < mCurrencyView.getCount(); i++) {
                if (mCurrencyView.getItemAtPosition(i).equals(currency)) {
                    mCurrencyView.setSelection(i);
                    break;
                }
            }
        }

        mCurrencyView.setEnabled(!disableCurrencies);
    }

    @Override
    public void showAmountValidationError() {
        mAmountViewGroup.setError(mErrorMessage);
    }

    @Override
    public void hideAccountValidationError() {
        mAmountViewGroup.setError(null);
    }

    @Override
    public void updateStepData(AmountWizardStep step) {
        step.setAmount(
                Double.parseDouble(mAmountView.getText().toString().replace(",", ".").replace(" ", "").replace("'",
                        "")));
        step.setCurrency(mCurrencyView.getSelectedItem().toString());
    }

    @Override
    public void onFocusStep() {
        // Validates the current text when the step is focused, so an error can show before the
        // user edits; this path does not check for a null presenter.
        getPresenter().validateAmount(mAmountView.getText().toString());
    }

}
