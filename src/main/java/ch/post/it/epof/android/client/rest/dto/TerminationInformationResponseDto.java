/*
 * Holds termination options as read-only values: the selectable reasons, a proposed date and a
 * notice period, all fixed by the constructor.
 */
package ch.post.it.epof.android.client.rest.dto;

import java.util.Date;
import java.util.List;

public class TerminationInformationResponseDto {

    /**
     * The list and Date are stored exactly as passed in, so later changes the caller makes to them
     * show through the getters.
     */
    protected List<ReasonDto> reasons;
    protected Date proposedDate;
    protected int noticePeriod;

    public TerminationInformationResponseDto(final List<ReasonDto> reasons, final Date proposedDate, final int noticePeriod) {
        this.reasons = reasons;
        this.proposedDate = proposedDate;
        this.noticePeriod = noticePeriod;
    }

    public List<ReasonDto> getReasons() {
        return reasons;
    }

    public Date getProposedDate() {
        return proposedDate;
    }

    public int getNoticePeriod() {
        return noticePeriod;
    }
}
