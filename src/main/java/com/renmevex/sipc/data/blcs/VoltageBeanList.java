/*
 * Groups a device id, a first-data time, an index, a count and a list of VoltageBean entries into
 * one plain data holder with accessors.
 */
package com.renmevex.sipc.data.blcs;

import java.util.Date;
import java.util.List;

public class VoltageBeanList {

    /**
     * The same Date object is stored and returned, so changing it elsewhere also changes this
     * holder.
     */
    private Date dataFirstTime;
    private int index;
    /**
     * Kept separately from voltages, and nothing here keeps it equal to the size of that list.
     */
    private int number;
    private String deviceId;

    private List<VoltageBean> voltages;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Date getDataFirstTime() {
        return dataFirstTime;
    }

    public void setDataFirstTime(Date dataFirstTime) {
        this.dataFirstTime = dataFirstTime;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public List<VoltageBean> getVoltages() {
        return voltages;
    }

    public void setVoltages(List<VoltageBean> voltages) {
        this.voltages = voltages;
    }
}
