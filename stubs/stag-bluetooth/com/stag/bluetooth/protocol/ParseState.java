// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served).
package com.stag.bluetooth.protocol;

/** What BaseProtocol.parse made of the bytes received so far. */
public enum ParseState {
    /** No whole packet yet. */
    INCOMPLETE,
    /** A packet the device sent on its own (an event). */
    ACTIVE,
    /** The reply to the request in flight. */
    RESPOND
}
