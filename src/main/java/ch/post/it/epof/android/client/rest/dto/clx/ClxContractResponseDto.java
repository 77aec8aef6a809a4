/*
 * Holds the answer to a contract request: the single page to show next, the updated contract
 * details and the mandate id, all exposed read-only.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;

import java.io.Serializable;

public class ClxContractResponseDto implements Serializable {

    private PageDto currentPage;
    private ClxContractDetailDto clxContract;
    private String mandateId;

    public PageDto getCurrentPage() {
        return currentPage;
    }

    public ClxContractDetailDto getClxContract() {
        return clxContract;
    }

    public String getMandateId() {
        return mandateId;
    }
}
