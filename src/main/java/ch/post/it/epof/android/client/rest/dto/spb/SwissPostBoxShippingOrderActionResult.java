/*
 * Holds the outcome of one shipping order action. It carries the order id and type, a shipping
 * date, a result and error status typed with the older REST DTO package, an error message and
 * message parameters. It is a plain bean of paired getters and setters with no logic, so every
 * value arrives exactly as set.
 */
package ch.post.it.epof.android.client.rest.dto.spb;

import ch.post.it.epof.android.client.oldrest.dto.ActionRequestErrorStatus;
import ch.post.it.epof.android.client.oldrest.dto.ActionRequestResult;

import java.io.Serializable;
import java.util.Date;

public class SwissPostBoxShippingOrderActionResult implements Serializable {

    private Integer shippingOrderId;
    /**
     * Starts as null, the same default every other field gets implicitly.
     */
    private Date shippingDate = null;
    private SwissPostBoxShippingOrderType shippingOrderType;
    private String errorMessage;
    /**
     * Uses the older ActionRequestResult type, not the SwissPostBoxActionRequestResult that the
     * items result DTO compares against. Code checking both kinds of outcome must handle the two
     * enums separately.
     */
    private ActionRequestResult result;
    private ActionRequestErrorStatus errorStatus;
    /**
     * Each entry pairs a value with a SwissPostBoxMessageParameterType telling whether to read it
     * as text, text to translate, a date or a date-time.
     */
    private SwissPostBoxMessageParameter[] messageParameters;

    public Integer getShippingOrderId() {
        return shippingOrderId;
    }

    public void setShippingOrderId(Integer shippingOrderId) {
        this.shippingOrderId = shippingOrderId;
    }

    public Date getShippingDate() {
        return shippingDate;
    }

    public void setShippingDate(Date shippingDate) {
        this.shippingDate = shippingDate;
    }

    public SwissPostBoxShippingOrderType getShippingOrderType() {
        return shippingOrderType;
    }

    public void setShippingOrderType(SwissPostBoxShippingOrderType shippingOrderType) {
        this.shippingOrderType = shippingOrderType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public ActionRequestResult getResult() {
        return result;
    }

    public void setResult(ActionRequestResult result) {
        this.result = result;
    }

    public ActionRequestErrorStatus getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(ActionRequestErrorStatus errorStatus) {
        this.errorStatus = errorStatus;
    }

    public SwissPostBoxMessageParameter[] getMessageParameters() {
        return messageParameters;
    }

    public void setMessageParameters(SwissPostBoxMessageParameter[] messageParameters) {
        this.messageParameters = messageParameters;
    }
}
