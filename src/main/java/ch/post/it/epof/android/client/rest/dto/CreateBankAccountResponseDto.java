package ch.post.it.epof.android.client.rest.dto;

/**
 * Answer to a bank account creation: result is "OK" on success, contractId the contract the
 * account was bound to.
 */
public class CreateBankAccountResponseDto {

    private String result;
    private Long contractId;

    public String getResult() {
        return result;
    }

    public Long getContractId() {
        return contractId;
    }
}
