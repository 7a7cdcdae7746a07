/*
 * Holds a new work order for an alarm as a write-only object: it has setters and no getters, so
 * callers set each field they need, and any unset int stays 0 and any unset string stays null.
 */
package com.renmevex.sipc.data.alarm;

/**
 * Work order created from an alarm. The ids are user ids, and datetimeCreate is text.
 */
public class Order {

    private int alarmId;
    private String name;
    private String content;
    private int approverId;
    private int createrId;
    private int handlerId;
    /**
     * The creation time is stored as the caller's text, and nothing here checks its format.
     */
    private String datetimeCreate;

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setApproverId(int approverId) {
        this.approverId = approverId;
    }

    public void setCreaterId(int createrId) {
        this.createrId = createrId;
    }

    public void setHandlerId(int handlerId) {
        this.handlerId = handlerId;
    }

    public void setDatetimeCreate(String datetimeCreate) {
        this.datetimeCreate = datetimeCreate;
    }
}
