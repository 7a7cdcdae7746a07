/*
 * Queries sites from the SiteService endpoint, both as a paged, filtered site list and as the base
 * info of one site. Each call builds an ordered parameter map and names the remote operation. It
 * then hands both, with the callback, to a new ApiAsyncTask that is executed at once.
 */
package com.renmevex.sipc.api;

import android.content.Context;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.util.LogUtils;

import java.util.LinkedHashMap;

/**
 * 站点相关接口
 */
public class SiteService extends UrlProvider {

    public SiteService(Context context) {
        super(context);
    }

    /**
     * @param keyword
     * @param area
     * @param index
     * @param number
     * @param callback
     */
    public void getSiteList(String keyword, String area, int index, int number, ApiAsyncTask.ResultCallback callback) {
        // Logs all four search inputs before the request; a null keyword or area prints as "null".
        LogUtils.d("SiteManager/jdx/", " keyword ="+keyword+" area = "+area+" index = "+index+" number = "+number);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("keyword", keyword);   //站点名称
        params.put("area", area);  //地域
        params.put("index", index + ""); //起始id
        params.put("number", number + "");  //获取站点数目

        new ApiAsyncTask(context, 1004, this.getServiceUrl(), "getSiteList", params, callback).execute();
    }

    /**
     * @param siteId
     * @param callback
     */
    public void getSiteBaseInfo(int siteId, ApiAsyncTask.ResultCallback callback) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        // Base info needs just the site id, sent as a decimal string, so 5 becomes "5".
        params.put("siteId", siteId + "");

        new ApiAsyncTask(context, 1003, getServiceUrl(), "getSiteBaseInfo",
                params, callback).execute();
    }

    @Override
    protected String getServiceUrl() {
        return getServerUrl() + "/services/SiteService?wsdl";
    }

}
