/*
 * Holds a site's sub-device list as deviceList; it is null until set, and the getter returns the
 * stored list itself, not a copy.
 */
package com.renmevex.sipc.data.site;

import com.renmevex.sipc.data.blcs.SubDeviceBean;

import java.util.List;

public class SiteDevState {

    private List<SubDeviceBean> deviceList;

    public List<SubDeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<SubDeviceBean> deviceList) {
        this.deviceList = deviceList;
    }
}
