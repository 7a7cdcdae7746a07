package com.renmevex.sipc.data.system;

/**
 * One line of the newest alarm list; only its text is kept.
 */
public class DynamicInfo {

    private String content;

    public String getContent() {
        return content;
    }
}
