/*
 * Numeric form field whose value, minimum and maximum are all of type Long.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

public class DecimalFieldDto extends NumericFieldBaseDto<Long>
{
}
