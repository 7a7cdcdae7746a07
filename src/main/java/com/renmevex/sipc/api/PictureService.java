/*
 * Uploads one device picture to the PictureService endpoint. The DevicePicture is turned into a
 * single string by JSONUtils.dto2String and sent as the "picture" parameter, with the outcome
 * delivered to the caller's callback.
 */
package com.renmevex.sipc.api;

import android.content.Context;
import android.util.Log;

import com.renmevex.sipc.base.UrlProvider;
import com.renmevex.sipc.common.ApiAsyncTask;
import com.renmevex.sipc.data.picture.DevicePicture;
import com.renmevex.sipc.util.JSONUtils;

import java.util.LinkedHashMap;

public class PictureService extends UrlProvider {

    public PictureService(Context context) {
        super(context);
    }

    @Override
    protected String getServiceUrl() {
        return super.getServerUrl() + "/services/PictureService?wsdl";
    }

    /**
     * 传送图片
     * @param devicePicture
     * @param callback
     */
    public void sendDevicePicture(DevicePicture devicePicture, ApiAsyncTask.ResultCallback callback) {
        // String concatenation calls devicePicture.toString(), or prints "null" when no picture is
        // given.
        Log.d("PhotoManagerjdx", "sendDevicePicture: picture = "+devicePicture);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("picture", JSONUtils.dto2String(devicePicture));

        new ApiAsyncTask(context, 16001, getServiceUrl(), "sendDevicePicture", params, callback).execute();
    }
}
