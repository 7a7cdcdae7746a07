// Stand-in for HexUtil of the Bluetooth LE helper library com.stag.bluetooth (not served).
package com.stag.bluetooth.util;

public class HexUtil {
    /** "7E 01 0A", or "" for null. */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
