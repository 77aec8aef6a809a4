/*
 * Numeric form field whose value, minimum and maximum are all of type Date.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

import java.util.Date;

public class DateTimeFieldDto extends NumericFieldBaseDto<Date>
{
}
