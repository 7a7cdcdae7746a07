/*
 * Maps integer operation result codes to constants whose display labels are read from the
 * application context when the enum initializes. getOperateResult never returns null: unmatched
 * codes become AUTHENTICATE_UNKNOW.
 */
package com.renmevex.segs.sterm.bluetooth.protocol.dncp.model;

import com.renmevex.sipc.R;
import com.renmevex.sipc.common.StermApplication;

public enum OperateResult {
    OK(R.string.enum_authentication_succeed,0),                 //验证成功
    ERROR(R.string.enum_operator_error,-1),                //操作错误
    HANDLE_POSITION_ERROR(R.string.enum_handle_position_wrong,0x700),       //手柄位置错误
    BOLT_POSITION_ERRO(R.string.enum_tongue_position_wrong,0x701),           //锁舌位置错误
    DOOR_POSITION_ERROR(R.string.enum_door_position_wrong, 0x702),          //门碰位置错误
    AUTHENTICATE_FAIL(R.string.enum_authentication_failed,-50),         //验证失败
    AUTHENTICATE_RESET(R.string.enum_poor_key_contact,-5),        //钥匙触点接触不良
    /**
     * Its code is 0xFFFF as an int, which is 65535, so a short -1 widened to int matches ERROR,
     * not this constant.
     */
    AUTHENTICATE_UNKNOW(R.string.enum_unkown_mistake,0xFFFF);          //未知错误

    /**
     * Searches the constants in order by code; e.g. 0x701 gives BOLT_POSITION_ERRO, and 0x703
     * falls back to AUTHENTICATE_UNKNOW.
     */
    public static OperateResult getOperateResult(int value){
        for (OperateResult c : OperateResult.values()) {
            if (c.getValue() == value)
                return c;
        }
        return AUTHENTICATE_UNKNOW;
    }
    private String name;
    private int value;

    OperateResult(int name, int value) {
        this.name = StermApplication.getAppContext()
                .getString(name);
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    /**
     * Changes the shared constant for the whole process, and later getOperateResult lookups use
     * the new code.
     */
    public void setValue(int value) {
        this.value = value;
    }
}
