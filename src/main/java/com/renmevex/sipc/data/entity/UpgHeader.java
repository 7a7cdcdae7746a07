package com.renmevex.sipc.data.entity;

/**
 * Header of an upgrade package: device type, run mode and version.
 */
public class UpgHeader {

    private String type;
    private DeviceRunMode mode;
    private String version;

    public void setType(String type) {
        this.type = type;
    }

    public void setMode(DeviceRunMode mode) {
        this.mode = mode;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
