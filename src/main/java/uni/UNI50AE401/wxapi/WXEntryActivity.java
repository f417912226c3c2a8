package uni.UNI50AE401.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

// 微信分享回调
public class WXEntryActivity extends AbsWXCallbackActivity {
}
