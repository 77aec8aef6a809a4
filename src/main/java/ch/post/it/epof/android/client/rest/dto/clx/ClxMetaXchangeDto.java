/*
 * Carries one interactive step: an id, a semaphore string, the page to display, the owning
 * contract id and the buttons to offer. Only the page and the buttons can be read.
 */
package ch.post.it.epof.android.client.rest.dto.clx;

import ch.post.it.epof.android.client.rest.dto.clx.form.ButtonsDto;
import ch.post.it.epof.android.client.rest.dto.clx.form.PageDto;

import java.io.Serializable;

public class ClxMetaXchangeDto implements Serializable {
    private String id;
    private String semaphore;
    private PageDto metaPage;
    private String contractId;
    private ButtonsDto buttons;

    public PageDto getMetaPage() {
        return metaPage;
    }

    public ButtonsDto getButtons() {
        return buttons;
    }
}
