/*
 * Plain serializable record of one lock operation: who did it, from which terminal, when, which
 * kind of operation, whether it succeeded and a failure text. Every field has a matching getter
 * and setter with no checks, so nulls and any mix of values are accepted, and the Date is stored
 * and returned by reference.
 */
package com.renmevex.segs.lock.model;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/**
 * 锁具操作记录的公共字段：操作人、终端、时间、操作类型与结果
 */
public class BaseEntity implements Serializable {
    /**
     * Fixed serialization version; serialized records stay compatible only while it keeps this
     * value.
     */
    private static final long serialVersionUID = 1L;

    private UUID userId;
    private UUID terminalId;
    private Date date;
    private LockOperation type;
    private boolean result;
    private String failReason;

    public UUID getUserId() {
        return userId;
    }

    public void setUserId(UUID userId) {
        this.userId = userId;
    }

    public UUID getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(UUID terminalId) {
        this.terminalId = terminalId;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public LockOperation getType() {
        return type;
    }

    public void setType(LockOperation type) {
        this.type = type;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }
}
