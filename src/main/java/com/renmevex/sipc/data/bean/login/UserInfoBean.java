/*
 * LitePal-stored record of the logged-in user. Only the id, account, password and app flag have
 * setters; the display name, phone and tags can only be read.
 */
package com.renmevex.sipc.data.bean.login;

import org.litepal.crud.DataSupport;

/**
 * 登录用户信息（服务器返回，本地保存）
 */
public class UserInfoBean extends DataSupport {

    private int userId;
    private String account;
    private String password;
    private String displayName;
    private String phone;
    private String tags;
    /**
     * The flag is kept as text, and its allowed values are not checked here.
     */
    private String appIsOk;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhone() {
        return phone;
    }

    public String getTags() {
        return tags;
    }

    public String getAppIsOk() {
        return appIsOk;
    }

    public void setAppIsOk(String appIsOk) {
        this.appIsOk = appIsOk;
    }

    @Override
    public String toString() {
        // Lists every field except password, so printing or logging this bean does not show the
        // password.
        return "UserInfoBean{userId=" + userId + ", account='" + account + "', displayName='" + displayName
                + "', phone='" + phone + "', tags='" + tags + "', appIsOk='" + appIsOk + "'}";
    }
}
