/*
 * Lock operations, each pairing a localized display label with a string code.
 */
package com.renmevex.segs.lock.model;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;

public enum LockOperation {
    UNLOCK(R.string.enum_unlock, "0"),
    LOCK(R.string.enum_lock, "1"),
    LOGOUT(R.string.enum_logout, "2"),
    OFFLINE_LOGIN(R.string.enum_offline_login, "3"),
    LOGIN(R.string.enum_online_login, "4"),
    INITLOCK(R.string.enum_init_lock, "5"),
    RESETLOCK(R.string.enum_reset_lock, "6"),
    CLEARLOCK(R.string.enum_clear_lock, "7"),
    VERIFYLOCK(R.string.enum_verify_lock, "8"),
    BROKENUNLOCK(R.string.enum_broken_unlock, "9"),
    BROKENLOCK(R.string.enum_broken_lock, "10"),
    SETDOORCONTACT(R.string.enum_set_door_contact, "11"),
    SUPERCLEARLOCK(R.string.enum_super_clear_lock, "12");

    /**
     * Runs once per constant when the enum class loads, so the application context must exist
     * before first use. Labels stay in the locale active at that moment, and each code equals its
     * constant's ordinal written as text.
     */
    LockOperation(int labelId, String code) {
        this.label = StermApplication.getAppContext().getString(labelId);
        this.code = code;
    }

    private String label;
    private String code;
}
