/*
 * Extends the shared device base with lock details held as strings: lock type, status, the user
 * and time of the last operation, and the last alarm time. The long constructor hands the thirteen
 * common fields to the base constructor, then stores the five lock fields. The no-arg constructor
 * leaves those five null for setter-based filling. No toString override is defined here.
 */
package com.renmevex.sipc.data.device;

import java.util.UUID;

public class LockInfo extends DeviceBaseBean {

    private String type;
    private String status;
    private String lastOperateUser;
    /**
     * Kept as free text, so no time format is enforced. Sorting or comparing by time needs the
     * caller to parse it first.
     */
    private String lastOperateTime;
    private String lastAlarm; //上次报警时间

    public LockInfo() {
    }

    /**
     * The first thirteen arguments mirror the base constructor. The five lock fields follow in
     * declaration order, and as all are Strings, a misordered call still compiles.
     */
    public LockInfo(long id, UUID uuid, String name, String siteName, String hardwareVersion, String softwareVersion, String customerCompany, String maintenanceCompany, String manufacturerCompany, String sn, String lat, String lon, String description, String type, String status, String lastOperateUser, String lastOperateTime, String lastAlarm) {
        super(id, uuid, name, siteName, hardwareVersion, softwareVersion, customerCompany, maintenanceCompany, manufacturerCompany, sn, lat, lon, description);
        this.type = type;
        this.status = status;
        this.lastOperateUser = lastOperateUser;
        this.lastOperateTime = lastOperateTime;
        this.lastAlarm = lastAlarm;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLastOperateUser() {
        return lastOperateUser;
    }

    public void setLastOperateUser(String lastOperateUser) {
        this.lastOperateUser = lastOperateUser;
    }

    public String getLastOperateTime() {
        return lastOperateTime;
    }

    public void setLastOperateTime(String lastOperateTime) {
        this.lastOperateTime = lastOperateTime;
    }

    public String getLastAlarm() {
        return lastAlarm;
    }

    public void setLastAlarm(String lastAlarm) {
        this.lastAlarm = lastAlarm;
    }
}
