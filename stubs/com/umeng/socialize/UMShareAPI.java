// Stand-in for the Umeng social SDK: sign-in through QQ/WeChat yields the user set by UMStandIn.setUser, else an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * getPlatformInfo answers on the main thread with the user set by UMStandIn.setUser (onComplete), else onError.
 */
public class UMShareAPI {

    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private final Handler main = new Handler(Looper.getMainLooper());
    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> user = UMStandIn.user();
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (user != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, user);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new IllegalStateException("No " + platform + " account signed in"));
                }
            }
        });
    }

    /** Answers come straight from getPlatformInfo; no other app's screen returns here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
