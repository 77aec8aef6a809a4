/*
 * Plain enum of five payment process steps, with no keys or resources.
 */
package ch.post.it.epof.android.client.domain.model;

import java.io.Serializable;

public enum MdpPaymentProcessStepType implements Serializable {
    MDP_PAYMENT_WAITING,
    MDP_PAYMENT_GOTO_MAIN_APP,
    MDP_PAYMENT_SUCCESS,
    MDP_PAYMENT_ERROR,
    MDP_PAYMENT_REJECTED;
}
