/*
 * One page of work orders. Each OrderItem row is a read-only subset of the detail fields, and its
 * status is text.
 */
package com.renmevex.sipc.data.order;

import java.util.List;

/**
 * One page of work orders. The list is held by reference.
 */
public class OrderList {

    /**
     * This field has no initializer, so a page with no orders gives null, not an empty list.
     */
    private List<OrderItem> orders;

    public List<OrderItem> getOrders() {
        return orders;
    }

    /**
     * A work order of the list. status is "0" to "3".
     */
    public static class OrderItem {

        private int id;
        /**
         * Kept as text, so compare it with equals against the "0" to "3" strings.
         */
        private String status;
        private String name;
        private String content;
        private String creater;
        private String handler;
        private String datetimeCreate;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getCreater() {
            return creater;
        }

        public String getHandler() {
            return handler;
        }

        public String getDatetimeCreate() {
            return datetimeCreate;
        }
    }
}
