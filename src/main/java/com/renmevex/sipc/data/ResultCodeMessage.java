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

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
