/*
 * Adds three fields to those inherited from UserBankAccountDto: a mandate id, a
 * ClxContractDetailDto and a list of form PageDto pages, each with a getter and setter.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.rest.dto.clx.ClxContractDetailDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;

import java.util.List;

public class ClxUserBankAccountDto extends UserBankAccountDto {
    private String mandateId;

    private ClxContractDetailDto clxContract;

    /**
     * Null until setPages is called, since this list, unlike the request DTO lists here, is not
     * initialised empty; check it before iterating.
     */
    private List<PageDto> pages;

    public String getMandateId() {
        return mandateId;
    }

    public void setMandateId(String mandateId) {
        this.mandateId = mandateId;
    }

    public ClxContractDetailDto getClxContract() {
        return clxContract;
    }

    public void setClxContract(ClxContractDetailDto clxContract) {
        this.clxContract = clxContract;
    }

    public List<PageDto> getPages() {
        return pages;
    }

    public void setPages(List<PageDto> pages) {
        this.pages = pages;
    }

}
