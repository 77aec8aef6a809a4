/*
 * Holds the device registration id given at construction; it has a getter but no setter.
 */
package ch.post.it.epof.android.client.oldrest.model;

public class StartUpPushMsgServiceResult {

    private String gcmDeviceRegId;

    public StartUpPushMsgServiceResult(String gcmDeviceRegId) {
        this.gcmDeviceRegId = gcmDeviceRegId;
    }

    public String getGcmDeviceRegId() {
        return gcmDeviceRegId;
    }
}
