package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

/**
 * Plain stand-in for the uni-app runtime's WeChat sign-in and share callback screen. Sign-in is not
 * rebuilt: the screen starts and finishes at once.
 */
public class AbsWXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
