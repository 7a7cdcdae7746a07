/*
 * Common fields of every authorization ticket kind: an id, a name, three timestamps and an areas
 * string, each with a plain getter and setter. The Date setters keep the caller's object itself,
 * and Date is mutable, so changing a passed Date later also changes the ticket.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;
import java.util.Date;

/**
 * Base of the authorization tickets. Subclasses read the fields directly. Only the invalid time
 * decides whether a ticket is still usable.
 */
public abstract class Ticket implements Serializable {

    protected String uuid;
    protected String name;
    protected Date validTime;
    protected Date invalidTime;
    protected Date createdTime;
    /**
     * The areas are kept as one raw string, and its format is not parsed here.
     */
    protected String areas;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getValidTime() {
        return validTime;
    }

    public void setValidTime(Date validTime) {
        this.validTime = validTime;
    }

    public Date getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(Date invalidTime) {
        this.invalidTime = invalidTime;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public String getAreas() {
        return areas;
    }

    public void setAreas(String areas) {
        this.areas = areas;
    }
}
