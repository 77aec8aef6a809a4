package ch.post.it.epof.android.client.ui.widget.paymentwizard.view;

import ch.post.it.epof.android.client.ui.widget.wizard.view.IBaseWizardStepView;

/**
 * payment in favor of step view interface.
 */
public interface IPaymentInFavorOfStepView extends IBaseWizardStepView {

    /**
     * display the account number / IBAN validation error.
     */
    void showAccountNoValidationError();

    /**
     * hide the account validation.
     */
    void hideAccountNoValidationError();

    /**
     * display the error as characters need to be inserted.
     */
    void showNameEmptyValidationError();

    /**
     * display the error of SWIFT characters.
     */
    void showNameSwiftContentValidationError();

    /**
     * display the error of unexpected characters.
     */
    void showNameGenericValidationError();

    /**
     * hide the name errors.
     */
    void hideNameValidationErrors();

    /**
     * display the error of SWIFT characters.
     */
    void showStreetSwiftValidationError();

    /**
     * display the error of unexpected characters.
     */
    void showStreetGenericValidationError();

    /**
     * hide the street errors.
     */
    void hideStreetValidationErrors();

    /**
     * display the error of SWIFT characters that must not be.
     */
    void showHouseNrSwiftValidationError();

    /**
     * display the error of unexpected characters.
     */
    void showHouseNrGenericValidationError();

    /**
     * hide the houseNr errors.
     */
    void hideHouseNrValidationErrors();

    /**
     * display the error as characters need to be inserted.
     */
    void showZipEmptyValidationError();

    /**
     * display the generic zip validation error.
     */
    void showGenericZipValidationErrors();

    /**
     * hide the zip errors.
     */
    void hideZipValidationErrors();

    /**
     * display the error as characters need to be inserted.
     */
    void showTownEmptyValidationError();

    /**
     * display the error of SWIFT characters.
     */
    void showTownSwiftContentValidationError();

    /**
     * display the error of unexpected characters.
     */
    void showTownGenericValidationError();

    /**
     * hide the town errors.
     */
    void hideTownValidationErrors();

    /**
     * display the error of SWIFT characters.
     */
    void showAdditionalAddressSwiftValidationError();

    /**
     * display the error of unexpected characters.
     */
    void showAdditionalAddressGenericValidationError();

    /**
     * hide the additional address errors.
     */
    void hideAdditionalAddressValidationErrors();

    /**
     * set the account number or IBAN on the view.
     *
     * @param accountNo the account number or IBAN.
     */
    void setAccountNumber(String accountNo);

    /**
     * set the name.
     *
     * @param name the name.
     */
    void setAccountName(String name);

    /**
     * set the street.
     *
     * @param street the street.
     */
    void setAccountStreet(String street);

    /**
     * set the house number.
     *
     * @param houseNr the house number.
     */
    void setAccountHouseNr(String houseNr);

    /**
     * set the zip code.
     *
     * @param zip the zip code.
     */
    void setAccountZip(String zip);

    /**
     * set the town.
     *
     * @param town the town.
     */
    void setAccountTown(String town);

    /**
     * set an additional address.
     *
     * @param address the additional address.
     */
    void setAccountAdditionalAddress(String address);

    /**
     * set whether an account number is present.
     *
     * @param hasAccountNumber <code>true</code> if an account number is present otherwise <code>false</code>.
     */
    void setHasAccountNumber(boolean hasAccountNumber);
}
