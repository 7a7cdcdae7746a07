package com.renmevex.sipc.data.blcs;

/**
 * Voltage is kept as a string, neither parsed nor checked.
 */
public class VoltageBean {

    private String voltage;

    public String getVoltage() {
        return voltage;
    }
}
