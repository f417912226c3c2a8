package com.ixlevan.project.uniplugin.jpush.jpush;

import cn.jpush.android.service.JCommonService;

/**
 * 描 述：极光推送后台常驻service
 */
public class PushService extends JCommonService {
}
