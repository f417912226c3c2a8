/*
 * Exposes JPush functions to the uni-app JavaScript side as a module: each JS method reads its
 * arguments from a fastjson JSONObject and calls JPushInterface, JPushUPSManager or the Android
 * NotificationManager with the module's context. Results come back through a UniJSCallback or, for
 * a few methods, as a returned Map. Tag, alias, property and mobile-number methods first pass
 * their callback and optional sequence to a TagAliasCodeMobileNumberSequence constant through
 * setTagAliasCodeMobileNumberSequence. They then issue the JPush call with that constant's
 * sequence, and the result is not delivered inside this class. registerCallback stores a static JS
 * callback and replays notification clicks queued in OpenClickActivity.clickMessageList.
 */
package com.ixlevan.project.uniplugin.jpush;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;
import cn.jpush.android.ups.UPSTurnCallBack;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixlevan.project.uniplugin.jpush.help.JpushHelp;
import com.ixlevan.project.uniplugin.jpush.help.TagAliasCodeMobileNumberSequence;
import com.ixlevan.project.uniplugin.jpush.jpush.OpenClickActivity;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class JpushPlugin extends UniModule {
    /**
     * Event name sent to JpushHelp.pushMessageReceiverOptCallback with each queued click message
     * that registerCallback replays.
     */
    public static final String OPT_OnIntentDeepLinkMessageOpened = "onIntentOrDeepLinkMessageOpened";
    /**
     * Static, so every instance of this module shares one slot; each call to registerCallback
     * replaces the previously stored callback.
     */
    public static UniJSCallback callback;

    @UniJSMethod(uiThread = false)
    public void registerCallback(UniJSCallback callback) {
        // The callback is stored before the queue is drained, so it is already set when the
        // replayed messages are passed to JpushHelp.
        JpushPlugin.callback = callback;
        // Clicks that arrive before any JS callback exists are left in
        // OpenClickActivity.clickMessageList; they are delivered here once a callback is
        // registered, in list order.
        if (OpenClickActivity.clickMessageList != null && JpushPlugin.callback != null) {
            int clickMessageListSize = OpenClickActivity.clickMessageList.size();
            if (clickMessageListSize > 0) {
                for (int index = 0; index < clickMessageListSize; index++) {
                    JpushHelp.pushMessageReceiverOptCallback(OPT_OnIntentDeepLinkMessageOpened, OpenClickActivity.clickMessageList.get(index));
                }
                // removeAll with the list itself empties it, so messages already replayed are not
                // sent again on a later registration.
                OpenClickActivity.clickMessageList.removeAll(OpenClickActivity.clickMessageList);
            }
        }
    }

    @UniJSMethod
    public void registerToken(JSONObject optJson, final UniJSCallback jsCallback) {
        String oemAppID = optJson.getString("appID");
        String oemAppKey = optJson.getString("appKey");
        String oemAppSecret = optJson.getString("appSecret");

        // App ID, key and secret are read as given; a missing key yields null and is passed
        // through unchanged to JPushUPSManager.
        JPushUPSManager.registerToken(getContext(), oemAppID, oemAppKey, oemAppSecret, new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                if (jsCallback != null) {
                    // Serializing the TokenResult and parsing it back turns its bean properties
                    // into a plain JSONObject that the JS callback can receive.
                    JSONObject object = JSONObject.parseObject(JSON.toJSONString(tokenResult));
                    jsCallback.invoke(object);
                }
            }
        });
    }

    @UniJSMethod
    public void unRegisterToken(final UniJSCallback jsCallback) {
        JPushUPSManager.unRegisterToken(getContext(), new UPSUnRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                if (jsCallback != null) {
                    // Same round trip as in registerToken: the TokenResult's properties become
                    // keys of the object passed to JS.
                    JSONObject object = JSONObject.parseObject(JSON.toJSONString(tokenResult));
                    jsCallback.invoke(object);
                }
            }
        });
    }

    @UniJSMethod()
    public void turnOffPush(final UniJSCallback jsCallback) {
        JPushUPSManager.turnOffPush(getContext(), new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                if (jsCallback != null) {
                    // Converted the same way as the other UPS results before being handed to JS.
                    JSONObject object = JSONObject.parseObject(JSON.toJSONString(tokenResult));
                    jsCallback.invoke(object);
                }
            }
        });
    }

    @UniJSMethod()
    public void turnOnPush(final UniJSCallback jsCallback) {
        JPushUPSManager.turnOnPush(getContext(), new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                if (jsCallback != null) {
                    JSONObject object = JSONObject.parseObject(JSON.toJSONString(tokenResult));
                    jsCallback.invoke(object);
                }
            }
        });
    }

    @UniJSMethod(uiThread = false)
    public void setDebugMode(JSONObject options) {
        // 设置是否开启调试日志
        JPushInterface.setDebugMode(options.getBooleanValue("debugMode"));
    }

    @UniJSMethod(uiThread = false)
    public void initJpush() {
        JPushInterface.init(getContext());
    }

    @UniJSMethod(uiThread = false)
    public void stopPush() {
        JPushInterface.stopPush(getContext());
    }

    @UniJSMethod(uiThread = false)
    public void resumePush() {
        JPushInterface.resumePush(getContext());
    }

    /**
     * Runs off the UI thread and returns the Map directly, so JS gets the value synchronously
     * instead of through a callback.
     */
    @UniJSMethod(uiThread = false)
    public Map isPushStopped() {
        boolean isStopped = JPushInterface.isPushStopped(getContext());
        Map data = new HashMap();
        // Wrapped under the key isPushStopped so JS receives an object rather than a bare boolean.
        data.put("isPushStopped", isStopped);
        return data;
    }

    @UniJSMethod(uiThread = false)
    public void setChannel(JSONObject options) {
        String channel = options.getString("channel");
        JPushInterface.setChannel(getContext(), channel);
    }

    @UniJSMethod
    public void setAlias(JSONObject options, UniJSCallback callback) {
        // Setting the callback and sequence on the constant comes before the JPush call, so both
        // are already in place when the request is issued.
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.SetAlias;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        String alias = options.getString("alias");
        // The request carries whatever sequence the constant holds after the step above: the
        // caller's sequence if one was given, otherwise the constant's existing one.
        JPushInterface.setAlias(getContext(), sequenceInfo.getSequence(), alias);
    }

    @UniJSMethod
    public void getAliasWithSequence(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.GetAlias;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        JPushInterface.getAlias(getContext(), sequenceInfo.getSequence());
    }

    @UniJSMethod
    public void getAlias(UniJSCallback callback) {
        // With null options only the callback is attached, and the constant keeps its current
        // sequence.
        getAliasWithSequence(null, callback);
    }

    @UniJSMethod
    public void deleteAliasWithSequence(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.DeleteAlias;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        JPushInterface.deleteAlias(getContext(), sequenceInfo.getSequence());
    }

    @UniJSMethod
    public void deleteAlias(UniJSCallback callback) {
        // Null options again: only the callback is replaced, and the sequence is left as it was.
        deleteAliasWithSequence(null, callback);
    }

    @UniJSMethod
    public void addTags(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.AddTags;
        // The callback is attached even when tags turn out to be absent or empty; in that case no
        // addTags request is made.
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        JSONArray tags = options.getJSONArray("tags");
        if (tags != null) {
            int tagSize = tags.size();
            if (tagSize > 0) {
                // The set is raw and keeps each element as parsed. In ["a", 1], for example, the 1
                // stays an Integer, unlike setAliasAndTags, which converts elements to strings.
                Set tagSet = new HashSet<>();
                for (int index = 0; index < tags.size(); index++) {
                    tagSet.add(tags.get(index));
                }
                JPushInterface.addTags(getContext(), sequenceInfo.getSequence(), tagSet);
            }
        }
    }

    @UniJSMethod
    public void checkTagBindState(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.CheckTagBindState;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        String tagName = options.getString("tag");
        JPushInterface.checkTagBindState(getContext(), sequenceInfo.getSequence(), tagName);
    }

    @UniJSMethod
    public void setTags(JSONObject options, UniJSCallback callback) {
        // Unlike addTags, the callback and sequence are attached only when the list has at least
        // one tag. A missing or empty list returns with nothing sent and the callback never
        // touched.
        JSONArray tags = options.getJSONArray("tags");
        if (tags != null) {
            int tagSize = tags.size();
            if (tagSize > 0) {
                TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.SetTags;
                setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

                // A HashSet drops duplicates, so ["a","a","b"] is sent as two tags.
                Set tagSet = new HashSet<>();
                for (int index = 0; index < tags.size(); index++) {
                    tagSet.add(tags.get(index));
                }
                JPushInterface.setTags(getContext(), sequenceInfo.getSequence(), tagSet);
            }
        }
    }

    @UniJSMethod
    public void getTagsWithSequence(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.GetTags;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        JPushInterface.getAllTags(getContext(), sequenceInfo.getSequence());
    }

    @UniJSMethod
    public void getTags(UniJSCallback callback) {
        // Null options, so the constant keeps its current sequence and only the callback is
        // replaced.
        getTagsWithSequence(null, callback);
    }

    @UniJSMethod
    public void validTag(JSONObject options, UniJSCallback callback) {
        String tagName = options.getString("tag");
        Set<String> tagSet = new HashSet<>();
        tagSet.add(tagName);
        // filterValidTags returns the subset of the given tags that JPush accepts, so an
        // unacceptable tag comes back as an empty set.
        Set<String> tags = JPushInterface.filterValidTags(tagSet);
        if (callback != null) {
            Map data = new HashMap();
            // code is always 0 here; whether the tag is valid is shown only by whether it appears
            // in tags.
            data.put("code", 0);
            data.put("tags", tags);
            callback.invoke(data);
        }
    }

    @UniJSMethod
    public void deleteTags(JSONObject options, UniJSCallback callback) {
        JSONArray tags = options.getJSONArray("tags");
        // The set is created before the null check, so a missing or empty tags list still sends a
        // deleteTags request with an empty set.
        Set tagSet = new HashSet<>();

        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.DeleteTags;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        if (tags != null) {
            int tagSize = tags.size();
            if (tagSize > 0) {
                for (int index = 0; index < tags.size(); index++) {
                    tagSet.add(tags.get(index));
                }
            }
        }
        JPushInterface.deleteTags(getContext(), sequenceInfo.getSequence(), tagSet);
    }

    @UniJSMethod
    public void cleanTagsWithSequence(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.CleanTags;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        JPushInterface.cleanTags(getContext(), sequenceInfo.getSequence());
    }

    @UniJSMethod
    public void cleanTags(UniJSCallback callback) {
        // Delegates with null options; the stored sequence is unchanged.
        cleanTagsWithSequence(null, callback);
    }

    @UniJSMethod
    public void setAliasAndTags(JSONObject options, final UniJSCallback callback) {
        String alias = options.getString("alias");
        JSONArray tags = options.getJSONArray("tags");
        Set<String> tagSet = new HashSet<>();
        if (tags != null) {
            int tagSize = tags.size();
            if (tagSize > 0) {
                for (int index = 0; index < tagSize; index++) {
                    // getString converts each element to text, so [1, "a"] becomes {"1", "a"}.
                    // This call uses its own TagAliasCallback and not the sequence constants.
                    tagSet.add(tags.getString(index));
                }
            }
        }

        JPushInterface.setAliasAndTags(getContext(), alias, tagSet, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // The result is assembled from the values JPush reports back, not from the alias
                // and tags that were sent.
                if (callback != null) {
                    Map data = new HashMap();
                    data.put("code", code);
                    data.put("alias", alias);
                    data.put("tags", tags);
                    callback.invoke(data);
                }
            }
        });
    }

    @UniJSMethod
    public void setProperties(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.SetProperties;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        Map<String, Object> keyValues = new HashMap<>();
        JSONObject properties = options.getJSONObject("properties");
        if (properties != null) {
            // Each property value is copied as parsed (string, number, nested JSON and so on). A
            // missing properties object sends an empty map.
            for (String key : properties.keySet()) {
                keyValues.put(key, properties.get(key));
            }
        }

        JPushInterface.setProperties(getContext(), sequenceInfo.getSequence(), keyValues);
    }

    @UniJSMethod
    public void deleteProperties(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.DeleteProperties;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        Map<String, Object> properties = new HashMap<>();
        JSONObject propertiesInfo = options.getJSONObject("properties");
        if (propertiesInfo != null) {
            // Same copying as in setProperties; with no properties object an empty map is sent to
            // deleteProperties.
            for (String key : propertiesInfo.keySet()) {
                properties.put(key, propertiesInfo.get(key));
            }
        }

        JPushInterface.deleteProperties(getContext(), sequenceInfo.getSequence(), properties);
    }

    @UniJSMethod
    public void cleanPropertiesWithSequence(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.CleanProperties;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        JPushInterface.cleanProperties(getContext(), sequenceInfo.getSequence());
    }

    @UniJSMethod
    public void cleanProperties(UniJSCallback callback) {
        // Null options: only the callback is attached before cleanProperties runs.
        cleanPropertiesWithSequence(null, callback);
    }

    @UniJSMethod
    public void getRegistrationID(UniJSCallback callback) {
        String registrationID = JPushInterface.getRegistrationID(getContext());
        JSONObject data = new JSONObject();
        // The key sent to JS is registerID, so the JS side must read that name.
        data.put("registerID", registrationID);
        // Unlike most methods here, the callback is invoked without a null check.
        callback.invoke(data);
    }

    @UniJSMethod
    public void setBadge(JSONObject options) {
        // getIntValue yields 0 when badge is absent, so omitting it has the same effect as
        // resetBadge.
        int badge = options.getIntValue("badge");
        JPushInterface.setBadgeNumber(getContext(), badge);
    }

    @UniJSMethod
    public void setBadgeNumber(JSONObject options) {
        // Delegates to setBadge, so both names behave the same.
        setBadge(options);
    }

    @UniJSMethod
    public void resetBadge() {
        // Sets the badge count to 0 directly.
        JPushInterface.setBadgeNumber(getContext(), 0);
    }

    @UniJSMethod
    public void setAppIconBadge(JSONObject options) {
        // Same as setBadge: a missing badge value becomes 0.
        int badge = options.getIntValue("badge");
        JPushInterface.setBadgeNumber(getContext(), badge);
    }

    @UniJSMethod
    public void setMobileNumber(JSONObject options, UniJSCallback callback) {
        TagAliasCodeMobileNumberSequence sequenceInfo = TagAliasCodeMobileNumberSequence.SetMobileNumber;
        setTagAliasCodeMobileNumberSequence(sequenceInfo, options, callback);

        String mobileNumber = options.getString("mobileNumber");
        // The number is sent as given; a missing key passes null.
        JPushInterface.setMobileNumber(getContext(), sequenceInfo.getSequence(), mobileNumber);
    }

    @UniJSMethod
    public void onResume() {
        JPushInterface.onResume(getContext());
    }

    @UniJSMethod
    public void onPause() {
        JPushInterface.onPause(getContext());
    }

    @UniJSMethod
    public void reportNotificationOpened(JSONObject options) {
        String msgID = options.getString("msgId");
        JPushInterface.reportNotificationOpened(getContext(), msgID);
    }

    @UniJSMethod
    public void openSettingApp() {
        JPushInterface.goToAppNotificationSettings(getContext());
    }

    @UniJSMethod
    public void isOpenNotificationEnable(final UniJSCallback callback) {
        // The int code from JPush is passed to JS without interpretation under the key code.
        int code = JPushInterface.isNotificationEnabled(getContext());
        if (callback != null) {
            JSONObject result = new JSONObject();
            result.put("code", code);
            callback.invoke(result);
        }
    }

    @UniJSMethod
    public void clearAllNotifications() {
        JPushInterface.clearAllNotifications(getContext());
    }

    @UniJSMethod
    public void setPushTime(JSONObject options) {
        Set<Integer> weekSet = new HashSet<>();
        JSONArray week = options.getJSONArray("weekDays");
        if (week != null) {
            for (int weekIndex = 0; weekIndex < week.size(); weekIndex++) {
                // Each weekday is taken as an Integer and duplicates collapse in the set. A
                // missing weekDays array sends an empty set.
                weekSet.add(week.getInteger(weekIndex));
            }
        }
        int startHour = options.getIntValue("startHour");
        // Absent hours default to 0 through getIntValue; for example, only startHour 8 gives the
        // range 8 to 0.
        int endHour = options.getIntValue("endHour");

        JPushInterface.setPushTime(getContext(), weekSet, startHour, endHour);
    }

    @UniJSMethod
    public void setSilenceTime(JSONObject options) {
        int startHour = options.getIntValue("startHour");
        int startMinute = options.getIntValue("startMinute");
        int endHour = options.getIntValue("endHour");
        // Every missing field becomes 0, so an empty options object sends 0:00 to 0:00.
        int endMinute = options.getIntValue("endMinute");

        JPushInterface.setSilenceTime(getContext(), startHour, startMinute, endHour, endMinute);
    }

    @UniJSMethod
    public void clearNotificationById(JSONObject options) {
        // A missing notificationId becomes 0 and is passed to clearNotificationById as is.
        int notificationId = options.getIntValue("notificationId");
        JPushInterface.clearNotificationById(getContext(), notificationId);
    }

    @UniJSMethod
    public void requestPermission() {
        JPushInterface.requestPermission(getContext());
    }

    @UniJSMethod
    public void setPowerSaveMode(JSONObject options) {
        boolean enable = options.getBooleanValue("enable");
        // Absent enable reads as false.
        JPushInterface.setPowerSaveMode(getContext(), enable);
    }

    @UniJSMethod
    public void setLatestNotificationNumber(JSONObject options) {
        // Missing maxNum reads as 0 and is sent unchanged.
        int maxNum = options.getIntValue("maxNum");
        JPushInterface.setLatestNotificationNumber(getContext(), maxNum);
    }

    @UniJSMethod
    public void stopCrashHandler() {
        JPushInterface.stopCrashHandler(getContext());
    }

    @UniJSMethod
    public void initCrashHandler() {
        JPushInterface.initCrashHandler(getContext());
    }

    /**
     * Like isPushStopped, this runs off the UI thread and returns its Map directly.
     */
    @UniJSMethod(uiThread = false)
    public Map getConnectionState() {
        boolean connectionState = JPushInterface.getConnectionState(getContext());
        Map data = new HashMap();
        data.put("connectionState", connectionState);
        return data;
    }

    @UniJSMethod
    public void addLocalNotification(JSONObject options) {
        // Boxed getters return null for absent keys. Each setter below runs only when its value is
        // present, so unspecified fields keep the JPushLocalNotification defaults instead of being
        // forced to 0 or null.
        Long builderId = options.getLong("builderId");
        Long notificationId = options.getLong("notificationId");
        Long broadcastTime = options.getLong("broadcastTime");
        String content = options.getString("content");
        String title = options.getString("title");
        // extras is read as a string; if it holds a JSON object, fastjson's getString gives its
        // JSON text.
        String extras = options.getString("extras");

        JPushLocalNotification localNotification = new JPushLocalNotification();
        if (builderId != null) {
            localNotification.setBuilderId(builderId.longValue());
        }
        if (title != null) {
            localNotification.setTitle(title);
        }
        if (content != null) {
            localNotification.setContent(content);
        }
        if (notificationId != null) {
            localNotification.setNotificationId(notificationId.longValue());
        }
        if (broadcastTime != null) {
            localNotification.setBroadcastTime(broadcastTime.longValue());
        }
        if (extras != null) {
            localNotification.setExtras(extras);
        }
        JPushInterface.addLocalNotification(getContext(), localNotification);
    }

    @UniJSMethod
    public void removeLocalNotification(JSONObject options) {
        Long notificationId = options.getLong("notificationId");
        // Without a notificationId nothing is removed, rather than removing id 0.
        if (notificationId != null) {
            JPushInterface.removeLocalNotification(getContext(), notificationId.longValue());
        }
    }

    @UniJSMethod
    public void clearLocalNotifications() {
        JPushInterface.clearLocalNotifications(getContext());
    }

    @UniJSMethod
    public void createNotificationChannel(JSONObject options) {
        // Notification channels and groups exist only from Android 8.0 (API 26); on older versions
        // this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                JSONObject notificationChannelGroup = options.getJSONObject("notificationChannelGroup");
                // The group is created before the channel, so a channel in the same call can name
                // it in groupId.
                if (notificationChannelGroup != null && !notificationChannelGroup.isEmpty()) {
                    String id = notificationChannelGroup.getString("id");
                    String name = notificationChannelGroup.getString("name");
                    notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(id, name));
                }

                JSONObject notificationChannel = options.getJSONObject("notificationChannel");
                if (notificationChannel != null && !notificationChannel.isEmpty()) {
                    String id = notificationChannel.getString("id");
                    String name = notificationChannel.getString("name");
                    String groupId = notificationChannel.getString("groupId");
                    // A missing importance becomes 0, which is
                    // NotificationManager.IMPORTANCE_NONE, so callers should always supply it.
                    int importance = notificationChannel.getIntValue("importance");
                    Boolean enableLights = notificationChannel.getBoolean("enableLights");
                    Boolean enableVibration = notificationChannel.getBoolean("enableVibration");

                    NotificationChannel channel = new NotificationChannel(id, name, importance);
                    // The group is set only when groupId is given; otherwise the channel is left
                    // ungrouped.
                    if (groupId != null) {
                        channel.setGroup(groupId);
                    }
                    if (enableLights != null) {
                        channel.enableLights(enableLights.booleanValue());
                    }
                    if (enableVibration != null) {
                        channel.enableVibration(enableVibration.booleanValue());
                    }

                    String sound = notificationChannel.getString("sound");
                    if (sound != null) {
                        Uri soundUri = Uri.parse(sound);
                        // The sound string is parsed as a URI, and no AudioAttributes are given.
                        channel.setSound(soundUri, null);
                    }

                    // The channel is registered only when a non-empty notificationChannel object
                    // was provided; a group may be created on its own.
                    notificationManager.createNotificationChannel(channel);
                }

            }
        }
    }

    @UniJSMethod
    public void setGeofenceInterval(JSONObject options) {
        // A missing interval becomes 0 and is passed to JPush unchanged.
        long interval = options.getLongValue("interval");
        JPushInterface.setGeofenceInterval(getContext(), interval);
    }

    @UniJSMethod
    public void setMaxGeofenceNumber(JSONObject options) {
        // The option key is maxNumber, unlike maxNum in setLatestNotificationNumber.
        int maxNum = options.getIntValue("maxNumber");
        JPushInterface.setMaxGeofenceNumber(getContext(), maxNum);
    }

    @UniJSMethod
    public void deleteGeofence(JSONObject options) {
        // The key is the lower-case geofenceid.
        String geofenceID = options.getString("geofenceid");
        JPushInterface.deleteGeofence(getContext(), geofenceID);
    }

    /**
     * The given callback is always stored on the constant, even when it is null. The sequence is
     * replaced only when options exist and contain an integer sequence; otherwise the constant
     * keeps its previous one.
     */
    public void setTagAliasCodeMobileNumberSequence(TagAliasCodeMobileNumberSequence sequenceInfo, JSONObject options, UniJSCallback callback) {
        sequenceInfo.setCallback(callback);

        if (options != null) {
            Integer sequence = options.getInteger("sequence");
            if (sequence != null) {
                sequenceInfo.setSequence(sequence);
            }
        }
    }


    private String getPackageName() {
        return getContext().getPackageName();
    }

    /**
     * Every JPush and Android call in this module gets its Context from the uni-app SDK instance
     * bound to the module.
     */
    private Context getContext() {
        return mUniSDKInstance.getContext();
    }
}
