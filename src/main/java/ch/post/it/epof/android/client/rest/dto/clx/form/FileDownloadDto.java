/*
 * FileDto subtype that adds no members and inherits the lock flag, store id and extension map.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

public class FileDownloadDto extends FileDto
{
}
