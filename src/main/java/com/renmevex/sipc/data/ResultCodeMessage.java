/*
 * Read-only code and message pair; no setter or constructor here assigns them.
 */
package com.renmevex.sipc.data;

/**
 * 服务器通用应答：结果码与消息
 */
public class ResultCodeMessage {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
