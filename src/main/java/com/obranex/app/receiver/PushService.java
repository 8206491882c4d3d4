/*
 * Declares the JPush common service subclass with no added behaviour.
 */
package com.obranex.app.receiver;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService{
}
