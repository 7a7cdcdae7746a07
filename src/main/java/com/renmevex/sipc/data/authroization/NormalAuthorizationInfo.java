/*
 * Serializable pairing of a type name with a NormalTicket, with plain accessors and a toString
 * that embeds the ticket's own string output.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;

public class NormalAuthorizationInfo implements Serializable{

    private String typeName;
    /**
     * Stays null until setTicket runs, and string concatenation then shows it as null.
     */
    private NormalTicket ticket;

    @Override
    public String toString() {
        return "NormalAuthorizationInfo{" +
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

    public NormalTicket getTicket() {
        return ticket;
    }

    public void setTicket(NormalTicket ticket) {
        this.ticket = ticket;
    }
}
