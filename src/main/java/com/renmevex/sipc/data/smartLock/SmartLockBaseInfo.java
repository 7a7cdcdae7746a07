/*
 * Read-only description of a smart lock. It has eight string fields covering names, type, model,
 * site, address and text coordinates; each has a getter and none has a setter.
 */
package com.renmevex.sipc.data.smartLock;

/**
 * Base information of a smart lock. lat and lon are numbers in text form.
 */
public class SmartLockBaseInfo {

    private String name;
    private String fullName;
    private String type;
    private String model;
    private String siteFullName;
    private String address;
    private String lat;
    private String lon;

    public String getName() {
        return name;
    }

    public String getFullName() {
        return fullName;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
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
}
