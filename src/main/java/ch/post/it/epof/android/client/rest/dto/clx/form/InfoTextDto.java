package ch.post.it.epof.android.client.rest.dto.clx.form;

/**
 * A info text dto.
 */
public class InfoTextDto extends ItemBaseDto
{
}
