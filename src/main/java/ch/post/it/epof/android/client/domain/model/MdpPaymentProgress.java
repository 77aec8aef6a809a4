/*
 * Read-only holder of a payment's progress: completion, user interaction and nested data. The
 * class never assigns its fields, so they stay false or null unless filled from outside it.
 */
package ch.post.it.epof.android.client.domain.model;

public class MdpPaymentProgress {

    private boolean completed;
    private MdpPaymentProgressData data;
    private boolean userInteraction;

    public MdpPaymentProgressData getData() {
        return this.data;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public boolean isUserInteraction() {
        return this.userInteraction;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing MdpPaymentProgress.
     */
    @SuppressWarnings("PMD.AvoidUncheckedExceptionsInSignatures")
    public class MdpPaymentProgressData {

        private Long paymentId;
        private boolean statusUpdated;

        public Long getPaymentId() {
            return this.paymentId;
        }

        public boolean isStatusUpdated() {
            return this.statusUpdated;
        }
    }
}
