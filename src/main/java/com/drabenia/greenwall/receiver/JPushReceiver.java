/*
 * Handles broadcasts from the JPush SDK, acting on two of them: a received custom message and the
 * opening of a notification. onReceive compares the intent action with each action string in turn
 * and sends the intent's extras to a private helper. For an opened notification, openNotification
 * reads the extra JSON, parses it with Gson into a JPushBean and, when it carries an alarm id,
 * opens WarnDetailActivity with that id.
 */
package com.drabenia.greenwall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabenia.customlibrary.utils.LogUtils;
import com.drabenia.greenwall.activity.WarnDetailActivity;
import com.drabenia.greenwall.bean.JPushBean;

/**
 * Name :JPushReceiver.java
 * Description :自定义的JPush接收器
 */

public class JPushReceiver extends BroadcastReceiver {

    private static final String TAG = "JPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Each branch tests the action by string equality, so an action that matches none of these
        // strings does nothing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            // registration needs no handling here

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            //通知拉取消息列表
            LogUtils.e(TAG, "ACTION_NOTIFICATION_RECEIVED \u901a\u77e5\u62c9\u53d6\u6d88\u606f\u5217\u8868");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            LogUtils.e(TAG, "ACTION_NOTIFICATION_OPENED");
            openNotification(context,bundle);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            LogUtils.e(TAG, "ACTION_RICHPUSH_CALLBACK");

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            LogUtils.e(TAG, "ACTION_CONNECTION_CHANGE");

        }
    }


    private void openNotification(Context context, Bundle bundle) {
        /*
        *  点击通知后调用推送解析参数
        * */
        if (bundle == null || context == null) {
            return;
        }
        // The payload is a JSON string under this key; a missing key gives null, which Gson parses
        // to null, so nothing opens.
        String jsonStr = bundle.getString("cn.jpush.android.EXTRA");
        // Malformed JSON makes Gson throw; the catch only prints the trace, and no screen opens.
        try {
            JPushBean jPushBean = new Gson().fromJson(jsonStr, JPushBean.class);
            LogUtils.d(TAG, "openNotification=" + jsonStr);
            if (jPushBean != null) {
                // The detail screen opens only when the alarm id is non-empty; other payloads are
                // logged and dropped.
                if (!TextUtils.isEmpty(jPushBean.getAlarmId())) {
                    //调到预警详情
                    Intent warnDetailIntent = new Intent(context, WarnDetailActivity.class);
                    Bundle alarmBundle = new Bundle();
                    alarmBundle.putString("alarmId", jPushBean.getAlarmId());
                    warnDetailIntent.putExtras(alarmBundle);
                    // A BroadcastReceiver's context is not an Activity, so Android needs NEW_TASK
                    // to start an activity from it.
                    warnDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(warnDetailIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void processCustomMessage(Context context, Bundle bundle) {
        bundle.getString("cn.jpush.android.EXTRA");

    }
}
