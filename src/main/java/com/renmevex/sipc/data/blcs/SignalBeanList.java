package com.renmevex.sipc.data.blcs;

import java.util.List;

/**
 * Signal intensity samples of a device. The list is held by reference.
 */
public class SignalBeanList {

    private List<SignalBean> intensities;

    public List<SignalBean> getIntensities() {
        return intensities;
    }
}
