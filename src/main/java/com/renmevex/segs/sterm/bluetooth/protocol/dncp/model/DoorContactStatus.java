/*
 * Door contact states as character codes '0' to '2', each with a label read from the application
 * context when the enum class initializes.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;

public enum DoorContactStatus {
    /**
     * Values are chars, so '0' compares equal to 48, not to byte 0.
     */
    CLOSE(R.string.enum_close, '0'),
    OFTENCLOSE(R.string.enum_often_close, '1'),       //常闭
    OFTENOPEN(R.string.enum_often_open, '2');          //常开

    private String name;
    private char value;

    DoorContactStatus(int name,char value) {
        this.name = StermApplication.getAppContext()
                .getString(name);
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public char getValue() {
        return value;
    }
}
