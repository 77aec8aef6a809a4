/*
 * Carries three payment feature flags as boxed Booleans, so each one can be null when it is
 * absent, which is distinct from false.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.io.Serializable;

public class PaymentSettingDto implements Serializable {
    /**
     * Callers that unbox any of these getters into a primitive boolean must check for null first,
     * or unboxing throws NullPointerException.
     */
    private Boolean paymentServiceCrealogixEnabled;
    private Boolean paymentServiceMigrosEnabled;
    private Boolean paymentMenuEnabled;

    public Boolean getPaymentServiceCrealogixEnabled() {
        return paymentServiceCrealogixEnabled;
    }

    public void setPaymentServiceCrealogixEnabled(Boolean paymentServiceCrealogixEnabled) {
        this.paymentServiceCrealogixEnabled = paymentServiceCrealogixEnabled;
    }

    public Boolean getPaymentServiceMigrosEnabled() {
        return paymentServiceMigrosEnabled;
    }

    public void setPaymentServiceMigrosEnabled(Boolean paymentServiceMigrosEnabled) {
        this.paymentServiceMigrosEnabled = paymentServiceMigrosEnabled;
    }

    public Boolean getPaymentMenuEnabled() {
        return paymentMenuEnabled;
    }

    public void setPaymentMenuEnabled(Boolean paymentMenuEnabled) {
        this.paymentMenuEnabled = paymentMenuEnabled;
    }

}
