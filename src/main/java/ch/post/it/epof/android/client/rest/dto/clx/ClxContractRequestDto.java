/*
 * Bundles what the client sends to advance a contract form: the form pages, the name of the page
 * currently shown, the contract details and a mandate id. All four are set once in the constructor
 * and can only be read afterwards, since there are no setters.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;

import java.util.List;

public class ClxContractRequestDto {

    private List<PageDto> pages;
    private String currentPageName;
    private ClxContractDetailDto clxContract;
    private String mandateId;

    public ClxContractRequestDto(List<PageDto> pages, String currentPageName, ClxContractDetailDto clxContract, String mandateId) {
        this.pages = pages;
        this.currentPageName = currentPageName;
        this.clxContract = clxContract;
        this.mandateId = mandateId;
    }

    public List<PageDto> getPages() {
        return pages;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public ClxContractDetailDto getClxContract() {
        return clxContract;
    }

    public String getMandateId() {
        return mandateId;
    }
}
