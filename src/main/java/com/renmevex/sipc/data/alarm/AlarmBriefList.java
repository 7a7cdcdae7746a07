package com.renmevex.sipc.data.alarm;

import java.util.List;

/**
 * Short alarm list of one device. The list is held by reference.
 */
public class AlarmBriefList {

    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }
}
