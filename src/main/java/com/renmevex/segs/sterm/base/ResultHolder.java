/*
 * Keeps the current view callback object and runs tasks on the Android main thread. The callback
 * can be replaced at any time through either setter. runOnUiThread runs a task at once when
 * already on the main thread, otherwise it queues the task on a main-looper Handler to run later.
 */
package com.renmevex.segs.sterm.base;

import android.os.Handler;
import android.os.Looper;

/**
 * 持有当前界面回调对象 (view interaction)，并可把任务切回主线程
 */
public class ResultHolder<T> {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private T interaction;

    public ResultHolder(T interaction) {
        this.interaction = interaction;
    }

    public T getInteraction() {
        return interaction;
    }

    public void attachView(T interaction) {
        this.interaction = interaction;
    }

    public void setViewInteraction(T interaction) {
        this.interaction = interaction;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
