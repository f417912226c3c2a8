/*
 * Contract for two hooks, both given the Android context: one receives a custom message, the other
 * a notification that was opened.
 */
package com.ixlevan.project.uniplugin.jpush.callback;

import android.content.Context;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * 极光的回调类
 */
public interface WRSJpushCallback {
    public void onMessage(Context context, CustomMessage customMessage);
    public void onNotifyMessageOpened(Context context, NotificationMessage message);

}
