/*
 * Generic one-method callback; what a null result means is left to each caller.
 */
package com.renmevex.sipc.callback;

/**
 * 结果回调
 */
public interface ResultCallback<T> {
    void onResult(T result);
}
