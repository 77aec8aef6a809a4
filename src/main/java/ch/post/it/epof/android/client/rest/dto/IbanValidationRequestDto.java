/*
 * Carries the inputs of an IBAN validation: the IBAN, a bank clearing number, a bank post account
 * and a contract id, all fixed by the one constructor.
 */
package ch.post.it.epof.android.client.rest.dto;

public class IbanValidationRequestDto {

    /**
     * No getters exist, and the suppressions silence the compiler warning about fields no code in
     * this class reads; contractId is a boxed Long and may be null.
     */
    @SuppressWarnings("unused")
    private String iban;
    @SuppressWarnings("unused")
    private String bankClearingNumber;
    @SuppressWarnings("unused")
    private String bankPostAccount;
    @SuppressWarnings("unused")
    private Long contractId;

    public IbanValidationRequestDto(String iban, String bankClearingNumber, String bankPostAccount, Long contractId) {
        this.iban = iban;
        this.bankClearingNumber = bankClearingNumber;
        this.bankPostAccount = bankPostAccount;
        this.contractId = contractId;
    }
}
