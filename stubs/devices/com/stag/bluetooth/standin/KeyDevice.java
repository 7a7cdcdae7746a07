// Stand-in for an electronic key (no hardware here): node 1 is the key itself, node 2 the smart lock
// it is inserted in, whose commands it passes on. It answers its own id and information reads. On
// connecting it reports the lock as connected (event 0x8500).
package com.stag.bluetooth.standin;

final class KeyDevice extends DncpDevice {
    private static final int KEY = 1;
    private static final int LOCK = 2;
    private static final int LOCK_CONNECTED = 0x8500;
    private static final int GET_ID = 1280;
    private static final int INDICATE = 1296;

    private final SmartLock lock;

    KeyDevice(String name, String address, int rssi, SmartLock lock) {
        super(name, address, rssi);
        this.lock = lock;
    }

    @Override
    protected void connected() {
        event(KEY, LOCK_CONNECTED, new byte[0]);
    }

    @Override
    protected byte[] answer(int target, int command, byte[] payload) {
        if (target == LOCK) {
            return lock.answer(command, payload);
        }
        if (target != KEY) {
            return null;
        }
        if (command == GET_ID) { // the key's own id, 16 bytes
            java.util.UUID id = java.util.UUID.nameUUIDFromBytes(getName().getBytes());
            return java.nio.ByteBuffer.allocate(16).putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits()).array();
        }
        return command == INDICATE ? result(0) : info(command, "KEY", "EK100", getName(), "STAND-IN", "1.2.0", "1.0");
    }
}
