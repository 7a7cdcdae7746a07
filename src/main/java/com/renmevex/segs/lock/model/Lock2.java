/*
 * Serializable value object describing one lock: its identity, hardware and firmware details,
 * geographic position, service data, usage counters, owning domain, tags and current status. State
 * is filled in through setters and read back through toString, which renders every field on one
 * line.
 */
package com.renmevex.segs.lock.model;

import java.io.Serializable;
import java.util.Date;
import java.util.UUID;

/*锁实体类*/

public class Lock2 implements Serializable {
    /**
     * A fixed version number keeps previously serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    /*锁的uuid*/
    private UUID uuid;
    /*锁名称*/
    private String name;
    /*描述*/
    private String description;
    private String type;
    private String model;
    private String sn;
    private String hardwareVersion;
    private String softwareVersion;

    /**
     * Position is held as primitive doubles, so an unset location reads as 0.0 rather than null.
     */
    private double lat;
    private double lon;
    private double height;
    
    private Date serveDate;
    private String operateKey;

    /**
     * Both counters start at 0 on a new instance.
     */
    private int resetCount;
    private int unlockCount;
    
    private UUID domainUuid;
    private String tagIds;

    /**
     * Stays null until setStatus is called, and toString then prints null.
     */
    private LockStatus2 status;

    /**
     * String fields are wrapped in single quotes, while numbers, dates, UUIDs and the status are
     * not. The description comes first even though the label reads Lock.
     */
    @Override
    public String toString() {
        return "Lock{" +
        		"description='" +description +
                "', uuid=" + uuid +
                ", name='" + name +
                "', type='" + type +
                "', model='" + model +
                "', sn='" + sn +
                "', hardwareVersion='" + hardwareVersion +
                "', softwareVersion='" + softwareVersion +
                "', lat=" + lat +
                ", lon=" + lon +
                ", height=" + height + 
                ", serveDate=" + serveDate +
                ", operateKey='" + operateKey +
                "', resetCount=" + resetCount +
                ", unlockCount=" + unlockCount +
                ", domainUuid=" + domainUuid +
                ", tagIds='" + tagIds +
                "', status=" + status +
                '}';
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public void setOperateKey(String operateKey) {
        this.operateKey = operateKey;
    }

    public void setServeDate(Date serveDate) {
        this.serveDate = serveDate;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setStatus(LockStatus2 status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
