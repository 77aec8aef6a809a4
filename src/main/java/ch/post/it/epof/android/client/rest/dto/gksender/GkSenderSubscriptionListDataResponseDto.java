package ch.post.it.epof.android.client.rest.dto.gksender;

import java.util.List;

/**
 * One page of the user's sender subscriptions and the total number of them.
 */
public class GkSenderSubscriptionListDataResponseDto {

    private List<GkSenderSubscriptionDto> data;
    private int total;

    public List<GkSenderSubscriptionDto> getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}
