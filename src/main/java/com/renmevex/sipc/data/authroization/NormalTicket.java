package com.renmevex.sipc.data.authroization;

import java.io.Serializable;
import java.util.List;

/**
 * Ticket that allows switching the listed locks. The list is held by reference.
 */
public class NormalTicket extends Ticket implements Serializable {

    private List<Lock> locks;

    public List<Lock> getLocks() {
        return locks;
    }

    public void setLocks(List<Lock> locks) {
        this.locks = locks;
    }
}
