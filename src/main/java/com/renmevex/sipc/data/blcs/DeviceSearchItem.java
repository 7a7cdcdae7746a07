/*
 * Search-list entry that is passed between screens as a Parcelable. writeToParcel writes the six
 * fields, and the parcel constructor reads them back in the same order. CREATOR links the two for
 * Android. Any change to a field must be made the same way in both methods, or values land in the
 * wrong fields.
 */
package com.renmevex.sipc.data.blcs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A box-lock controller of the search list. Parcelable so the selection screen can return it.
 * highestAlarmLevel is 0 green, 1 red, 2 orange, 3 yellow.
 */
public class DeviceSearchItem implements Parcelable {

    /**
     * Leaves the strings null and the three ints at 0.
     */
    public DeviceSearchItem() {}

    private String deviceId;
    private String deviceName;
    private String address;
    private int alarmNumber;
    private int subDeviceNumber;
    private int highestAlarmLevel;

    /**
     * Reads in the order writeToParcel writes: three strings, then three ints.
     */
    protected DeviceSearchItem(Parcel in) {
        deviceId = in.readString();
        deviceName = in.readString();
        address = in.readString();
        alarmNumber = in.readInt();
        subDeviceNumber = in.readInt();
        highestAlarmLevel = in.readInt();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getAddress() {
        return address;
    }

    public int getAlarmNumber() {
        return alarmNumber;
    }

    public int getSubDeviceNumber() {
        return subDeviceNumber;
    }

    public int getHighestAlarmLevel() {
        return highestAlarmLevel;
    }

    /**
     * Android looks up this static CREATOR by name to rebuild single items and arrays from a
     * parcel.
     */
    public static final Creator<DeviceSearchItem> CREATOR = new Creator<DeviceSearchItem>() {
        @Override
        public DeviceSearchItem createFromParcel(Parcel in) {
            return new DeviceSearchItem(in);
        }

        @Override
        public DeviceSearchItem[] newArray(int size) {
            return new DeviceSearchItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this write order must also be made in the parcel constructor.
        dest.writeString(deviceId);
        dest.writeString(deviceName);
        dest.writeString(address);
        dest.writeInt(alarmNumber);
        dest.writeInt(subDeviceNumber);
        dest.writeInt(highestAlarmLevel);
    }
}
