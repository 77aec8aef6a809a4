/*
 * Form field whose value is a raw byte array, with all behaviour inherited from FieldBaseDto.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

public class BinaryFieldDto extends FieldBaseDto<byte[]>
{
}
