/*
 * In DncpDeviceOperate, a true flag always comes with a null or false result.
 */
package com.renmevex.sipc.callback;

/**
 * 带超时标记的结果回调
 */
public interface FlaggedCallback<T> {
    void onResult(boolean isTimeout, T result);
}
