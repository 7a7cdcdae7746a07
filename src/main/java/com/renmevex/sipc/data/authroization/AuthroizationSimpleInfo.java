/*
 * Serializable carrier for an authorization's uuid, update code and numeric type, with plain
 * accessors and a toString for logging.
 */
package com.renmevex.sipc.data.authroization;

import java.io.Serializable;

public class AuthroizationSimpleInfo implements Serializable{

    private String uuid;
    private String updateCode;
    /**
     * Because this is a primitive int, it reads as 0 until setType is called.
     */
    private int type;

    @Override
    public String toString() {
        return "AuthroizationSimpleInfo{" +
                "uuid=" + uuid +
                ", updateCode=" + updateCode +
                "', type=" + type +
                '}';
    }
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUpdateCode() {
        return updateCode;
    }

    public void setUpdateCode(String updateCode) {
        this.updateCode = updateCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
