/*
 * Makes the registration ID on the device at the first init, as 19 hex characters cut from a
 * random UUID. It reports the connection as up whenever init ran in the same application and push
 * is not stopped. The JPush SDK, by contrast, receives the ID from the JPush server after
 * registering and reports its actual server connection.
 */
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.service.JPushMessageReceiver;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the JPush Android SDK's JPushInterface and the JPush server behind it. It keeps this
 * device's push state in the app's SharedPreferences, answers each call from that state and the
 * call's input, and hands the results of sequence-based calls to the app as a broadcast with action
 * cn.jpush.android.intent.RECEIVE_MESSAGE, as the SDK does. Local notifications, cancelling, the
 * notification switch and the notification settings screen go through Android. What only a device
 * or the server could act on (badge, statistics, push times, geofences, crash reports) is kept and
 * logged in one line naming the call and its arguments.
 */
public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String SERVICE_ACTION = "cn.jiguang.user.service.action";
    private static final String LOCAL_CHANNEL = "jpush_local";
    private static final String REGISTRATION_ID = "registrationId";
    private static final String STOPPED = "stopped";
    private static final String ALIAS = "alias";
    private static final String TAGS = "tags";
    private static final String MOBILE_NUMBER = "mobileNumber";

    // JPush's documented error codes for alias, tag and mobile-number requests.
    private static final int EMPTY = 6001;
    private static final int INVALID_ALIAS = 6003;
    private static final int ALIAS_TOO_LONG = 6004;
    private static final int INVALID_TAG = 6005;
    private static final int TAG_TOO_LONG = 6006;
    private static final int INVALID_MOBILE_NUMBER = 6023;

    // A valid alias or tag: letters, digits, underscore, Chinese characters and @!#$&*+=.| ,
    // at most 40 bytes in UTF-8.
    private static final Pattern VALID_NAME = Pattern.compile("[\\w\\u4e00-\\u9fa5@!#$&*+=.|]+");
    private static final int MAX_NAME_BYTES = 40;
    private static final Pattern VALID_MOBILE_NUMBER = Pattern.compile("\\+?\\d+");

    private static boolean debugMode;
    /** The application that init ran in: the connection lasts as long as its process. */
    private static Context connectedApp;
    private static final Map<Long, Handler> waitingLocal = new HashMap<>();
    private static final Set<Long> shownLocal = new HashSet<>();

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    private static SharedPreferences properties(Context context) {
        return context.getSharedPreferences("jpush_stand_in_properties", Context.MODE_PRIVATE);
    }

    /** Keeps what only a device or the server could act on, and logs the call with its arguments. */
    private static void keep(Context context, String call, Object... arguments) {
        String values = TextUtils.join(", ", arguments);
        state(context).edit().putString(call, values).apply();
        Log.i(TAG, call + "(" + values + ")");
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
        Log.i(TAG, "setDebugMode(" + enable + ")");
    }

    public static void init(Context context) {
        SharedPreferences state = state(context);
        if (!state.contains(REGISTRATION_ID)) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            state.edit().putString(REGISTRATION_ID, id).apply();
        }
        connectedApp = context.getApplicationContext();
        Intent service = new Intent(SERVICE_ACTION).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(service, 0)) {
            context.startService(new Intent(service).setClassName(info.serviceInfo.packageName, info.serviceInfo.name));
        }
        Log.i(TAG, "init(" + context.getPackageName() + ") registrationId " + getRegistrationID(context));
    }

    public static String getRegistrationID(Context context) {
        return state(context).getString(REGISTRATION_ID, "");
    }

    public static void stopPush(Context context) {
        state(context).edit().putBoolean(STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        state(context).edit().putBoolean(STOPPED, false).apply();
    }

    public static boolean isPushStopped(Context context) {
        return state(context).getBoolean(STOPPED, false);
    }

    public static boolean getConnectionState(Context context) {
        return connectedApp != null && connectedApp == context.getApplicationContext() && !isPushStopped(context);
    }

    public static void setChannel(Context context, String channel) {
        keep(context, "setChannel", channel);
    }

    private static int nameError(Object name, int invalid, int tooLong) {
        if (name == null || "".equals(name)) {
            return EMPTY;
        }
        if (!(name instanceof String) || !VALID_NAME.matcher((String) name).matches()) {
            return invalid;
        }
        return ((String) name).getBytes(StandardCharsets.UTF_8).length > MAX_NAME_BYTES ? tooLong : 0;
    }

    private static int tagsError(Set<String> tags) {
        if (tags == null || tags.isEmpty()) {
            return EMPTY;
        }
        for (Object tag : tags) {
            int error = nameError(tag, INVALID_TAG, TAG_TOO_LONG);
            if (error != 0) {
                return error;
            }
        }
        return 0;
    }

    public static Set<String> filterValidTags(Set<String> tags) {
        Set<String> valid = new LinkedHashSet<>();
        for (String tag : tags) {
            if (nameError(tag, INVALID_TAG, TAG_TOO_LONG) == 0) {
                valid.add(tag);
            }
        }
        return valid;
    }

    private static JPushMessage result(int sequence, int errorCode) {
        JPushMessage message = new JPushMessage();
        message.sequence = sequence;
        message.errorCode = errorCode;
        return message;
    }

    private static void send(Context context, String operation, JPushMessage message) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushMessage message = result(sequence, nameError(alias, INVALID_ALIAS, ALIAS_TOO_LONG));
        if (message.errorCode == 0) {
            state(context).edit().putString(ALIAS, alias).apply();
        }
        message.alias = alias;
        send(context, JPushMessageReceiver.OPERATION_ALIAS, message);
    }

    public static void getAlias(Context context, int sequence) {
        JPushMessage message = result(sequence, 0);
        message.alias = state(context).getString(ALIAS, null);
        send(context, JPushMessageReceiver.OPERATION_ALIAS, message);
    }

    public static void deleteAlias(Context context, int sequence) {
        state(context).edit().remove(ALIAS).apply();
        send(context, JPushMessageReceiver.OPERATION_ALIAS, result(sequence, 0));
    }

    private static Set<String> storedTags(Context context) {
        return new LinkedHashSet<>(state(context).getStringSet(TAGS, new HashSet<String>()));
    }

    /** Answers a tag request; only a valid one leaves the device with newTags. */
    private static void answerTags(Context context, int sequence, Set<String> tags, Set<String> newTags) {
        JPushMessage message = result(sequence, tagsError(tags));
        if (message.errorCode == 0) {
            state(context).edit().putStringSet(TAGS, new HashSet<>(newTags)).apply();
            message.tags = new LinkedHashSet<>(tags);
        }
        send(context, JPushMessageReceiver.OPERATION_TAG, message);
    }

    public static void addTags(Context context, int sequence, Set<String> tags) {
        Set<String> newTags = storedTags(context);
        newTags.addAll(tags);
        answerTags(context, sequence, tags, newTags);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        answerTags(context, sequence, tags, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        Set<String> newTags = storedTags(context);
        newTags.removeAll(tags);
        answerTags(context, sequence, tags, newTags);
    }

    public static void getAllTags(Context context, int sequence) {
        JPushMessage message = result(sequence, 0);
        message.tags = storedTags(context);
        send(context, JPushMessageReceiver.OPERATION_TAG, message);
    }

    public static void cleanTags(Context context, int sequence) {
        state(context).edit().remove(TAGS).apply();
        send(context, JPushMessageReceiver.OPERATION_TAG, result(sequence, 0));
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        JPushMessage message = result(sequence, nameError(tag, INVALID_TAG, TAG_TOO_LONG));
        message.checkTag = tag;
        message.tagCheckStateResult = storedTags(context).contains(tag);
        send(context, JPushMessageReceiver.OPERATION_CHECK_TAG, message);
    }

    /**
     * The older call: a null alias or tags is left as it is, an empty one clears it. The result
     * comes back on the main thread through callback.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        int error = TextUtils.isEmpty(alias) ? 0 : nameError(alias, INVALID_ALIAS, ALIAS_TOO_LONG);
        if (error == 0 && tags != null && !tags.isEmpty()) {
            error = tagsError(tags);
        }
        if (error == 0) {
            SharedPreferences.Editor editor = state(context).edit();
            if (alias != null) {
                editor.putString(ALIAS, alias);
            }
            if (tags != null) {
                editor.putStringSet(TAGS, new HashSet<>(tags));
            }
            editor.apply();
        }
        final int code = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(code, alias, tags));
    }

    public static void setMobileNumber(Context context, int sequence, String mobileNumber) {
        boolean valid = mobileNumber != null && VALID_MOBILE_NUMBER.matcher(mobileNumber).matches();
        JPushMessage message = result(sequence, valid ? 0 : INVALID_MOBILE_NUMBER);
        if (valid) {
            state(context).edit().putString(MOBILE_NUMBER, mobileNumber).apply();
        }
        message.mobileNumber = mobileNumber;
        send(context, JPushMessageReceiver.OPERATION_MOBILE_NUMBER, message);
    }

    public static void setProperties(Context context, int sequence, Map<String, Object> keyValues) {
        SharedPreferences.Editor editor = properties(context).edit();
        for (Map.Entry<String, Object> entry : keyValues.entrySet()) {
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
        send(context, JPushMessageReceiver.OPERATION_PROPERTY, result(sequence, keyValues.isEmpty() ? EMPTY : 0));
    }

    public static void deleteProperties(Context context, int sequence, Map<String, Object> keyValues) {
        SharedPreferences.Editor editor = properties(context).edit();
        for (String key : keyValues.keySet()) {
            editor.remove(key);
        }
        editor.apply();
        send(context, JPushMessageReceiver.OPERATION_PROPERTY, result(sequence, keyValues.isEmpty() ? EMPTY : 0));
    }

    public static void cleanProperties(Context context, int sequence) {
        properties(context).edit().clear().apply();
        send(context, JPushMessageReceiver.OPERATION_PROPERTY, result(sequence, 0));
    }

    public static void setBadgeNumber(Context context, int number) {
        keep(context, "setBadgeNumber", number);
    }

    public static void onResume(Context context) {
        keep(context, "onResume", context.getClass().getName());
    }

    public static void onPause(Context context) {
        keep(context, "onPause", context.getClass().getName());
    }

    public static void reportNotificationOpened(Context context, String msgId) {
        keep(context, "reportNotificationOpened", msgId);
    }

    public static void setPushTime(Context context, Set<Integer> weekDays, int startHour, int endHour) {
        keep(context, "setPushTime", weekDays, startHour, endHour);
    }

    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute) {
        keep(context, "setSilenceTime", startHour, startMinute, endHour, endMinute);
    }

    public static void setLatestNotificationNumber(Context context, int maxNum) {
        keep(context, "setLatestNotificationNumber", maxNum);
    }

    public static void setPowerSaveMode(Context context, boolean enable) {
        keep(context, "setPowerSaveMode", enable);
    }

    public static void requestPermission(Context context) {
        keep(context, "requestPermission", context.getPackageName());
    }

    public static void stopCrashHandler(Context context) {
        keep(context, "stopCrashHandler", context.getPackageName());
    }

    public static void initCrashHandler(Context context) {
        keep(context, "initCrashHandler", context.getPackageName());
    }

    public static void setGeofenceInterval(Context context, long interval) {
        keep(context, "setGeofenceInterval", interval);
    }

    public static void setMaxGeofenceNumber(Context context, int maxNumber) {
        keep(context, "setMaxGeofenceNumber", maxNumber);
    }

    public static void deleteGeofence(Context context, String geofenceId) {
        keep(context, "deleteGeofence", geofenceId);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static int isNotificationEnabled(Context context) {
        return notificationManager(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void clearAllNotifications(Context context) {
        notificationManager(context).cancelAll();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        notificationManager(context).cancel(notificationId);
    }

    /** Shows the notification on the main thread once its broadcast time has come. */
    public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
        final Context app = context.getApplicationContext();
        final long id = notification.getNotificationId();
        removeLocalNotification(app, id);
        Handler handler = new Handler(Looper.getMainLooper());
        waitingLocal.put(id, handler);
        handler.postDelayed(() -> {
            waitingLocal.remove(id);
            NotificationManager manager = notificationManager(app);
            if (manager.getNotificationChannel(LOCAL_CHANNEL) == null) {
                manager.createNotificationChannel(new NotificationChannel(LOCAL_CHANNEL, "Local notifications", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Notification.Builder builder = new Notification.Builder(app, LOCAL_CHANNEL)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(notification.getTitle())
                    .setContentText(notification.getContent());
            builder.getExtras().putString("extras", notification.getExtras());
            manager.notify((int) id, builder.build());
            shownLocal.add(id);
        }, Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis()));
    }

    public static void removeLocalNotification(Context context, long notificationId) {
        Handler waiting = waitingLocal.remove(notificationId);
        if (waiting != null) {
            waiting.removeCallbacksAndMessages(null);
        }
        if (shownLocal.remove(notificationId)) {
            notificationManager(context).cancel((int) notificationId);
        }
    }

    public static void clearLocalNotifications(Context context) {
        Set<Long> ids = new HashSet<>(waitingLocal.keySet());
        ids.addAll(shownLocal);
        for (Long id : ids) {
            removeLocalNotification(context, id);
        }
    }
}
