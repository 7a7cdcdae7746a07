/*
 * Mutable single-string event payload; the value is null until setValue is called.
 */
package com.renmevex.sipc.common;

/**
 * EventBus 事件：推送消息到达时由 JPushRec 发出，首页据此更新操作日志的数量
 */
public class ValueHolder {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
