// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served).
package com.stag.bluetooth.protocol;

import com.stag.bluetooth.EventDispatcher;

public class ParseResult {
    private ParseState state = ParseState.INCOMPLETE;
    private Object packet;
    private EventDispatcher.EventCallback eventCallback;

    public ParseResult() {
    }

    public void setState(ParseState state) {
        this.state = state;
    }

    public ParseState getState() {
        return state;
    }

    public void setPacket(Object packet) {
        this.packet = packet;
    }

    public Object getPacket() {
        return packet;
    }

    public void setEventCallback(EventDispatcher.EventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public EventDispatcher.EventCallback getEventCallback() {
        return eventCallback;
    }
}
