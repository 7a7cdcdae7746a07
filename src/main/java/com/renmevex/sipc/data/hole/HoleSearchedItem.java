/*
 * Read-only row of the well-lid search. The id, name and address are strings and the two counts
 * are ints, each with a getter and no setter, so unset counts read 0.
 */
package com.renmevex.sipc.data.hole;

/**
 * A well lid of the search list.
 */
public class HoleSearchedItem {

    private String deviceId;
    private String deviceName;
    private String siteAddress;
    private int alarmNumber;
    private int subDeviceNumber;

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public int getAlarmNumber() {
        return alarmNumber;
    }

    public int getSubDeviceNumber() {
        return subDeviceNumber;
    }
}
