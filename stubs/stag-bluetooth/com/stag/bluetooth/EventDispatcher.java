// Stand-in for com.stag.bluetooth (Bluetooth LE helper library, not served): runs protocol events
// on the main thread.
package com.stag.bluetooth;

import android.os.Handler;
import android.os.Looper;

public class EventDispatcher {
    public interface EventCallback {
        void onEvent();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void dispatch(final EventCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onEvent();
            }
        });
    }
}
