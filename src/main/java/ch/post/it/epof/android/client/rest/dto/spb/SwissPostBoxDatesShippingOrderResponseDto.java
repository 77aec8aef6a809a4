package ch.post.it.epof.android.client.rest.dto.spb;

import java.util.Date;

/**
 * The dates a shipping order can be sent on, earliest first.
 */
public class SwissPostBoxDatesShippingOrderResponseDto {

    private Date[] dates;

    public Date[] getDates() {
        return dates;
    }
}
