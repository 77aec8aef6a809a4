/*
 * Carries the outcome of one action on a document or item: the ids involved, a result and error
 * status, an error message with its parameters, and the item status and status-change time from
 * before the action. The fields are package-private. Apart from the error message and the original
 * change time, they have only getters, so code outside this package can read every field but set
 * only those two.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.domain.model.spb.SwissPostBoxItemStatus;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class SwissPostBoxDocumentActionResultDto implements Serializable {
    String documentId;
    String itemId;
    SwissPostBoxActionRequestResult result;
    SwissPostBoxActionRequestErrorStatus errorStatus;
    String errorMessage;
    SwissPostBoxMessageParameter[] messageParameters;
    SwissPostBoxItemStatus originalStatus;
    Date originalLastItemStatusChangeDateTime;

    public String getDocumentId() {
        return documentId;
    }

    public String getItemId() {
        return itemId;
    }

    public SwissPostBoxActionRequestResult getResult() {
        return result;
    }

    public SwissPostBoxActionRequestErrorStatus getErrorStatus() {
        return errorStatus;
    }

    /**
     * Returns the stored array itself, so changes made to it reach this object.
     */
    public SwissPostBoxMessageParameter[] getMessageParameters() {
        return messageParameters;
    }

    public SwissPostBoxItemStatus getOriginalStatus() {
        return originalStatus;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public Date getOriginalLastItemStatusChangeDateTime() {
        return originalLastItemStatusChangeDateTime;
    }

    public void setOriginalLastItemStatusChangeDateTime(Date originalLastItemStatusChangeDateTime) {
        this.originalLastItemStatusChangeDateTime = originalLastItemStatusChangeDateTime;
    }

    @Override
    public String toString() {
        // Leaves out errorMessage and the original change time. Arrays.toString prints the
        // contents of the parameter array, and prints a null array as "null".
        return "SwissPostBoxDocumentActionResultDto{" +
                "documentId='" + documentId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", result=" + result +
                ", errorStatus=" + errorStatus +
                ", messageParameters=" + Arrays.toString(messageParameters) +
                ", originalStatus=" + originalStatus +
                '}';
    }
}
