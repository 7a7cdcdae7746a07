package com.renmevex.sipc.data.authroization;

/**
 * A ticket with the simple class name of its kind, as stored in the local ticket files.
 */
public class AuthorizationTicket {

    private String typeName;
    private Ticket ticket;

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }
}
