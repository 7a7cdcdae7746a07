package com.renmevex.sipc.data.blcs;

import java.util.List;

/**
 * One page of box-lock controllers. The list is held by reference.
 */
public class DeviceSearchItemList {

    private List<DeviceSearchItem> deviceList;

    public List<DeviceSearchItem> getDeviceList() {
        return deviceList;
    }
}
