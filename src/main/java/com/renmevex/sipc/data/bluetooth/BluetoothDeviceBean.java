/*
 * One row of the scan list. The name, address, signal strength and connection status are set as
 * scans and connections happen; the nickname only has a getter.
 */
package com.renmevex.sipc.data.bluetooth;

/**
 * A Bluetooth device found by a scan. status 1 means connected.
 */
public class BluetoothDeviceBean {

    private String deviceName;
    private String nickName;
    private String deviceAddress;
    /**
     * The default is 0, so a new bean counts as not connected.
     */
    private int status;
    /**
     * Signal strength in dBm as the scan reports it; it is updated in place each time the same
     * address is seen again.
     */
    private int rssi;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
