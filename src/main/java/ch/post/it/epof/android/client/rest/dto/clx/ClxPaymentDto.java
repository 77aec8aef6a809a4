/*
 * Forms the shared base for payment requests and responses. It holds the mandate, job, batch and
 * contract ids, the job type, the invoice and user payment ids, the cancelled and transferred
 * flags and an optional interactive step. The fields are protected, so subclasses such as
 * ClxPaymentResponseDto can derive a status from them directly.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;

import java.io.Serializable;

public abstract class ClxPaymentDto implements Serializable {

    protected String mandateId;
    /**
     * Boolean objects allow true, false or null. The response subclass counts only an explicit
     * TRUE as cancelled and treats false and null on the transferred flag differently.
     */
    protected Boolean userCancelled;
    protected Boolean paymentTransfered;
    protected ClxJobType jobType;
    protected ClxMetaXchangeDto metaXChange;
    protected String jobId;
    protected String batchId;
    protected String contractId;
    protected String[] invoiceIds;
    protected long[] userPaymentIds;

    /**
     * Returns the page of the pending interactive step, or null when metaXChange is absent, so
     * callers need not check metaXChange themselves.
     */
    public PageDto getCurrentPage() {
        if (metaXChange != null) {
            return metaXChange.getMetaPage();
        }
        return null;
    }

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
    }

    public ClxMetaXchangeDto getMetaXChange() {
        return metaXChange;
    }

    public void setMetaXChange(ClxMetaXchangeDto metaXChange) {
        this.metaXChange = metaXChange;
    }

    public String[] getInvoiceIds() {
        return invoiceIds;
    }

    public void setInvoiceIds(String[] invoiceIds) {
        this.invoiceIds = invoiceIds;
    }

    public long[] getUserPaymentIds() {
        return userPaymentIds;
    }

    public void setUserPaymentIds(long[] userPaymentIds) {
        this.userPaymentIds = userPaymentIds;
    }

    public Boolean getUserCancelled() {
        return userCancelled;
    }

    public void setUserCancelled(Boolean userCancelled) {
        this.userCancelled = userCancelled;
    }

    public Boolean getPaymentTransfered() {
        return paymentTransfered;
    }

    public void setPaymentTransfered(Boolean paymentTransfered) {
        this.paymentTransfered = paymentTransfered;
    }

    public ClxJobType getJobType() {
        return jobType;
    }

    public void setJobType(ClxJobType jobType) {
        this.jobType = jobType;
    }
}
