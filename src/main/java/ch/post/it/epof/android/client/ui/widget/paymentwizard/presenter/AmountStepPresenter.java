/*
 * Drives the payment amount step. Attaching a view offers the fixed currency list CHF and EUR, and
 * initStepData pushes the stored amount and currency, with the QR-invoice flag, to the view and
 * then validates the amount. Both validateAmount overloads apply the same BankUtils amount rule,
 * show or clear the view's error and post a valid or invalid step event; the public String one
 * takes typed input, the private Double one the stored value.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.AmountWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IAmountStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AmountStepPresenter
        extends BaseWizardStepPresenter<IAmountStepView, AmountWizardStep> {

    public AmountStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(AmountWizardStep step) {
        initAmount(step.getAmount());
        boolean isQrInvoice = step.isQrInvoice();
        selectCurrency(step.getCurrency(), isQrInvoice);
        // Resolves to the private Double overload, as getAmount's result is also accepted by
        // initAmount(Double), so a loaded step is marked valid or invalid at once.
        validateAmount(step.getAmount());
    }

    @Override
    public void attachView(IAmountStepView view) {
        super.attachView(view);
        // Runs after super.attachView so the view is handed to the base class before
        // initCurrencies checks isViewAttached.
        initCurrencies();
    }

    private void initAmount(Double amount) {
        if (isViewAttached()) {
            getView().initAmount(amount);
        }
    }

    private void initCurrencies() {
        List<String> currencies = new ArrayList<>();
        currencies.add("CHF");
        currencies.add("EUR");

        if (isViewAttached()) {
            getView().initCurrencies(currencies);
        }
    }

    private void selectCurrency(String currency, boolean isQrInvoice) {
        if (isViewAttached()) {
            getView().selectCurrency(currency, isQrInvoice);
        }
    }

    public void validateAmount(String amount) {
        if (BankUtils.isValidPaymentAmount(amount)) {
            if (isViewAttached()) {
                getView().hideAccountValidationError();
            }
            postValidStepEvent();
        } else {
            if (isViewAttached()) {
                getView().showAmountValidationError();
            }
            postInvalidStepEvent();
        }
    }

    private void validateAmount(Double amount) {
        if (BankUtils.isValidPaymentAmount(amount)) {
            if (isViewAttached()) {
                getView().hideAccountValidationError();
            }
            postValidStepEvent();
        } else {
            if (isViewAttached()) {
                getView().showAmountValidationError();
            }
            postInvalidStepEvent();
        }
    }
}
