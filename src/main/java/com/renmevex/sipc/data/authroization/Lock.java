/*
 * One lock entry of a switching ticket. The uuid, name and operate key can be set, while the
 * coordinates only have getters. The id and key stay strings, and nothing here parses or checks
 * the UUID text.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;

/**
 * Lock of a NormalTicket. uuid and operateKey are UUIDs in text form.
 */
public class Lock implements Serializable {

    private String uuid;
    private String lockName;
    private String operateKey;
    private String lat;
    private String lon;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLockName() {
        return lockName;
    }

    public void setLockName(String lockName) {
        this.lockName = lockName;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
