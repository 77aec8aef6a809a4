/*
 * Form item that carries a lock flag, a file store id and a string-to-string map of extensions.
 * The upload and download file types both extend it.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.util.HashMap;

public class FileDto extends ItemBaseDto
{
    private boolean isLocked;
    private String  fileStoreId;

    private HashMap<String, String> extensions;
}
