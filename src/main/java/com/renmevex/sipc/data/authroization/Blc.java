/*
 * Read-only record of a box-lock controller: the name, IMEI and text coordinates have getters, and
 * no setter or constructor here fills them.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;

/**
 * Box-lock controller of a BlcsTicket, matched by its IMEI.
 */
public class Blc implements Serializable {

    private String name;
    private String imei;
    private String lat;
    private String lon;

    public String getName() {
        return name;
    }

    public String getImei() {
        return imei;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
