package com.example.administrator.redpacket.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信的回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}
