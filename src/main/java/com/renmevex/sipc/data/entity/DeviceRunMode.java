package com.renmevex.sipc.data.entity;

/**
 * Run mode named in an upgrade package header.
 */
public enum DeviceRunMode {
    APPLICATION,
    UPDATER;

    /**
     * The mode name as the package header writes it.
     */
    public String getName() {
        return name();
    }
}
