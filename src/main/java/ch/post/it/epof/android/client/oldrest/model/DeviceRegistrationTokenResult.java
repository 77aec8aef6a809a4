package ch.post.it.epof.android.client.oldrest.model;

/**
 * This class is a wrapper to take care of the JSON object with one entry to map onto the correct object.
 */
public class DeviceRegistrationTokenResult {

    /**
     * This is the only field, so a one-entry JSON object maps straight onto it. It is
     * package-private and otherwise used through the accessors.
     */
    String deviceTokenId;

    public String getDeviceTokenId() {
        return deviceTokenId;
    }

    public void setDeviceTokenId(String deviceTokenId) {
        this.deviceTokenId = deviceTokenId;
    }
}
