package ch.post.it.epof.android.client.oldrest.model;

/**
 * Adds no state or behaviour of its own and only gives InitDeviceMessage a separate type.
 */
public class EpofMessagesResult extends InitDeviceMessage {

    /**
     * Constructor
     * @param code Message Code
     * @param message Message text
     * @param messageType Message Type
     */
    public EpofMessagesResult(String code, String message, Type messageType) {
        super(code, message, messageType);
    }

}
