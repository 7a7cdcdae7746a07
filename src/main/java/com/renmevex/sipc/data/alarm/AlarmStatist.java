package com.renmevex.sipc.data.alarm;

import java.util.List;

/**
 * Alarm statistics: the total, the count of each level and the count of each alarm type.
 */
public class AlarmStatist {

    private int total;
    private int high;
    private int middle;
    private int low;
    private List<AlarmTypes> types;

    public int getTotal() {
        return total;
    }

    public int getHigh() {
        return high;
    }

    public int getMiddle() {
        return middle;
    }

    public int getLow() {
        return low;
    }

    public List<AlarmTypes> getTypes() {
        return types;
    }

    /**
     * Count of the alarms of one type.
     */
    public static class AlarmTypes {

        private String type;
        private int count;

        public String getType() {
            return type;
        }

        public int getCount() {
            return count;
        }
    }
}
