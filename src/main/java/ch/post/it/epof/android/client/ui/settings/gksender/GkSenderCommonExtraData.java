/*
 * Holds the extra key ADD_ANOTHER_SENDER, whose value equals its name.
 */
package ch.post.it.epof.android.client.ui.settings.gksender;

public class GkSenderCommonExtraData {

    public static final String ADD_ANOTHER_SENDER = "ADD_ANOTHER_SENDER";

}
