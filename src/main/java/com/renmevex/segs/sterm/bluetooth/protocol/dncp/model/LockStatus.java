/*
 * Lock states whose display names are read from string resources once, when the enum is first
 * used. StermApplication.getAppContext must already be non-null by then, and later locale changes
 * are not reflected.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;

/**
 * 锁具状态：空具、已部署、服役中
 */
public enum LockStatus {
    EMPTY(R.string.enum_empty),
    DEPLORED(R.string.enum_deplored),
    SERVING(R.string.enum_serving),
    UNKNOWN(R.string.enum_unknown);

    private String name;

    LockStatus(int name) {
        this.name = StermApplication.getAppContext().getString(name);
    }

    public String getName() {
        return name;
    }
}
