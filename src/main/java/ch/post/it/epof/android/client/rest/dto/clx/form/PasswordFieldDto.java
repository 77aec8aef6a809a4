/*
 * StringFieldDto subtype that adds nothing, keeping the regex, second label and length limits.
 */
package ch.post.it.epof.android.client.rest.dto.clx.form;

public class PasswordFieldDto extends StringFieldDto
{
}
