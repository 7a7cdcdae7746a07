package com.renmevex.sipc.data.operation;

/**
 * One operation log line; only its text is kept.
 */
public class Operation {

    private String content;

    public String getContent() {
        return content;
    }
}
