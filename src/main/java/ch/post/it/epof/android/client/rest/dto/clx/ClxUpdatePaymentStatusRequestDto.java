/*
 * Carries the contract part of a payment status update: the contract id as an Integer, the
 * interactive step being sent back and whether the user cancelled. It is nested as clxContract
 * inside UpdatePaymentStatusRequestDto.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

public class ClxUpdatePaymentStatusRequestDto implements Serializable {
    private Integer contractId;
    private ClxMetaXchangeDto metaXChange;
    private Boolean userCancelled;

    public Integer getContractId() {
        return contractId;
    }

    public void setContractId(Integer contractId) {
        this.contractId = contractId;
    }

    public ClxMetaXchangeDto getMetaXChange() {
        return metaXChange;
    }

    public void setMetaXChange(ClxMetaXchangeDto metaXChange) {
        this.metaXChange = metaXChange;
    }

    public Boolean getUserCancelled() {
        return userCancelled;
    }

    public void setUserCancelled(Boolean userCancelled) {
        this.userCancelled = userCancelled;
    }
}
