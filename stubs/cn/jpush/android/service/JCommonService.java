package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the JPush Android SDK's resident service base class. The app declares a subclass
 * with action cn.jiguang.user.service.action and JPushInterface.init starts it; it binds nothing.
 */
public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
