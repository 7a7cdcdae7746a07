/*
 * Base holder for device details. The full constructor sets all thirteen fields in their declared
 * order, and the empty constructor leaves them at their defaults. Only six fields have getters;
 * subclasses reach the rest through protected access.
 */
package com.renmevex.sipc.data.device;

import java.util.UUID;

/**
 * Fields shared by the sensor and lock details. Subclasses read them directly.
 */
public class DeviceBaseBean {

    protected long id;
    /**
     * Held as a UUID object, unlike the text UUIDs used in the ticket classes.
     */
    protected UUID uuid;
    protected String name;
    protected String siteName;
    protected String hardwareVersion;
    protected String softwareVersion;
    protected String customerCompany;
    protected String maintenanceCompany;
    protected String manufacturerCompany;
    protected String sn;
    protected String lat;
    protected String lon;
    protected String description;

    /**
     * Leaves every field at its default: null references and an id of 0.
     */
    public DeviceBaseBean() {
    }

    /**
     * The arguments are positional and mostly strings, so swapping two of them still compiles.
     * Pass them in exactly this order.
     */
    public DeviceBaseBean(long id, UUID uuid, String name, String siteName, String hardwareVersion, String softwareVersion, String customerCompany, String maintenanceCompany, String manufacturerCompany, String sn, String lat, String lon, String description) {
        this.id = id;
        this.uuid = uuid;
        this.name = name;
        this.siteName = siteName;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.customerCompany = customerCompany;
        this.maintenanceCompany = maintenanceCompany;
        this.manufacturerCompany = manufacturerCompany;
        this.sn = sn;
        this.lat = lat;
        this.lon = lon;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public String getSiteName() {
        return siteName;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public String getSn() {
        return sn;
    }

    public String getDescription() {
        return description;
    }
}
