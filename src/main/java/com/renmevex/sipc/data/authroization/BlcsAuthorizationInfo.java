/*
 * Serializable pairing of a type name with a BlcsTicket, exposed through plain accessors.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;

public class BlcsAuthorizationInfo implements Serializable{

    private String typeName;
    private BlcsTicket ticket;

    @Override
    public String toString() {
        // The ticket is printed through its own toString, so the output nests the ticket's fields,
        // or shows null if no ticket was set.
        return "BlcsAuthorizationInfo{" +
                "typeName=" + typeName +
                ", ticket=" + ticket +
                '}';
    }
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public BlcsTicket getTicket() {
        return ticket;
    }

    public void setTicket(BlcsTicket ticket) {
        this.ticket = ticket;
    }
}
