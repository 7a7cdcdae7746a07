package com.renmevex.sipc.data.alarm;

import java.util.List;

/**
 * Newest alarms shown on the main screen. The list is held by reference.
 */
public class DynamicAlarm {

    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }
}
