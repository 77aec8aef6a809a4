/*
 * Holds an IBAN validation result: a validity flag, an error message and a formatted IBAN, with
 * getters only; isValid reads false until the field is filled.
 */
package ch.post.it.epof.android.client.rest.dto;

public class IbanValidationResultDto {

    private boolean isValid;
    private String errorMessage;
    private String formattedIban;

    public boolean isValid() {
        return isValid;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getFormattedIban() {
        return formattedIban;
    }
}
