package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

import java.util.List;

/**
 * amount step view interface.
 */
public interface IAmountStepView extends IBaseWizardStepView {

    /**
     * init the amount number to display by default.
     *
     * @param amount the amount value to display.
     */
    void initAmount(Double amount);

    /**
     * initialize the currencies choices.
     *
     * @param currencies the currencies to select.
     */
    void initCurrencies(List<String> currencies);

    /**
     * select a currency value.
     *
     * @param currency              the currency to select.
     * @param disableCurrencySwitch <code>true</code> to disable the currency selection.
     */
    void selectCurrency(String currency, boolean disableCurrencySwitch);

    /**
     * show the amount validation error.
     */
    void showAmountValidationError();

    /**
     * hide the amount validation error.
     */
    void hideAccountValidationError();
}
