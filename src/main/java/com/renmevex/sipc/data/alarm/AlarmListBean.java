/*
 * Holds a list of alarm entries; the setter stores the given list reference, and the getter
 * returns that same reference.
 */
package com.renmevex.sipc.data.alarm;

import java.util.List;

/**
* @description 报警列表bean
*/
public class AlarmListBean {

    private List<AlarmInfo> alarms;

    public List<AlarmInfo> getAlarmInfos() {
        return alarms;
    }

    public void setAlarmInfos(List<AlarmInfo> alarmInfos) {
        this.alarms = alarmInfos;
    }

}
