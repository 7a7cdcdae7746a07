package com.renmevex.sipc.data.site;

/**
 * Base information of a site. lat and lon are numbers in text form.
 */
public class SiteBaseInfo {

    private String siteName;
    private String siteFullName;
    private String area;
    private String siteAddress;
    private String lat;
    private String lon;

    public String getSiteName() {
        return siteName;
    }

    public String getSiteFullName() {
        return siteFullName;
    }

    public String getArea() {
        return area;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
