/*
 * Activity whose behaviour comes entirely from WXCallbackActivity; it adds nothing of its own.
 */
package com.obranex.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
