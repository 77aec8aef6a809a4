/*
 * Serializable holder of two ids, a semaphore string, a PageDto and a ButtonDto, with no accessors
 * declared.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.io.Serializable;

public class ClxMetaXchangeDto implements Serializable
{
    private String     id;
    private String     contractId;
    private String     semaphore;
    private PageDto    metaPage;
    private ButtonDto  buttons;
}
