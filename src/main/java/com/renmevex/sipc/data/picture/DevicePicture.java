/*
 * Write-only upload record with setters only. The operator id, time and device uuid are all text.
 */
package com.renmevex.sipc.data.picture;

/**
 * A photo of a device to upload. content holds the image bytes.
 */
public class DevicePicture {

    private String name;
    private String operatorId;
    private String time;
    /**
     * Stores the caller's array itself, so later changes to that array show up here.
     */
    private byte[] content;
    private String deviceUuid;

    public void setName(String name) {
        this.name = name;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }
}
