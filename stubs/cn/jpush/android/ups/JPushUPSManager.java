package cn.jpush.android.ups;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the JPush Android SDK's vendor push manager. No vendor is reached: the token is
 * derived from the app and the credentials given, kept in the app's SharedPreferences, and
 * turning push off or on stops or resumes JPush on this device.
 */
public class JPushUPSManager {
    private static final int ACTION_REGISTER = 0;
    private static final int ACTION_UNREGISTER = 1;
    private static final int ACTION_TURN_OFF = 2;
    private static final int ACTION_TURN_ON = 3;
    private static final int FAILED = 1;
    private static final String TOKEN = "token";

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("jpush_ups_stand_in", Context.MODE_PRIVATE);
    }

    public static void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallBack callBack) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callBack.onResult(new TokenResult(null, ACTION_REGISTER, FAILED));
            return;
        }
        // The token is a name-based UUID of the package name and the three credentials, so equal
        // inputs always give the same token and the callback runs at once; the SDK instead asks
        // the phone vendor's push service.
        String credentials = context.getPackageName() + '/' + appId + '/' + appKey + '/' + appSecret;
        String token = UUID.nameUUIDFromBytes(credentials.getBytes(StandardCharsets.UTF_8)).toString();
        state(context).edit().putString(TOKEN, token).apply();
        callBack.onResult(new TokenResult(token, ACTION_REGISTER, 0));
    }

    public static void unRegisterToken(Context context, UPSUnRegisterCallBack callBack) {
        String token = state(context).getString(TOKEN, null);
        state(context).edit().remove(TOKEN).apply();
        callBack.onResult(new TokenResult(token, ACTION_UNREGISTER, token == null ? FAILED : 0));
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        JPushInterface.stopPush(context);
        callBack.onResult(new TokenResult(state(context).getString(TOKEN, null), ACTION_TURN_OFF, 0));
    }

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        JPushInterface.resumePush(context);
        callBack.onResult(new TokenResult(state(context).getString(TOKEN, null), ACTION_TURN_ON, 0));
    }
}
