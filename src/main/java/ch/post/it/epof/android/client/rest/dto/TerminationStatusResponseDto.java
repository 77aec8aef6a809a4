/*
 * Holds a termination status and the date it takes effect; the constructor sets both, and
 * getTerminationStatus returns the field named status.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.domain.model.TerminationStatus;

import java.util.Date;

public class TerminationStatusResponseDto {

    protected TerminationStatus status;
    protected Date effectiveDate;

    public TerminationStatusResponseDto(final TerminationStatus status, final Date effectiveDate) {
        this.status = status;
        this.effectiveDate = effectiveDate;
    }

    public TerminationStatus getTerminationStatus() {
        return status;
    }

    public Date getEffectiveDate() {
        return effectiveDate;
    }
}
