// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served): a protocol turns
// packets into the bytes written to the device and received bytes back into packets.
package com.stag.bluetooth.protocol;

import android.content.Context;

public abstract class BaseProtocol<P, L extends OnEventListener> {
    protected Context context;
    private L eventListener;

    public BaseProtocol(Context context, L eventListener) {
        this.context = context;
        this.eventListener = eventListener;
    }

    /** Called by BleManager.setProtocol before the first packet. */
    public abstract void initialize();

    /** Called by BleManager when another protocol replaces this one. */
    public abstract void destroy();

    /** One whole frame for the packet. */
    public abstract byte[] packetToBytes(P packet);

    /** Called with each chunk the device notifies. */
    public abstract ParseResult parse(byte[] data);

    public abstract int getType();

    protected boolean haveSetEventListener() {
        return eventListener != null;
    }

    protected L getEventListener() {
        return eventListener;
    }
}
