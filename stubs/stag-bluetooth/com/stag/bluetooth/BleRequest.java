// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served): one request to the
// connected device, queued by BleManager and answered once, by its reply or by a timeout.
package com.stag.bluetooth;

import com.stag.bluetooth.protocol.BlePacket;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BleRequest<T> {
    public interface ResponseCallback {
        /** On the main thread: the reply's payload, or (true, null) when no reply came in time. */
        void onResponse(boolean timeout, byte[] data);
    }

    public static final long DEFAULT_TIMEOUT = 2000L;

    private final BlePacket packet;
    private ResponseCallback callback;
    private long timeout = DEFAULT_TIMEOUT;
    private int retryCount;

    /** A request that waits for no reply unless sent with sendSync. */
    public BleRequest(BlePacket packet) {
        this(packet, false, null);
    }

    /**
     * confirm asks for an acknowledged write; the stand-in link acknowledges every write. Without a
     * callback the request is written and the queue moves on without waiting for a reply.
     */
    public BleRequest(BlePacket packet, boolean confirm, ResponseCallback callback) {
        this.packet = packet;
        this.callback = callback;
    }

    /** How long to wait for the reply to each attempt, in ms. */
    public BleRequest<T> setTimeout(long timeout) {
        this.timeout = timeout;
        return this;
    }

    /** How many times the request is written again after a timeout. */
    public BleRequest<T> setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public void send() {
        BleManager.getInstance(null).enqueue(this);
    }

    /** Blocks until the reply (its payload) or the timeout (null). Not for the main thread. */
    public byte[] sendSync() {
        final CountDownLatch done = new CountDownLatch(1);
        final byte[][] reply = new byte[1][];
        callback = new ResponseCallback() {
            @Override
            public void onResponse(boolean timeout, byte[] data) {
                reply[0] = data;
                done.countDown();
            }
        };
        send();
        try {
            done.await(timeout * (retryCount + 1) + 1000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return reply[0];
    }

    BlePacket getPacket() {
        return packet;
    }

    ResponseCallback getCallback() {
        return callback;
    }

    long getTimeout() {
        return timeout;
    }

    int getRetryCount() {
        return retryCount;
    }
}
