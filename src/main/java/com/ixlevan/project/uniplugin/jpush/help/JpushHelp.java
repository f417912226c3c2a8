/*
 * Forwards push data to the JS callback held in JpushPlugin.callback. It uses a keep-alive call so
 * the same callback can fire again, and when no callback is registered the data is dropped.
 */
package com.ixlevan.project.uniplugin.jpush.help;

import com.alibaba.fastjson.JSONObject;
import com.ixlevan.project.uniplugin.jpush.JpushPlugin;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.Map;

public class JpushHelp {
    public static void pushMessageReceiverOptCallback(String opt, JSONObject data) {
        UniJSCallback callback = JpushPlugin.callback;
        if (callback != null) {
            if (opt != null) {
                // This writes into the caller's object. With a null opt, the payload goes out with
                // no opt key.
                data.put("opt", opt);
            }
            callback.invokeAndKeepAlive(data);
        }
    }

    public static void pushMessageReceiverCallback(Map data) {
        UniJSCallback callback = JpushPlugin.callback;
        if (callback != null) {
            callback.invokeAndKeepAlive(data);
        }
    }
}
