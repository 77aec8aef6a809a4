/*
 * Holds the result of initialising a device: the device token id, the messages returned with it,
 * and the twoStepInitialized and isEpofUser flags. The constructors fill the token and messages;
 * the flags are boxed and stay null until a constructor or setter assigns them.
 */
package ch.post.it.epof.android.client.oldrest.model;

import java.util.List;

public class InitDeviceResult {

    private Boolean isEpofUser;

    private String deviceTokenId;

    private List<InitDeviceMessage> messages;

    private Boolean twoStepInitialized;

    /**
     * Leaves twoStepInitialized and isEpofUser null.
     */
    public InitDeviceResult(List<InitDeviceMessage> messages, String deviceTokenId) {
        this.messages = messages;
        this.deviceTokenId = deviceTokenId;
    }

    /**
     * Only isEpofUser is left null here; it can be filled only through its setter.
     */
    public InitDeviceResult(List<InitDeviceMessage> messages, String deviceTokenId, final Boolean twoStepInitialized) {
        this.messages = messages;
        this.deviceTokenId = deviceTokenId;
        this.twoStepInitialized = twoStepInitialized;
    }

    public Boolean getIsEpofUser() {
        return isEpofUser;
    }

    public void setIsEpofUser(final Boolean isEpofUser) {
        this.isEpofUser = isEpofUser;
    }

    public String getDeviceTokenId() {
        return deviceTokenId;
    }

    public void setDeviceTokenId(String deviceTokenId) {
        this.deviceTokenId = deviceTokenId;
    }

    public List<InitDeviceMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<InitDeviceMessage> messages) {
        this.messages = messages;
    }

    public Boolean getTwoStepInitialized() {
        return twoStepInitialized;
    }

    public void setTwoStepInitialized(final Boolean twoStepInitialized) {
        this.twoStepInitialized = twoStepInitialized;
    }

    /**
     * Each message is printed through its own toString, and a null list or flag appears as "null".
     */
    @Override
    public String toString() {
        return "InitDeviceResult{" + "messages=" + messages + ", deviceTokenId='" + deviceTokenId + '\''
                + ", twoStepInitialized=" + twoStepInitialized + ", isEpofUser=" + isEpofUser + '}';
    }
}
