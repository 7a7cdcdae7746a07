// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served): marker for a protocol's event listener.
package com.stag.bluetooth.protocol;

public interface OnEventListener {
}
