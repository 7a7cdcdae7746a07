/*
 * Ticket states, each with a fixed display text and an integer code.
 */
package com.renmevex.sipc.data.entity;



public enum TicketStatus {

    /**
     * Codes run 0 to 6 in declaration order, so they equal ordinal() only while this order is
     * kept.
     */
    USABLE("可用的",0),
    BEFORE_VAILD("未至授权可用期",1),
    AFTER_INVAILD("授权已失效",2),
    VAILD_UNUSABLE("未在授权日间可用期",3),
    UNKNOWN("异常",4),
    LIMIT("次数受限",5),
    UNAPPROVAL("未审批",6);

    private String name;
    private int value;

    private TicketStatus(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }
    /**
     * Each enum constant is one shared instance, so these setters change the name or code
     * everywhere in the process.
     */
    public void setName(String name) {
        this.name = name;
    }
    public int getValue() {
        return value;
    }
    public void setValue(int value) {
        this.value = value;
    }

}
