/*
 * Holds one smart-lock search result and lets it travel between Android components as a
 * Parcelable. The result carries identifiers, site and area names and ids, a site address, an
 * alarm count and the highest alarm level. The Parcel constructor and writeToParcel read and write
 * the ten fields in one fixed order, so the two must always change together. CREATOR rebuilds
 * instances through that constructor, and the setters can adjust them afterwards. The only
 * constructor shown takes a Parcel, so instances are built by CREATOR or by a subclass.
 */
package com.renmevex.sipc.data.smartLock;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartLockSearchedItem implements Parcelable
{
    private String uuid;
    private String name;
    private String fullName;
    private int siteId;
    private String siteName;

    private int areaId;
    private String area;

    private String siteAddres;
    private int alarmNumber;
    private int highestAlarmLevel;

    /**
     * Reads fields in exactly the order writeToParcel writes them: uuid, name, fullName, siteId,
     * siteName, areaId, area, siteAddres, alarmNumber, highestAlarmLevel. Reading one field out of
     * turn shifts every later field.
     */
    protected SmartLockSearchedItem(Parcel in)
    {
        uuid = in.readString();
        name = in.readString();
        fullName = in.readString();
        siteId = in.readInt();
        siteName = in.readString();
        areaId = in.readInt();
        area = in.readString();
        siteAddres = in.readString();
        alarmNumber = in.readInt();
        highestAlarmLevel = in.readInt();
    }

    /**
     * Prints every field for logging, with string values in single quotes; a null string shows as
     * the text null.
     */
    @Override
    public String toString()
    {
        return "DeviceSearchItem{" +
                "uuid='" + uuid + '\'' +
                ", name='" + name + '\'' +
                ", fullName='" + fullName + '\'' +
                ", siteId=" + siteId +
                ", siteName='" + siteName + '\'' +
                ", areaId=" + areaId +
                ", area='" + area + '\'' +
                ", siteAddres='" + siteAddres + '\'' +
                ", alarmNumber=" + alarmNumber +
                ", highestAlarmLevel=" + highestAlarmLevel +
                '}';
    }

    /**
     * Parcelable needs this public static field. createFromParcel hands the Parcel to the
     * protected constructor, and newArray returns an array of the given size that holds only
     * nulls.
     */
    public static final Creator<SmartLockSearchedItem> CREATOR = new Creator<SmartLockSearchedItem>()
    {
        @Override
        public SmartLockSearchedItem createFromParcel(Parcel in)
        {
            return new SmartLockSearchedItem(in);
        }

        @Override
        public SmartLockSearchedItem[] newArray(int size)
        {
            return new SmartLockSearchedItem[size];
        }
    };

    public String getUuid()
    {
        return uuid;
    }

    public void setUuid(String uuid)
    {
        this.uuid = uuid;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getFullName()
    {
        return fullName;
    }

    public void setFullName(String fullName)
    {
        this.fullName = fullName;
    }

    public int getSiteId()
    {
        return siteId;
    }

    public void setSiteId(int siteId)
    {
        this.siteId = siteId;
    }

    public String getSiteName()
    {
        return siteName;
    }

    public void setSiteName(String siteName)
    {
        this.siteName = siteName;
    }

    public int getAreaId()
    {
        return areaId;
    }

    public void setAreaId(int areaId)
    {
        this.areaId = areaId;
    }

    public String getArea()
    {
        return area;
    }

    public void setArea(String area)
    {
        this.area = area;
    }

    public String getSiteAddres()
    {
        return siteAddres;
    }

    public void setSiteAddres(String siteAddres)
    {
        this.siteAddres = siteAddres;
    }

    public int getAlarmNumber()
    {
        return alarmNumber;
    }

    public void setAlarmNumber(int alarmNumber)
    {
        this.alarmNumber = alarmNumber;
    }

    public int getHighestAlarmLevel()
    {
        return highestAlarmLevel;
    }

    public void setHighestAlarmLevel(int highestAlarmLevel)
    {
        this.highestAlarmLevel = highestAlarmLevel;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Must match the Parcel constructor field for field. writeString accepts null, and readString
     * gives it back as null, so null strings survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(fullName);
        dest.writeInt(siteId);
        dest.writeString(siteName);
        dest.writeInt(areaId);
        dest.writeString(area);
        dest.writeString(siteAddres);
        dest.writeInt(alarmNumber);
        dest.writeInt(highestAlarmLevel);
    }
}
