/*
 * Read-only details of one work order: every field has a getter and none has a setter. People
 * appear as display strings, not as the int user ids the alarm order carries.
 */
package com.renmevex.sipc.data.order;

/**
 * Details of one work order. status is "0" to "3", and the times stay text.
 */
public class OrderDetail {

    private int id;
    /**
     * Kept as text, so compare status values with equals, not as numbers.
     */
    private String status;
    private String name;
    private String content;
    private String address;
    private String deviceName;
    private String siteFullName;
    private String datetimeCreate;
    /**
     * Stored as text like the creation time; no date parsing happens here.
     */
    private String datetimeFinished;
    private String approver;
    private String handler;
    private String creater;

    public int getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSiteFullName() {
        return siteFullName;
    }

    public String getDatetimeCreate() {
        return datetimeCreate;
    }

    public String getDatetimeFinished() {
        return datetimeFinished;
    }

    public String getApprover() {
        return approver;
    }

    public String getHandler() {
        return handler;
    }

    public String getCreater() {
        return creater;
    }
}
