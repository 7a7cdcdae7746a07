/*
 * Holds a signal intensity as a string, null until set, with no parsing or range check.
 */
package com.renmevex.sipc.data.blcs;

public class SignalBean {
    private String intensity;

    public String getIntensity() {
        return intensity;
    }

    public void setIntensity(String intensity) {
        this.intensity = intensity;
    }
}
