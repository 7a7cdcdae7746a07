/*
 * LitePal table with one int column. The id reads 0 until it is set, because 0 is the int default.
 */
package com.renmevex.sipc.data.bean.login;

import org.litepal.crud.DataSupport;

/**
 * 当前登录用户的id（本地保存）
 */
public class CurrentUser extends DataSupport {

    private int currentUserId;

    public int getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(int currentUserId) {
        this.currentUserId = currentUserId;
    }
}
