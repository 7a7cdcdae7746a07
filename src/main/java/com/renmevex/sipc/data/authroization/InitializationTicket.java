/*
 * Adds an organization id and key to the common ticket fields; both are read-only, and no setter
 * or constructor here sets them.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;

/**
 * Ticket that allows initializing locks for an organization.
 */
public class InitializationTicket extends Ticket implements Serializable {

    private int organizationId;
    private String organizationKey;

    public int getOrganizationId() {
        return organizationId;
    }

    public String getOrganizationKey() {
        return organizationKey;
    }
}
