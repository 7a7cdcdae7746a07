/*
 * Serializable pairing of a type name with an InitializationTicket, with plain accessors and a
 * toString that nests the ticket's own string form.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;

public class InitialiAuthorizationInfo implements Serializable{

    private String typeName;
    /**
     * Stays null until setTicket is called, and toString then prints null for it.
     */
    private InitializationTicket ticket;

    @Override
    public String toString() {
        return "InitialiAuthorizationInfo{" +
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

    public InitializationTicket getTicket() {
        return ticket;
    }

    public void setTicket(InitializationTicket ticket) {
        this.ticket = ticket;
    }
}
