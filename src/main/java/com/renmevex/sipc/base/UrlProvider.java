/*
 * Base for service classes. The server address is read from AppConfig on every call, so a changed
 * setting applies at once, and an unset one gives an empty string.
 */
package com.renmevex.sipc.base;

import android.content.Context;

import com.renmevex.sipc.common.AppConfig;

/**
 * 各接口服务的基类：服务器地址来自 AppConfig，子类给出自己的服务地址
 */
public abstract class UrlProvider {

    protected Context context;

    public UrlProvider(Context context) {
        this.context = context;
    }

    protected String getServerUrl() {
        return AppConfig.getServerUrl(context);
    }

    protected abstract String getServiceUrl();
}
