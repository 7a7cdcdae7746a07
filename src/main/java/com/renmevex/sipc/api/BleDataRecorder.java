/*
 * Keeps a rolling in-memory log of raw Bluetooth traffic. Once init registers the single shared
 * instance with BleManager, each non-empty packet sent or received gets an entry with the time of
 * day, direction, hex bytes, device name and length. Entries go into a list capped at 100, with
 * the oldest dropped first. Each packet is then forwarded to the optional listener.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.stag.bluetooth.BleDataListener;
import com.stag.bluetooth.BleManager;
import com.stag.bluetooth.util.BleLog;
import com.stag.bluetooth.util.HexUtil;
import com.renmevex.sipc.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.litepal.LitePalApplication;

/**
 * 记录蓝牙收发的原始数据
 */
public class BleDataRecorder implements BleDataListener {
    private static BleDataRecorder instance;

    /**
     * Lazy singleton with double-checked locking; the second null test inside the lock stops two
     * threads from each creating an instance.
     */
    public static BleDataRecorder getInstance() {
        if (instance == null) {
            synchronized (BleDataRecorder.class) {
                if (instance == null) {
                    instance = new BleDataRecorder();
                }
            }
        }

        return instance;
    }

    private BleDataRecorder() {}

    private BleDataListener listener;
    /**
     * Upper bound on history; each add beyond it removes exactly one oldest entry, so the size
     * stays at most 100.
     */
    private int maxSize = 100;
    private LinkedList<String> history = new LinkedList<String>();
    private Context context;

    public void init(Context c) {
        if (c == null) {
            return;
        }

        // context is set only once and comes from LitePalApplication, not from c; c is used only
        // to reach BleManager.
        if (context == null) {
            context = LitePalApplication.getContext();
        }

        BleManager.getInstance(c).addDataListener(this);
    }

    @Override
    public void onDataSent(byte[] bytes) {
        // Null or empty payloads are neither recorded nor forwarded.
        if (bytes == null || bytes.length == 0) {
            return;
        }

        try {
            String now = DateUtils.dateToString(new Date(), "HH:mm:ss.SSS");
            // Locking on this keeps concurrent sends and receives from interleaving their list
            // updates.
            synchronized (this) {
                history.add(now + " --S-- " + HexUtil.toHexString(bytes) + " " + BleManager.getInstance(null).getDeviceName() + " " + bytes.length);
                if (history.size() > maxSize) {
                    history.poll();
                }
            }
        } catch (Exception e) {
            // Formatting or device-name failures are swallowed, so the listener still receives the
            // bytes.
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onDataSent(bytes);
        }
    }

    @Override
    public void onDataReceived(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return;
        }

        BleLog.log("zxc", "原始数据 " + HexUtil.toHexString(bytes) +
                " " + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date(System.currentTimeMillis())));

        try {
            String now = DateUtils.dateToString(new Date(), "HH:mm:ss.SSS");
            synchronized (this) {
                history.add(now + " --R-- " + HexUtil.toHexString(bytes) + " " + BleManager.getInstance(null).getDeviceName() + " " + bytes.length);
                if (history.size() > maxSize) {
                    history.poll();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listener != null) {
            listener.onDataReceived(bytes);
        }
    }
}
