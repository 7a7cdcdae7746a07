/*
 * Receives push-service broadcasts and branches on the intent action. A received custom message
 * becomes an EventBus event, and a received notification has its title read from the extras and
 * logged. Registration broadcasts do nothing, while opened and unknown actions are only logged.
 * Nothing is kept between calls, so each broadcast is handled on its own.
 */
package com.renmevex.sipc.common.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.data.JPushLocalNotification;

import com.renmevex.sipc.common.ValueHolder;
import com.renmevex.sipc.util.LogUtils;

public class JPushRec extends BroadcastReceiver {
    private static final String TAG = "JPush";
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The literal comes first in each comparison, so a null action matches no branch and
        // reaches the final log line instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // Registration broadcasts are ignored
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            LogUtils.d(TAG, "接受到推送下来的消息 ");
            // Subscribers to ValueHolder on the default bus get this fixed value; the message
            // content itself is not passed on.
            ValueHolder valueHolder = new ValueHolder();
            valueHolder.setValue("事件01");
            org.greenrobot.eventbus.EventBus.getDefault().post(valueHolder);
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            LogUtils.d(TAG, "接受到推送下来的通知 ");
            receivingNotification(context, bundle);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.d(TAG, "用户点击打开了通知");
        } else {
            LogUtils.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    private void receivingNotification(Context context, Bundle bundle) {
        JPushLocalNotification ln = new JPushLocalNotification();
        String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
        LogUtils.d(TAG, " title : " + title);
    }
}
