/*
 * FileDto subtype that declares no members of its own.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

public class FileUploadDto extends FileDto
{

}
