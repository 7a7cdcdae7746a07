/*
 * Ticket subtype that adds a list of Blc entries to the inherited fields. It overrides the
 * inherited uuid, name, time and area accessors so that they read and write those fields directly.
 * Its toString prints the inherited fields and the list together.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class BlcsTicket extends Ticket implements Serializable {

    /**
     * Holds the list reference passed to setblcs, and stays null until that setter is called.
     */
    private List<Blc> blcs;

    @Override
    public String toString() {
        // Reads the parent's fields directly, so those fields must stay visible to this subclass
        // in Ticket.
        return "BlcsTicket{" +
                "uuid=" + uuid +
                "', name=" + name +
                "', validTime=" + validTime +
                "', invalidTime=" + invalidTime +
                "', createdTime=" + createdTime +
                "', areas=" + areas +
                "', blcs=" + blcs +
                '}';
    }
    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Date getValidTime() {
        return validTime;
    }

    @Override
    public void setValidTime(Date validTime) {
        this.validTime = validTime;
    }

    @Override
    public Date getInvalidTime() {
        return invalidTime;
    }

    @Override
    public void setInvalidTime(Date invalidTime) {
        this.invalidTime = invalidTime;
    }

    @Override
    public Date getCreatedTime() {
        return createdTime;
    }

    @Override
    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    @Override
    public String getAreas() {
        return areas;
    }

    @Override
    public void setAreas(String areas) {
        this.areas = areas;
    }

    /**
     * Returns the stored list itself, so any change the caller makes to it shows up in this
     * ticket.
     */
    public List<Blc> getblcs() {
        return blcs;
    }

    public void setblcs(List<Blc> blcs) {
        this.blcs = blcs;
    }

}
