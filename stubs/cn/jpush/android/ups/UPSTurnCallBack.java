package cn.jpush.android.ups;

/**
 * Stand-in for the JPush Android SDK's callback of JPushUPSManager; it gets the TokenResult.
 */
public interface UPSTurnCallBack {
    void onResult(TokenResult tokenResult);
}
