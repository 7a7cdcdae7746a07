/*
 * Links a lock, a key and an authorization by their UUIDs, on top of the state it inherits from
 * BaseEntity.
 */
package com.renmevex.segs.lock.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.UUID;

public class LockAuthorization extends BaseEntity {
    private static final long serialVersionUID = 1L;

    private UUID lockId;
    private UUID keyId;
    private UUID authId;

    /**
     * Copies by writing this object to an in-memory byte stream and reading it back, so the result
     * shares no mutable objects with the original. Every object reached through serializable state
     * must itself be serializable, or writeObject throws NotSerializableException.
     */
    public LockAuthorization deepClone() throws IOException, ClassNotFoundException {

        ByteArrayOutputStream buo = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(buo);
        oos.writeObject(this);// 写入buo
        ByteArrayInputStream bis = new ByteArrayInputStream(buo.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        return (LockAuthorization) ois.readObject();// 分配内存，写入原始对象，生成新对象
    }

    public UUID getLockId() {
        return lockId;
    }

    public void setLockId(UUID lockId) {
        this.lockId = lockId;
    }

    public UUID getKeyId() {
        return keyId;
    }

    public void setKeyId(UUID keyId) {
        this.keyId = keyId;
    }

    public UUID getAuthId() {
        return authId;
    }

    public void setAuthId(UUID authId) {
        this.authId = authId;
    }
}
