/*
 * Turns the first three bytes of a sensor reading into handle, bolt and door-contact flags.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

public class SensorStatus {

    private boolean isHandleOn; //字节1：门把手状态： 0：在位 1：空位；
    private boolean isLockTongueOn;//字节2：锁舌状态：0：在位 1：空位；
    private boolean isDoorContactOn;//字节3 门磁状态：0：闭合 1：打开；

    /**
     * Each flag is true only for byte 0; any nonzero byte, e.g. 1 or 5, gives false. An array
     * shorter than 3 throws ArrayIndexOutOfBoundsException and a null array throws
     * NullPointerException, and both reach the caller.
     */
    public static SensorStatus getSensorStatus(byte[] value) {
        SensorStatus status = new SensorStatus();
        status.setHandleOn(value[0] == 0 ? true : false);
        status.setLockTongueOn(value[1] == 0 ? true : false);
        status.setDoorContactOn(value[2] == 0 ? true : false);
        return status;
    }

    public boolean isHandleOn() {
        return isHandleOn;
    }

    public void setHandleOn(boolean handleOn) {
        isHandleOn = handleOn;
    }

    public boolean isLockTongueOn() {
        return isLockTongueOn;
    }

    public void setLockTongueOn(boolean lockTongueOn) {
        isLockTongueOn = lockTongueOn;
    }

    public boolean isDoorContactOn() {
        return isDoorContactOn;
    }

    public void setDoorContactOn(boolean doorContactOn) {
        isDoorContactOn = doorContactOn;
    }
}
