package com.renmevex.sipc.data.alarm;

/**
 * One alarm line of a brief or newest-alarm list; only its text is kept.
 */
public class Alarm {

    private String content;

    public String getContent() {
        return content;
    }
}
