package ch.post.it.epof.android.client.rest.dto.clx.form;

/**
 * Numeric form field whose value, minimum and maximum are all of type Double.
 */
public class DoubleFieldDto extends NumericFieldBaseDto<Double>
{
}
