/*
 * Records one lock-switch attempt: the lock, key, authorization, terminal and user involved, the
 * operation type, when it happened, whether it succeeded and why it failed.
 */
package com.renmevex.sipc.data.operation;

import java.util.Date;

public class SwitchLockOperationResult {

    /**
     * Builds a debug string in field order; lockUuid and failReason print bare, every other field
     * sits in single quotes, and unset references print as null. Example: a failed attempt by user
     * 7 prints ..., userId='7', ..., result='false', failReason=null}.
     */
    @Override
    public String toString() {
        return "SwitchLockOperationResult{" +
                "lockUuid=" + lockUuid +
                ", keyUuid='" + keyUuid + '\'' +
                ", authUuid='" + authUuid + '\'' +
                ", terminalUuid='" + terminalUuid + '\'' +
                ", userId='" + userId + '\'' +
                ", type='" + type + '\'' +
                ", date='" + date + '\'' +
                ", result='" + result + '\'' +
                ", failReason=" + failReason +
                '}';
    }

    private String lockUuid;
    private String keyUuid;
    private String authUuid;
    private String terminalUuid;
    private int userId;
    private String type;
    /**
     * Printed in toString through Date's own default format rather than a fixed pattern.
     */
    private Date date;
    /**
     * Defaults to false, so a record whose result is never set reads as a failure.
     */
    private boolean result;
    private String failReason;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getLockUuid() {
        return lockUuid;
    }

    public void setLockUuid(String lockUuid) {
        this.lockUuid = lockUuid;
    }

    public String getKeyUuid() {
        return keyUuid;
    }

    public void setKeyUuid(String keyUuid) {
        this.keyUuid = keyUuid;
    }

    public String getAuthUuid() {
        return authUuid;
    }

    public void setAuthUuid(String authUuid) {
        this.authUuid = authUuid;
    }

    public String getTerminalUuid() {
        return terminalUuid;
    }

    public void setTerminalUuid(String terminalUuid) {
        this.terminalUuid = terminalUuid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }
}
