package com.renmevex.sipc.data;

/**
 * Plain result of a server call: a numeric code and its message text.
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
