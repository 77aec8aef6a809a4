/*
 * Builds the payload for registering a device. The constructor cuts the descriptive strings to
 * fixed maximum lengths, sets the platform to a fixed value and stores the token fields as given.
 * The class has no getters; toString lists every field.
 */
package ch.post.it.epof.android.client.rest.dto;

import ch.post.it.epof.android.client.ui.utils.StringUtils;

public class DeviceRegisterDto {
    private String deviceTokenId;
    private String deviceName;
    private String deviceModel;
    private String systemName;
    private String systemVersion;
    private Integer platform;
    private Boolean setPushToken;
    private String pushToken;

    public DeviceRegisterDto(String deviceName, String deviceModel, String systemName, String systemVersion,
                             String pushToken, Boolean setPushToken, String deviceTokenId) {
        // The second argument to StringUtils.cutString is the limit: 100 for deviceName, 16 for
        // deviceModel and systemName, and 8 for systemVersion. deviceTokenId and pushToken are
        // stored without cutting.
        this.deviceName = StringUtils.cutString(deviceName, 100);
        this.deviceModel = StringUtils.cutString(deviceModel, 16);
        // platform key sent for Android devices
        this.platform = Integer.valueOf(2);
        this.systemName = StringUtils.cutString(systemName, 16);
        this.systemVersion = StringUtils.cutString(systemVersion, 8);
        this.deviceTokenId = deviceTokenId;
        this.setPushToken = setPushToken;
        this.pushToken = pushToken;
    }

    @Override
    public String toString() {
        return "DeviceRegisterDto{" +
                "deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", platform=" + platform +
                ", systemName='" + systemName + '\'' +
                ", systemVersion='" + systemVersion + '\'' +
                ", pushToken='" + pushToken + '\'' +
                ", setPushToken=" + setPushToken +
                ", deviceTokenId='" + deviceTokenId + '\'' +
                '}';
    }
}
