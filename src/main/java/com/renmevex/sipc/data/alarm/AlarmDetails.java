/*
 * Read-only holder of one alarm's id, name, site, address, device names, content, level and time.
 * The class assigns no field itself, so any value not filled in reads as 0 or null.
 */
package com.renmevex.sipc.data.alarm;

/**
 * Details of one alarm as the confirm screen shows them. The datetime stays text.
 */
public class AlarmDetails {

    private int id;
    private String name;
    private String siteFullName;
    private String address;
    private String deviceName;
    private String deviceFullName;
    private String content;
    private int level;
    private String datetime;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSiteFullName() {
        return siteFullName;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceFullName() {
        return deviceFullName;
    }

    public String getContent() {
        return content;
    }

    public int getLevel() {
        return level;
    }

    public String getDatetime() {
        return datetime;
    }
}
