package com.renmevex.sipc.data.workorder;

import java.util.List;

/**
 * Work orders of one device. The list is held by reference.
 */
public class OrderList {

    private List<Order> orders;

    public List<Order> getOrders() {
        return orders;
    }
}
