/*
 * Asks for a payment status update. It names the invoices by Long ids and the documents by string
 * ids, gives a job id, and carries the contract-level data in a ClxUpdatePaymentStatusRequestDto.
 * Every field has a plain getter and setter and stays null until it is set.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;

public class UpdatePaymentStatusRequestDto implements Serializable {

    private Long[] invoicesId;
    private String[] documentsId;
    private String jobId;
    private ClxUpdatePaymentStatusRequestDto clxContract;

    public Long[] getInvoicesId() {
        return invoicesId;
    }

    public void setInvoicesId(Long[] invoicesId) {
        this.invoicesId = invoicesId;
    }

    public String[] getDocumentsId() {
        return documentsId;
    }

    public void setDocumentsId(String[] documentsId) {
        this.documentsId = documentsId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public ClxUpdatePaymentStatusRequestDto getClxContract() {
        return clxContract;
    }

    public void setClxContract(ClxUpdatePaymentStatusRequestDto clxContract) {
        this.clxContract = clxContract;
    }
}
