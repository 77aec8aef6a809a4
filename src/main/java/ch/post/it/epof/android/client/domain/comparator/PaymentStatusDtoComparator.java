package ch.post.it.epof.android.client.domain.comparator;

import ch.post.it.epof.android.client.rest.dto.PaymentStatusDto;

import java.util.Comparator;

/**
 * Comparator used to sort payment statuses on their {@link PaymentStatusDto#getOrder()} order.<br/>
 *
 * @see PaymentStatusDto
 */
public class PaymentStatusDtoComparator implements Comparator<PaymentStatusDto> {
    @Override
    public int compare(final PaymentStatusDto status1, final PaymentStatusDto status2) {
        // Ascending by order value; a null order on the first status throws NullPointerException.
        return status1.getOrder().compareTo(status2.getOrder());
    }
}
