package com.renmevex.sipc.data.workorder;

/**
 * A work order line of a device detail screen.
 */
public class Order {

    private String status;
    private String datetimeCreate;
    private String content;

    public String getStatus() {
        return status;
    }

    public String getDatetimeCreate() {
        return datetimeCreate;
    }

    public String getContent() {
        return content;
    }
}
