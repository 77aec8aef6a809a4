/*
 * Wraps a paged subscription list together with a household member count, as a plain holder with a
 * no-argument constructor and an all-fields constructor.
 */
package ch.post.it.epof.android.client.rest.dto.gksender;

public class GkSenderSubscriptionListResponseDto {

    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    private int numberOfHouseholdMembers;
    /**
     * Null after the no-argument constructor until setPagedData is called.
     */
    private GkSenderSubscriptionListDataResponseDto pagedData;

    public GkSenderSubscriptionListResponseDto() {
    }

    public GkSenderSubscriptionListResponseDto(final int theNumberOfHouseholdMembers,
                                               final GkSenderSubscriptionListDataResponseDto theData) {
        numberOfHouseholdMembers = theNumberOfHouseholdMembers;
        pagedData = theData;
    }

    public int getNumberOfHouseholdMembers() {
        return numberOfHouseholdMembers;
    }

    public void setNumberOfHouseholdMembers(final int numberOfHouseholdMembers) {
        this.numberOfHouseholdMembers = numberOfHouseholdMembers;
    }

    public GkSenderSubscriptionListDataResponseDto getPagedData() {
        return pagedData;
    }

    public void setPagedData(final GkSenderSubscriptionListDataResponseDto pagedData) {
        this.pagedData = pagedData;
    }
}
