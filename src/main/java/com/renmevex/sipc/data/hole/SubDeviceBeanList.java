/*
 * Wraps a list of sub-device beans as deviceList; it is null until set, and the getter returns the
 * stored list itself.
 */
package com.renmevex.sipc.data.hole;

import com.renmevex.sipc.data.blcs.SubDeviceBean;

import java.util.List;

public class SubDeviceBeanList {

    private List<SubDeviceBean> deviceList;

    public List<SubDeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<SubDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }
}
