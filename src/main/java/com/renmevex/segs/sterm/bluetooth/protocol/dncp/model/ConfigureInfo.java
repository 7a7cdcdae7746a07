/*
 * Maps configuration bytes -1 to 3 to constants with display labels, and getConfigureInfo finds a
 * constant by its byte. Each label is read from the application context when the enum class
 * initializes, so that context must exist before any constant is first used.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;

public enum ConfigureInfo {
    NONE(R.string.enum_none, (byte) -1),
    DISABLE(R.string.enum_disable, (byte) 0), //禁用
    AWAYSOPEN(R.string.enum_aways_open, (byte) 1), // 常开
    AWAYSCLOSE(R.string.enum_aways_close, (byte) 2), //常闭
    UNSUPPORT(R.string.enum_unsupport, (byte) 3); //不支持；

    public static ConfigureInfo getConfigureInfo(byte value) {
        for (ConfigureInfo c : values()) {
            if (c.getValue() == value)
                return c;
        }
        // An unmatched byte, e.g. 4, yields null rather than a fallback constant, so callers must
        // check for null.
        return null;
    }

    private String name;
    private byte value;

    ConfigureInfo(int name, byte value) {
        this.name = StermApplication.getAppContext()
                .getString(name);
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getValue() {
        return value;
    }

    /**
     * Changes the shared constant for the whole process, so later getConfigureInfo lookups match
     * the new byte.
     */
    public void setValue(byte value) {
        this.value = value;
    }
}
