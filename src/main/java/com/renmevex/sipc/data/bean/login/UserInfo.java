package com.renmevex.sipc.data.bean.login;

/**
 * Login reply: code 0 app too old, 1 success with userInfoBean, other failure.
 */
public class UserInfo {

    private int code;
    private String message;
    private UserInfoBean userInfoBean;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }
}
