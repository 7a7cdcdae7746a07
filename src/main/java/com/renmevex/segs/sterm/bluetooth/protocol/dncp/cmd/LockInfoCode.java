/*
 * Two enums that map lock authentication roles and lock actions to fixed integer codes. getValue
 * returns the code, which for the role enum differs from ordinal(): OPERATOR is 1 while its
 * ordinal is 0.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.cmd;

/**
 * 锁具认证的身份类型和动作
 */
public class LockInfoCode {

    public enum LockAuthType {
        OPERATOR(1),
        SUPERADMIN(2);

        private int value;

        LockAuthType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum LockAction {
        NONE(0),
        UNLOCK(1),
        LOCK(2),
        CLEAR(3);

        private int value;

        LockAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
