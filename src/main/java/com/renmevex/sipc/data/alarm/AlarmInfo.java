/*
 * Read-only summary of one alarm for list rows: id, level, text, time, device, address and site
 * type. Fields have getters only, so any unset field reads as 0 or null.
 */
package com.renmevex.sipc.data.alarm;

/**
 * One unsolved alarm of the alarm lists. The level is 1 red, 2 orange, other yellow.
 */
public class AlarmInfo {

    private int id;
    private int level;
    private String content;
    private String datetime;
    private String deviceName;
    private String address;
    private String siteType;

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        return address;
    }

    public String getSiteType() {
        return siteType;
    }
}
