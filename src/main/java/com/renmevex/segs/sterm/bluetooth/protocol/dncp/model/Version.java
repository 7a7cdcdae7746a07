/*
 * Wraps a version reply as text. The bytes are decoded as US-ASCII and trimmed, so a reply of
 * 1.0.3 followed by a NUL byte becomes 1.0.3.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import java.nio.charset.StandardCharsets;

/**
 * 设备回复的版本号（ASCII 文本，如 1.0.3）
 */
public class Version {
    private String text;

    public Version(byte[] data) {
        this.text = new String(data, StandardCharsets.US_ASCII).trim();
    }

    @Override
    public String toString() {
        return text;
    }
}
