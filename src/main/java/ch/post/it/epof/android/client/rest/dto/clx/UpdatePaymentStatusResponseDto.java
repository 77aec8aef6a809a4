/*
 * Holds the answer to a payment status update: the job id, its PaymentStatusJobStatus, the error
 * and info message lists, the contract-level data and a PaymentStatusChanged outcome.
 * getClxRequestStatus folds the job status and the contract's cancellation flag into a single
 * ClxRequestStatus for callers.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import java.io.Serializable;
import java.util.List;

public class UpdatePaymentStatusResponseDto implements Serializable {

    private String jobId;
    private PaymentStatusJobStatus status;
    private List<String> errorList;
    private List<String> infoList;
    private ClxUpdatePaymentStatusResponseDto clxContract;
    private PaymentStatusChanged paymentStatusChanged;

    /**
     * Cancellation is checked first, so a job that reports Completed still yields Canceled when
     * clxContract says the user cancelled, and a null clxContract skips that check. Otherwise each
     * job status maps to the ClxRequestStatus of the same name, and a null status falls through to
     * Undefined. For example, status InProgress with no contract gives InProgress.
     */
    public ClxRequestStatus getClxRequestStatus() {
        if (clxContract != null && clxContract.isUserCancelled()) {
            return ClxRequestStatus.Canceled;
        }
        if (status == PaymentStatusJobStatus.Pending) {
            return ClxRequestStatus.Pending;
        } else if (status == PaymentStatusJobStatus.InProgress) {
            return ClxRequestStatus.InProgress;
        } else if (status == PaymentStatusJobStatus.NeedsInput) {
            return ClxRequestStatus.NeedsInput;
        } else if (status == PaymentStatusJobStatus.Completed) {
            return ClxRequestStatus.Completed;
        } else if (status == PaymentStatusJobStatus.CompletedWithErrors) {
            return ClxRequestStatus.CompletedWithErrors;
        } else {
            return ClxRequestStatus.Undefined;
        }
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public PaymentStatusJobStatus getStatus() {
        return status;
    }

    public void setStatus(PaymentStatusJobStatus status) {
        this.status = status;
    }

    public ClxUpdatePaymentStatusResponseDto getClxContract() {
        return clxContract;
    }

    public void setClxContract(ClxUpdatePaymentStatusResponseDto clxContract) {
        this.clxContract = clxContract;
    }

    public List<String> getErrorList() {
        return errorList;
    }

    public void setErrorList(List<String> errorList) {
        this.errorList = errorList;
    }

    public List<String> getInfoList() {
        return infoList;
    }

    public void setInfoList(List<String> infoList) {
        this.infoList = infoList;
    }

    public PaymentStatusChanged getPaymentStatusChanged() {
        return paymentStatusChanged;
    }

    public void setPaymentStatusChanged(PaymentStatusChanged paymentStatusChanged) {
        this.paymentStatusChanged = paymentStatusChanged;
    }

    /**
     * Mirrors PaymentStatusJobStatus and adds Undefined for a missing status and Canceled for a
     * user cancellation.
     */
    public enum ClxRequestStatus {
        Undefined,
        Pending,
        InProgress,
        NeedsInput,
        Completed,
        CompletedWithErrors,
        Canceled,
    }
}
