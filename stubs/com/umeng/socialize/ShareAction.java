// Stand-in for the Umeng social SDK: shares to a platform (onResult) or opens a share board to pick one.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * share() "shares" to the platform on the main thread (onStart, then onResult, or onError when there is nothing
 * to share); open() shows the share board (a list dialog of the display list) and shares to the platform picked.
 */
public class ShareAction {

    private final Activity activity;
    private final Handler main = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener l = listener;
        // Without a listener this stub does nothing at all, whereas Umeng still shares when no
        // callback is set.
        if (l == null) {
            return;
        }
        final boolean hasContent = web != null && web.toUrl() != null && !web.toUrl().isEmpty();
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onStart(target);
                if (target == null) {
                    l.onError(null, new IllegalArgumentException("No platform chosen"));
                } else if (!hasContent) {
                    l.onError(target, new IllegalArgumentException("Nothing to share"));
                } else {
                    // Reports success at once without opening any platform app, whereas Umeng
                    // calls onResult only after the platform reports that the share is done.
                    l.onResult(target);
                }
            }
        });
    }

    public void open() {
        final SHARE_MEDIA[] platforms = displayList;
        String[] labels = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            labels[i] = label(platforms[i]);
        }
        // A plain list dialog stands in for Umeng's own share board panel.
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setPlatform(platforms[which]).share();
                    }
                })
                .show();
    }

    private static String label(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            default:
                return platform.name();
        }
    }
}
