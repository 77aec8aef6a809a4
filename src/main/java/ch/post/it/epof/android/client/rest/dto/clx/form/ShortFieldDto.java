/*
 * Numeric form field whose value, minimum and maximum are all of type Short.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

public class ShortFieldDto extends NumericFieldBaseDto<Short>
{
}
