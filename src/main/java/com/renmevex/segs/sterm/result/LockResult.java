/*
 * One timeout outcome, plus success and failure for both locking and unlocking.
 */
package com.renmevex.segs.sterm.result;

/**
 * 开关锁结果
 */
public enum LockResult {
    RESULT_TIMEOUT,
    RESULT_LOCK_SUCCESS,
    RESULT_LOCK_FAIL,
    RESULT_UNLOCK_SUCCESS,
    RESULT_UNLOCK_FAIL
}
