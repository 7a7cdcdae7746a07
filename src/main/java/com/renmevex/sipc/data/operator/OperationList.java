package com.renmevex.sipc.data.operator;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the operation log. The list is held by reference.
 */
public class OperationList {

    private List<OperatiionItem> list;

    public List<OperatiionItem> getList() {
        return list;
    }

    /**
     * One operation log entry. Serializable so it can go to the detail screen.
     */
    public static class OperatiionItem implements Serializable {

        private String name;
        private String content;
        private String user;
        private String datetime;
        private String deviceName;
        private String deviceFullName;
        private String address;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getUser() {
            return user;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getDeviceFullName() {
            return deviceFullName;
        }

        public String getAddress() {
            return address;
        }
    }
}
