package ch.post.it.epof.android.client.ui.settings.gksender.notificationchannel;

/**
 * Used to determine the mode of the notification channel view
 *
 * <ul>
 *      <li>ADD = Add a new member to the business sender</li>
 *      <li>VIEW = View a member of the business sender</li>
 *      <li>EDIT = Edit the informations regarding a member of the business sender</li>
 * </ul>
 */
public enum GkSenderNotificationChannelActionType {

    /**
     * The fragment switches on this value in several blocks that have no default branch, so a new
     * constant gets no behaviour there until a case is added to each.
     */
    ADD,
    VIEW,
    EDIT
}
