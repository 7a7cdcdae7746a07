/*
 * LitePal table with one text column and one row per saved address. Duplicates are not filtered
 * here.
 */
package com.renmevex.sipc.data.ip;

import org.litepal.crud.DataSupport;

/**
 * 用户保存过的服务器地址
 */
public class IpAddress extends DataSupport {

    private String ipAddress;

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }
}
