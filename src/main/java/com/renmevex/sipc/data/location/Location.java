package com.renmevex.sipc.data.location;

import java.io.Serializable;

/**
 * Coordinates in text form, passed to the map screen.
 */
public class Location implements Serializable {

    private String lat;
    private String lon;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
