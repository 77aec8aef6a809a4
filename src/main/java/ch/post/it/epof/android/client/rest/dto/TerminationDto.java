/*
 * Carries a termination reason id and a free-text remark; the constructor sets both and there are
 * no setters or getters.
 */
package ch.post.it.epof.android.client.rest.dto;

public class TerminationDto {

    private Long reasonId;
    private String remark;

    public TerminationDto(final Long reasonId, final String remark) {
        this.reasonId = reasonId;
        this.remark = remark;
    }

    @Override
    public String toString() {
        // The only way the fields are exposed. A null reasonId or remark prints as null inside the
        // quotes.
        return "TerminationDto{" +
                "reasonId='" + reasonId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
