/*
 * Builds a local notification with the given title and content plus fixed extras, and hands it to
 * JPush for display.
 */
package com.ixlevan.project.uniplugin.jpush.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MsgUtils {
    /**
     * Private constructor, so the class is used only through its static method.
     */
    private MsgUtils(){}

    public static void buildLocalNotification (Context context, String title, String content) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(content);
        ln.setTitle(title);
        // The id is the current time in seconds, so two calls within the same second get the same
        // id.
        ln.setNotificationId(System.currentTimeMillis() / 1000L);
        ln.setBroadcastTime(System.currentTimeMillis());
        Map<String, String> map = new HashMap<>();
        map.put("name", "jpush");
        map.put("test", "111");
        // The extras map is serialized with org.json into a JSON string, because setExtras takes a
        // string.
        JSONObject json = new JSONObject(map);
        ln.setExtras(json.toString());
        JPushInterface.addLocalNotification(context, ln);
    }
}
