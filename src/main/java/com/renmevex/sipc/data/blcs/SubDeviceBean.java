package com.renmevex.sipc.data.blcs;

/**
 * Status line of a sub-device. status picks the icon: 0 green, 1 yellow, 2 orange, 3 red,
 * 4 blue, 5 gray.
 */
public class SubDeviceBean {

    private int status;
    private String info;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
