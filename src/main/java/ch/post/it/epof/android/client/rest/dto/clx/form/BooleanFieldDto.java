/*
 * Boolean form field that also holds one text for its false state and one for its true state.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

public class BooleanFieldDto extends FieldBaseDto<Boolean>
{
    private String falseText;
    private String trueText;
}
