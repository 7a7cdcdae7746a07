/*
 * Read-only description of a device: short and long names, site, address, text coordinates and
 * picture paths, each with a getter and none with a setter.
 */
package com.renmevex.sipc.data.blcs;

import java.util.List;

/**
 * Base information of a device. pictureUrl holds server-relative picture paths.
 */
public class BaseInfo {

    private String nameShort;
    private String nameLong;
    private String siteFullName;
    private String address;
    private String lat;
    private String lon;
    /**
     * This field has no initializer, so it stays null, not empty, when no pictures were filled in.
     * The getter returns the same list instance.
     */
    private List<String> pictureUrl;

    public String getNameShort() {
        return nameShort;
    }

    public String getNameLong() {
        return nameLong;
    }

    public String getSiteFullName() {
        return siteFullName;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public List<String> getPictureUrl() {
        return pictureUrl;
    }
}
