/*
 * Carries one site search hit (ID, names, type, address, device and alarm counts) so it can be
 * handed between Android components as a Parcelable. writeToParcel flattens the fields in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence.
 */
package com.renmevex.sipc.data.site;

import android.os.Parcel;
import android.os.Parcelable;

public class SiteSearchedItem implements Parcelable {

    /**
     * Leaves the strings null and the counts at zero until the setters run.
     */
    public SiteSearchedItem() {}

    private int siteId;
    private String siteName;
    private String siteFullName;
    private String siteType;
    private String siteAddress;
    private int deviceNum;
    private int alarmNum;
    private int alarmLevel;

    /**
     * Reads must mirror writeToParcel exactly: one int, four strings, three ints. Swapping two
     * adjacent string reads would not fail; their values would just land in each other's fields,
     * while a changed int/string mix would misread the rest of the data.
     */
    protected SiteSearchedItem(Parcel in) {
        siteId = in.readInt();
        siteName = in.readString();
        siteFullName = in.readString();
        siteType = in.readString();
        siteAddress = in.readString();
        deviceNum = in.readInt();
        alarmNum = in.readInt();
        alarmLevel = in.readInt();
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

    public String getSiteFullName() {
        return siteFullName;
    }

    public void setSiteFullName(String siteFullName) {
        this.siteFullName = siteFullName;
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

    public int getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(int deviceNum) {
        this.deviceNum = deviceNum;
    }

    public int getAlarmNum() {
        return alarmNum;
    }

    public void setAlarmNum(int alarmNum) {
        this.alarmNum = alarmNum;
    }

    public int getAlarmLevel() {
        return alarmLevel;
    }

    public void setAlarmLevel(int alarmLevel) {
        this.alarmLevel = alarmLevel;
    }

    /**
     * Android finds this field by name to rebuild items and arrays, so it must stay public static
     * final and named CREATOR.
     */
    public static final Creator<SiteSearchedItem> CREATOR = new Creator<SiteSearchedItem>() {
        @Override
        public SiteSearchedItem createFromParcel(Parcel in) {
            return new SiteSearchedItem(in);
        }

        @Override
        public SiteSearchedItem[] newArray(int size) {
            return new SiteSearchedItem[size];
        }
    };

    /**
     * Zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(siteId);
        dest.writeString(siteName);
        dest.writeString(siteFullName);
        dest.writeString(siteType);
        dest.writeString(siteAddress);
        dest.writeInt(deviceNum);
        dest.writeInt(alarmNum);
        dest.writeInt(alarmLevel);
    }
}
