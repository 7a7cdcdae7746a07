/*
 * Outcomes of initialization: success, or a timeout or failure at either stage.
 */
package com.renmevex.sipc.data.entity;


public enum InitResult {
    RESULT_ORGANIZATION_TIMEOUT,
    RESULT_OPERATE_KEY_TIMEOUT,

    RESULT_SUCCESS,

    RESULT_OPERATE_KEY_FAIL,
    RESULT_ORGANIZATION_FAIL
}
