// Stand-in for the Umeng social SDK's WeChat callback screen (the app's wxapi.WXEntryActivity extends it).
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/**
 * There is no WeChat to call back here, so it closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
