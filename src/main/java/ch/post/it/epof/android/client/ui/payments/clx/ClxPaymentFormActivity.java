package ch.post.it.epof.android.client.ui.payments.clx;

import ch.post.it.epof.android.client.tasks.FinancialIstituteAdditionalDataTask;

/**
 * Settings of the CLX payment form hosted by {@link ClxPaymentActivity}.
 */
public class ClxPaymentFormActivity {

    /**
     * Milliseconds after which the bank name is shown when no additional data has arrived
     * (the delay of ClxPaymentFormFragment_'s watchdog task).
     */
    public static final long WATCH_DOG_ADDITIONAL_DATA_DELAY = FinancialIstituteAdditionalDataTask.WATCH_DOG_ADDITIONAL_DATA_DELAY;
}
