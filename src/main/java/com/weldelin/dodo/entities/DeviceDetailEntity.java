/*
 * Describes one device and its app install: identifier, UUID, platform, model, email, platform and
 * app version codes, and a notification token. Each field has a matching setter and getter that
 * store the value as given. An instance is filled one field at a time and may hold null for any
 * string not yet set.
 */
package com.weldelin.dodo.entities;

public class DeviceDetailEntity {
    /**
     * Neither the identifier nor the UUID is checked here for format or uniqueness.
     */
    private String deviceIdentifier;
    private String deviceUuid;
    private String devicePlatform;
    private String deviceModel;
    private String deviceEmail;
    /**
     * The version codes are primitive ints and read 0 until set, unlike the String fields, which
     * read null.
     */
    private int devicePlatformVersionCode;
    private int appVersionCode;
    private String appNotifToken;

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.devicePlatform = devicePlatform;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceEmail() {
        return deviceEmail;
    }

    public void setDeviceEmail(String deviceEmail) {
        this.deviceEmail = deviceEmail;
    }

    public int getDevicePlatformVersionCode() {
        return devicePlatformVersionCode;
    }

    public void setDevicePlatformVersionCode(int devicePlatformVersionCode) {
        this.devicePlatformVersionCode = devicePlatformVersionCode;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppNotifToken() {
        return appNotifToken;
    }

    public void setAppNotifToken(String appNotifToken) {
        this.appNotifToken = appNotifToken;
    }
}
