/*
 * Holds a site's descriptive record: its IDs, name, type, address, device count, customer and
 * maintenance companies, contact and agency users, a map position, a fence radius and a free-text
 * description. The class only stores and prints these values; nothing is parsed or checked here,
 * so callers must convert any text they need as a number.
 */
package com.renmevex.sipc.data.site;

public class SiteSimpleBean {

    /**
     * The only numeric field; every other value, including the count, the coordinates and the
     * radius, is kept as a String.
     */
    private int siteId;
    private String siteName;
    private String resourceId;
    private String operationId;
    private String siteType;
    private String siteAddress;
    /**
     * Kept as text, so a caller that needs a number must parse it and handle null or non-numeric
     * content itself.
     */
    private String deviceNum;
    private String customerCompany;
    private String maintenanceCompany;
    private String contactUser;
    private String agencyUser;
    /**
     * Latitude and longitude stay strings with no range or format check, so empty or malformed
     * text is stored as given.
     */
    private String lat;
    private String lon;
    /**
     * Stored as text, with no unit recorded in this class.
     */
    private String fenceRadius;
    private String description;

    /**
     * Leaves every string null and siteId at 0 until the setters fill them.
     */
    public SiteSimpleBean() {
    }

    /**
     * Assigns all fifteen fields in declaration order. Fourteen parameters are Strings, so passing
     * two in the wrong order still compiles and silently puts, say, lon into lat; check the
     * argument order at every call.
     */
    public SiteSimpleBean(int siteId, String siteName, String resourceId, String operationId, String siteType, String siteAddress, String deviceNum, String customerCompany, String maintenanceCompany, String contactUser, String agencyUser, String lat, String lon, String fenceRadius, String description) {
        this.siteId = siteId;
        this.siteName = siteName;
        this.resourceId = resourceId;
        this.operationId = operationId;
        this.siteType = siteType;
        this.siteAddress = siteAddress;
        this.deviceNum = deviceNum;
        this.customerCompany = customerCompany;
        this.maintenanceCompany = maintenanceCompany;
        this.contactUser = contactUser;
        this.agencyUser = agencyUser;
        this.lat = lat;
        this.lon = lon;
        this.fenceRadius = fenceRadius;
        this.description = description;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getSiteType() {
        return siteType;
    }

    public void setSiteType(String siteType) {
        this.siteType = siteType;
    }

    public String getSiteAddress() {
        return siteAddress;
    }

    public void setSiteAddress(String siteAddress) {
        this.siteAddress = siteAddress;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getCustomerCompany() {
        return customerCompany;
    }

    public void setCustomerCompany(String customerCompany) {
        this.customerCompany = customerCompany;
    }

    public String getMaintenanceCompany() {
        return maintenanceCompany;
    }

    public void setMaintenanceCompany(String maintenanceCompany) {
        this.maintenanceCompany = maintenanceCompany;
    }

    public String getContactUser() {
        return contactUser;
    }

    public void setContactUser(String contactUser) {
        this.contactUser = contactUser;
    }

    public String getAgencyUser() {
        return agencyUser;
    }

    public void setAgencyUser(String agencyUser) {
        this.agencyUser = agencyUser;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Accepts any string, including null; nothing checks it against lon or the fence radius.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getFenceRadius() {
        return fenceRadius;
    }

    public void setFenceRadius(String fenceRadius) {
        this.fenceRadius = fenceRadius;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Lists every field in declaration order; siteId prints bare, each string sits in single
     * quotes, and unset strings show as 'null'. Example: new SiteSimpleBean() prints
     * SiteSimpleBean{siteId=0, siteName='null', ... description='null'}.
     */
    @Override
    public String toString() {
        return "SiteSimpleBean{" +
                "siteId=" + siteId +
                ", siteName='" + siteName + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", operationId='" + operationId + '\'' +
                ", siteType='" + siteType + '\'' +
                ", siteAddress='" + siteAddress + '\'' +
                ", deviceNum='" + deviceNum + '\'' +
                ", customerCompany='" + customerCompany + '\'' +
                ", maintenanceCompany='" + maintenanceCompany + '\'' +
                ", contactUser='" + contactUser + '\'' +
                ", agencyUser='" + agencyUser + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", fenceRadius='" + fenceRadius + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
