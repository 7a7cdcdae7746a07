// Stand-in for com.stag.bluetooth's BleManager (Bluetooth LE helper library, not served). It keeps
// the link to one device, a queue of requests (one in flight, a timeout and retries each, a reply
// matched to it by command code), the protocol that turns packets into bytes and back, the data
// and connection listeners, and runs every callback and event on the main thread. With no
// Bluetooth on this machine, scanning lists and connecting reaches the stand-in devices of
// stubs/devices.
package com.stag.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stag.bluetooth.protocol.BaseProtocol;
import com.stag.bluetooth.protocol.BlePacket;
import com.stag.bluetooth.protocol.ParseResult;
import com.stag.bluetooth.protocol.ParseState;
import com.stag.bluetooth.standin.StandInDevices;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleManager {
    /** Scan results, on the main thread. */
    public interface ScanCallback {
        void onDeviceFound(String name, String address, int rssi);
    }

    private static BleManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final EventDispatcher dispatcher = new EventDispatcher();
    private final LinkedList<BleRequest<?>> queue = new LinkedList<>();
    private final List<BleDataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final List<OnBluetoothConnectListener> connectListeners = new CopyOnWriteArrayList<>();
    private BaseProtocol protocol;
    private BleDevice device;
    private BleRequest<?> current;
    private int attempts;
    private ScanCallback scanCallback;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (current == null) {
                return;
            }
            if (attempts <= current.getRetryCount()) {
                transmit();
            } else {
                finish(true, null);
            }
        }
    };

    /** The one manager; the context may be null. */
    public static synchronized BleManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleManager();
        }
        return instance;
    }

    private BleManager() {
    }

    /** Starts the protocol (initialize) and stops the one it replaces (destroy). */
    public void setProtocol(BaseProtocol protocol) {
        if (this.protocol != null) {
            this.protocol.destroy();
        }
        this.protocol = protocol;
        protocol.initialize();
    }

    public void addDataListener(BleDataListener listener) {
        dataListeners.add(listener);
    }

    public void addConnectListener(OnBluetoothConnectListener listener) {
        connectListeners.add(listener);
    }

    public void removeConnectListener(OnBluetoothConnectListener listener) {
        connectListeners.remove(listener);
    }

    /** Reports each device in range once, until stopScan. */
    public void startScan(final ScanCallback callback) {
        scanCallback = callback;
        for (final BleDevice d : StandInDevices.all()) {
            handler.post(() -> {
                if (scanCallback == callback) {
                    callback.onDeviceFound(d.getName(), d.getAddress(), d.getRssi());
                }
            });
        }
    }

    public void stopScan() {
        scanCallback = null;
    }

    /** False when no device has that address; else the connect listeners hear of it. */
    public boolean connect(String address) {
        BleDevice target = null;
        for (BleDevice d : StandInDevices.all()) {
            if (d.getAddress().equalsIgnoreCase(address)) {
                target = d;
            }
        }
        if (target == null) {
            return false;
        }
        disconnect();
        device = target;
        final BluetoothDevice bluetoothDevice = toBluetoothDevice(address);
        handler.post(() -> {
            for (OnBluetoothConnectListener l : connectListeners) {
                l.onBluetoothConnect(bluetoothDevice, true);
            }
        });
        final BleDevice connected = target;
        target.onConnect(chunk -> handler.post(() -> onNotify(connected, chunk)));
        return true;
    }

    /** Drops the link; requests not yet answered end as timed out. */
    public void disconnect() {
        handler.removeCallbacks(timeoutTask);
        final List<BleRequest<?>> pending = new ArrayList<>(queue);
        if (current != null) {
            pending.add(0, current);
        }
        queue.clear();
        current = null;
        for (final BleRequest<?> r : pending) {
            if (r.getCallback() != null) {
                handler.post(() -> r.getCallback().onResponse(true, null));
            }
        }
        if (device == null) {
            return;
        }
        final BleDevice old = device;
        device = null;
        old.onDisconnect();
        final BluetoothDevice bluetoothDevice = toBluetoothDevice(old.getAddress());
        handler.post(() -> {
            for (OnBluetoothConnectListener l : connectListeners) {
                l.onBluetoothDisconnect(bluetoothDevice);
            }
        });
    }

    public boolean isConnected() {
        return device != null;
    }

    /** The connected device's name, or null. */
    public String getDeviceName() {
        return device == null ? null : device.getName();
    }

    void enqueue(final BleRequest<?> request) {
        handler.post(() -> {
            queue.add(request);
            next();
        });
    }

    private void next() {
        if (current != null || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        attempts = 0;
        transmit();
    }

    @SuppressWarnings("unchecked")
    private void transmit() {
        BleRequest<?> request = current;
        attempts++;
        if (device != null && protocol != null) {
            byte[] frame = protocol.packetToBytes(request.getPacket());
            if (frame != null) {
                for (BleDataListener l : dataListeners) {
                    l.onDataSent(frame);
                }
                device.onWrite(frame);
            }
        }
        if (request.getCallback() == null) {
            current = null;
            handler.post(this::next);
        } else {
            handler.postDelayed(timeoutTask, request.getTimeout());
        }
    }

    private void finish(boolean timeout, byte[] data) {
        BleRequest<?> request = current;
        current = null;
        try {
            request.getCallback().onResponse(timeout, data);
        } finally {
            next();
        }
    }

    private void onNotify(BleDevice from, byte[] chunk) {
        if (from != device) {
            return;
        }
        for (BleDataListener l : dataListeners) {
            l.onDataReceived(chunk);
        }
        if (protocol == null) {
            return;
        }
        ParseResult result = protocol.parse(chunk);
        if (result.getState() == ParseState.ACTIVE) {
            if (result.getEventCallback() != null) {
                dispatcher.dispatch(result.getEventCallback());
            }
        } else if (result.getState() == ParseState.RESPOND && result.getPacket() instanceof BlePacket) {
            BlePacket reply = (BlePacket) result.getPacket();
            if (current != null && current.getPacket().getCommand() == reply.getCommand()) {
                handler.removeCallbacks(timeoutTask);
                finish(false, reply.getData());
            }
        }
    }

    private static BluetoothDevice toBluetoothDevice(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null ? null : adapter.getRemoteDevice(address);
    }
}
