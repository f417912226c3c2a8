/*
 * Handles the opening of a push notification. It reads the launching intent's data URI into a
 * fastjson object and either sends it to the JS callback under the deep-link opt or queues it in
 * clickMessageList when no callback is registered. It then finishes at once, so it shows no
 * screen. Fresh launches and re-deliveries to a running instance follow the same path.
 */
package com.ixlevan.project.uniplugin.jpush.jpush;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixlevan.project.uniplugin.jpush.JpushPlugin;
import com.ixlevan.project.uniplugin.jpush.help.JpushHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 描 述：点击推送启动app
 */
public class OpenClickActivity extends Activity {
    private static final String TAG = "OpenClickActivity";

    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_TITLE = "n_title";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    /**
     * Shared static queue of opens that arrived before a JS callback existed. Nothing in this file
     * removes entries from it.
     */
    public static final List<JSONObject> clickMessageList = new ArrayList<>();

    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleOpenClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that getIntent in handleOpenClick reads the new intent and
        // not the one that first created the activity.
        setIntent(intent);
        handleOpenClick();
    }

    /**
     * 接收推送的参数，用于页面跳转
     */
    private void handleOpenClick() {
        // An intent without data still yields an empty object, so each open produces exactly one
        // callback or one queued entry.
        JSONObject jsonObject = new JSONObject();
        if (getIntent().getData() != null) {
            String data = getIntent().getData().toString();
            if(!TextUtils.isEmpty(data)){
                jsonObject.put("data", data);
            }
        }
        // The callback is checked here because JpushHelp silently drops data when no callback is
        // set, and the open would then be lost instead of queued.
        if (JpushPlugin.callback != null) {
            JpushHelp.pushMessageReceiverOptCallback(JpushPlugin.OPT_OnIntentDeepLinkMessageOpened, jsonObject);
        } else {
            clickMessageList.add(jsonObject);
        }

        finish();
    }

    /**
     * Maps a byte to a push channel name; 7 and every other value not listed fall back to "jpush".
     */
    private String getPushSDKName(byte b) {
        String name;
        switch (b) {
            case 1:
                name = "xiaomi";
                break;
            case 2:
                name = "huawei";
                break;
            case 3:
                name = "meizu";
                break;
            case 4:
                name = "oppo";
                break;
            case 5:
                name = "vivo";
                break;
            case 6:
                name = "asus";
                break;
            case 8:
                name = "fcm";
                break;
            default:
                name = "jpush";
                break;
        }
        return name;
    }
}
