/*
 * Lock states, each with a localized label and a string code from "0" to "5" that matches
 * declaration order.
 */
package com.renmevex.segs.lock.model;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;

public enum LockStatus2 {

    IDLE(R.string.enum_idle, "0"),
    DEPLORED(R.string.enum_deplored, "1"),
    SERVING_UNLOCK(R.string.enum_serving_unlock, "2"),
    SERVING_LOCK(R.string.enum_serving_lock, "3"),
    BROKEN(R.string.enum_broken, "4"),
    EMPTY(R.string.enum_empty, "5");

    /**
     * Labels resolve once at class load, so the application context must already be ready.
     */
    LockStatus2(int labelId, String code) {
        this.label = StermApplication.getAppContext().getString(labelId);
        this.code = code;
    }

    private String label;
    private String code;
}
