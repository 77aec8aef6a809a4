/*
 * Validates the beneficiary step of the payment wizard: IBAN, name, town, zip, street, house
 * number and additional address. initStepData stores the step's flags and account number, fills
 * the view and runs validateAll, which combines the per-field validators; each of those shows or
 * clears its own error and returns a boolean. When hasAccountIban is false the step event is
 * posted at once; otherwise an IbanValidationTask is started and the event comes later from
 * onEvent(IbanValidationTask.Result). Task and city-search results arrive through the EventBus, on
 * which the presenter is registered only between viewAppear and viewDisappear.
 */
package ch.post.it.epof.android.client.ui.widget.paymentwizard.presenter;

import ch.post.it.epof.android.client.rest.dto.CityDto;
import ch.post.it.epof.android.client.tasks.IbanValidationTask;
import ch.post.it.epof.android.client.tasks.IbanValidationTask_;
import ch.post.it.epof.android.client.tasks.result.SearchCitiesTaskResult;
import ch.post.it.epof.android.client.ui.utils.BankUtils;
import ch.post.it.epof.android.client.ui.utils.StringUtils;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.model.PaymentInFavorOfWizardStep;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.IPaymentInFavorOfStepView;
import ch.post.it.epof.android.client.ui.widget.paymentwizard.view.PaymentInFavorOfStepView;
import ch.post.it.epof.android.client.ui.widget.wizard.presenter.BaseWizardStepPresenter;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PaymentInFavorOfStepPresenter
        extends BaseWizardStepPresenter<IPaymentInFavorOfStepView, PaymentInFavorOfWizardStep> {

    /**
     * When false and all seven inputs to validateAll are empty, the step counts as valid without
     * any field being checked.
     */
    private boolean isRequired;
    /**
     * When true, validateIbanNumber checks the IBAN and validateAll leaves the final decision to
     * an asynchronous IbanValidationTask; when false the IBAN is neither checked nor sent.
     */
    private boolean hasAccountIban;
    /**
     * The step's account number as loaded in initStepData; validateAll passes it to each
     * IbanValidationTask as the fourth parameter, next to the IBAN being checked.
     */
    private String accountNumber;

    /**
     * The most recently started IBAN check, null until the first one; it is replaced only when
     * canBeRestarted allows it, after the old one is cancelled.
     */
    private IbanValidationTask mIbanValidationTask;

    public PaymentInFavorOfStepPresenter(EventBus eventBus) {
        super(eventBus);
    }

    @Override
    public void initStepData(PaymentInFavorOfWizardStep step) {
        // These three fields are set before initAccountData because the validateAll call inside it
        // reads isRequired, hasAccountIban and accountNumber.
        isRequired = step.isRequired();
        hasAccountIban = step.getHasAccountIban();
        accountNumber = step.getAccountNumber();
        initAccountData(
                step.getAccountIban(),
                step.getAccountName(),
                step.getAccountTown(),
                step.getAccountZip(),
                step.getAccountStreet(),
                step.getAccountHouseNr(),
                step.getAccountAdditionalAddress());
        if (isViewAttached()) {
            getView().setHasAccountNumber(step.getHasAccountIban());
        }

    }

    @Override
    public void viewAppear() {
        super.viewAppear();
        // Registration enables the onEvent handlers; it comes after the base viewAppear and is
        // undone before the base viewDisappear, so the two calls must alternate, as greenrobot
        // EventBus throws when an already registered subscriber registers again.
        mEventBus.register(this);
    }

    @Override
    public void viewDisappear() {
        mEventBus.unregister(this);
        super.viewDisappear();
    }

    /**
     * The parameter accountNumber receives the step's IBAN and hides the field of the same name.
     * Values reach the view and are validated only while a view is attached, with the server IBAN
     * check enabled.
     */
    private void initAccountData(String accountNumber, String accountName, String accountTown,
            String accountZip, String accountStreet, String accountHouseNr,
            String accountAdditionalAddress) {
        if (isViewAttached()) {
            getView().setAccountNumber(accountNumber);
            getView().setAccountName(accountName);
            getView().setAccountTown(accountTown);
            getView().setAccountZip(accountZip);
            getView().setAccountStreet(accountStreet);
            getView().setAccountHouseNr(accountHouseNr);
            getView().setAccountAdditionalAddress(accountAdditionalAddress);
            validateAll(
                    true,
                    accountNumber,
                    accountName,
                    accountTown,
                    accountZip,
                    accountStreet,
                    accountHouseNr,
                    accountAdditionalAddress);
        }
    }

    /**
     * Checks run in the order empty, SWIFT character content, receiver-name rule; the first
     * failure shows its own error and returns false without running the later checks, and only a
     * full pass clears the name errors.
     */
    public boolean validateName(String name) {
        if (StringUtils.isEmpty(name)) {
            if (isViewAttached()) {
                getView().showNameEmptyValidationError();
            }
            return false;
        }
        if (!BankUtils.isValidSwiftContent(name)) {
            if (isViewAttached()) {
                getView().showNameSwiftContentValidationError();
            }
            return false;
        }

        boolean valid = BankUtils.isValidReceiverName(name);
        if (isViewAttached()) {
            if (valid) {
                getView().hideNameValidationErrors();
            } else {
                getView().showNameGenericValidationError();
            }
        }
        return valid;
    }

    /**
     * Unlike name and town there is no empty check, so an empty value goes straight to the
     * BankUtils rules, which decide whether it is allowed; house number and street follow the same
     * pattern.
     */
    public boolean validateAdditionalAddress(String adittionalAddress) {
        if (!BankUtils.isValidSwiftContent(adittionalAddress)) {
            if (isViewAttached()) {
                getView().showAdditionalAddressSwiftValidationError();
            }
            return false;
        }

        boolean valid = BankUtils.isValidAdditionalAddress(adittionalAddress);
        if (isViewAttached()) {
            if (valid) {
                getView().hideAdditionalAddressValidationErrors();
            } else {
                getView().showAdditionalAddressGenericValidationError();
            }
        }
        return valid;
    }

    /**
     * Same three-stage order as validateName, ending with the receiver-town rule.
     */
    public boolean validateTown(String town) {
        if (StringUtils.isEmpty(town)) {
            if (isViewAttached()) {
                getView().showTownEmptyValidationError();
            }
            return false;
        }
        if (!BankUtils.isValidSwiftContent(town)) {
            if (isViewAttached()) {
                getView().showTownSwiftContentValidationError();
            }
            return false;
        }

        boolean valid = BankUtils.isValidReceiverTown(town);
        if (isViewAttached()) {
            if (valid) {
                getView().hideTownValidationErrors();
            } else {
                getView().showTownGenericValidationError();
            }
        }
        return valid;
    }

    /**
     * Only emptiness and the international zip rule are checked; the zip has no SWIFT content
     * stage.
     */
    public boolean validateZip(String zip) {
        if (StringUtils.isEmpty(zip)) {
            if (isViewAttached()) {
                getView().showZipEmptyValidationError();
            }
            return false;
        }

        boolean valid = BankUtils.isValidInternationalZip(zip);
        if (isViewAttached()) {
            if (valid) {
                getView().hideZipValidationErrors();
            } else {
                getView().showGenericZipValidationErrors();
            }
        }
        return valid;
    }

    public boolean validateHouseNr(String houseNr) {
        if (!BankUtils.isValidSwiftContent(houseNr)) {
            if (isViewAttached()) {
                getView().showHouseNrSwiftValidationError();
            }
            return false;
        }

        boolean valid = BankUtils.isValidHouseNr(houseNr);
        if (isViewAttached()) {
            if (valid) {
                getView().hideHouseNrValidationErrors();
            } else {
                getView().showHouseNrGenericValidationError();
            }
        }
        return valid;
    }

    public boolean validateStreet(String street) {
        if (!BankUtils.isValidSwiftContent(street)) {
            if (isViewAttached()) {
                getView().showStreetSwiftValidationError();
            }
            return false;
        }

        boolean valid = BankUtils.isValidReceiverStreet(street);
        if (isViewAttached()) {
            if (valid) {
                getView().hideStreetValidationErrors();
            } else {
                getView().showStreetGenericValidationError();
            }
        }
        return valid;
    }

    /**
     * Returns true without touching the view when the step has no IBAN; otherwise this is only the
     * local CH/LI check, and server acceptance arrives later through IbanValidationTask.Result.
     */
    public boolean validateIbanNumber(String ibanNumber) {
        if (!hasAccountIban) {
            return true;
        } else {
            boolean valid = BankUtils.isValidChLiIban(ibanNumber);
            if (isViewAttached()) {
                if (valid) {
                    getView().hideAccountNoValidationError();
                } else {
                    getView().showAccountNoValidationError();
                }
            }
            return valid;
        }
    }

    /**
     * Fills the town only when a successful city search returns exactly one city with a non-null
     * zip; zero or several results, a failed search or a detached view leave the view unchanged,
     * and the town is not revalidated here.
     */
    public void onEvent(SearchCitiesTaskResult result) {
        if (!isViewAttached()) {
            return;
        }
        if (result.isSucceeded()) {
            List<CityDto> resultList = result.getResult();
            if (resultList.size() == 1) {
                CityDto cityDto = resultList.get(0);
                if (cityDto.getZip() != null) {
                    getView().setAccountTown(cityDto.getCity());
                }
            }
        }
    }

    /**
     * synchronized serialises calls on this presenter, so task creation and replacement below are
     * not interleaved. Example: with isRequired false and all seven values empty, every error is
     * hidden and a valid event is posted; with isRequired true and hasAccountIban false, the same
     * input makes validateName show its empty error and an invalid event is posted.
     */
    public synchronized void validateAll(boolean enableIbanValidation, String accountNumber,
            String accountName, String accountTown, String accountZip, String accountStreet,
            String accountHouseNr, String accountAdditionalAddress) {

        boolean everythingEmpty = StringUtils.isEmpty(accountNumber)
                && StringUtils.isEmpty(accountName)
                && StringUtils.isEmpty(accountTown)
                && StringUtils.isEmpty(accountZip)
                && StringUtils.isEmpty(accountStreet)
                && StringUtils.isEmpty(accountHouseNr)
                && StringUtils.isEmpty(accountAdditionalAddress);

        if (!isRequired && everythingEmpty) {
            if (isViewAttached()) {
                getView().hideAccountNoValidationError();
                getView().hideNameValidationErrors();
                getView().hideTownValidationErrors();
                getView().hideZipValidationErrors();
                getView().hideHouseNrValidationErrors();
                getView().hideStreetValidationErrors();
                getView().hideAdditionalAddressValidationErrors();
            }
            postValidStepEvent();
            return;
        }

        // Each validator runs in its own statement, so every field shows or clears its error even
        // when an earlier one failed.
        boolean nameValid = validateName(accountName);
        boolean townValid = validateTown(accountTown);
        boolean zipValid = validateZip(accountZip);
        boolean streetValid = validateStreet(accountStreet);
        boolean houseNrValid = validateHouseNr(accountHouseNr);
        boolean addressAdditionalValid = validateAdditionalAddress(accountAdditionalAddress);

        boolean otherFieldsAreValid = nameValid & townValid & zipValid & streetValid & houseNrValid
                & addressAdditionalValid;
        // Whenever a task is started on this path no event is posted here;
        // onEvent(IbanValidationTask.Result) posts it, using the otherFieldsAreValid flag carried
        // in the params.
        if (hasAccountIban) {
            boolean ibanValid = validateIbanNumber(accountNumber);
            // Here the server check starts even when other fields are invalid; the false
            // otherFieldsAreValid in the params then makes the result handler post an invalid
            // event despite an accepted IBAN.
            if (enableIbanValidation && ibanValid) {
                IbanValidationTask.TaskParams params =
                        new IbanValidationTask.TaskParams(
                                otherFieldsAreValid, accountNumber, null, this.accountNumber, null);
                // A task is started when none exists, or when the current one can be restarted,
                // which is cancelled first; if one exists and cannot be restarted, this call
                // starts nothing and posts no event. The view must be a PaymentInFavorOfStepView,
                // since its Context creates the task.
                if (this.mIbanValidationTask == null) {
                    this.mIbanValidationTask = IbanValidationTask_.getInstance_(
                            ((PaymentInFavorOfStepView) getView()).getContext());
                    this.mIbanValidationTask.execute(params);
                } else if (this.mIbanValidationTask.canBeRestarted()) {
                    this.mIbanValidationTask.cancel(true);
                    this.mIbanValidationTask = IbanValidationTask_.getInstance_(
                            ((PaymentInFavorOfStepView) getView()).getContext());
                    this.mIbanValidationTask.execute(params);
                }
            } else {
                // Reached when IBAN checking is disabled or the local IBAN check failed; a server
                // check still starts if all other fields are valid, otherwise the step is invalid
                // at once.
                if (otherFieldsAreValid) {
                    IbanValidationTask.TaskParams params =
                            new IbanValidationTask.TaskParams(
                                    otherFieldsAreValid, accountNumber, null,
                                    this.accountNumber, null);
                    if (this.mIbanValidationTask == null) {
                        this.mIbanValidationTask = IbanValidationTask_.getInstance_(
                                ((PaymentInFavorOfStepView) getView()).getContext());
                        this.mIbanValidationTask.execute(params);
                    } else if (this.mIbanValidationTask.canBeRestarted()) {
                        this.mIbanValidationTask.cancel(true);
                        this.mIbanValidationTask = IbanValidationTask_.getInstance_(
                                ((PaymentInFavorOfStepView) getView()).getContext());
                        this.mIbanValidationTask.execute(params);
                    }
                } else {
                    postInvalidStepEvent();
                }
            }
        } else {
            // Without an IBAN the result is decided synchronously from the other fields alone.
            if (otherFieldsAreValid) {
                postValidStepEvent();
            } else {
                postInvalidStepEvent();
            }
        }
    }

    /**
     * A valid event is posted only when the server accepts the IBAN and the other fields were
     * valid. An accepted IBAN with invalid other fields posts an invalid event.
     */
    public void onEvent(IbanValidationTask.Result result) {
        // A result arriving while no view is attached is dropped, so no step event follows that
        // validation run.
        if (!isViewAttached()) {
            return;
        }

        if (result.isSucceeded() && result.getResult().isValid()) {
            getView().hideAccountNoValidationError();
            if (result.isOtherFieldsAreValid()) {
                postValidStepEvent();
            } else {
                postInvalidStepEvent();
            }
        } else {
            getView().showAccountNoValidationError();
            postInvalidStepEvent();
        }
    }
}
