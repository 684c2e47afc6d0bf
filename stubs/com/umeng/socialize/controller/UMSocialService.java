/*
 * Stand-in for the Umeng share service, which is not served by any registry. openShare hands the last
 * content set to Android's own share sheet (ACTION_SEND) instead of the SDK's platform panel.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.ShareContent;

public class UMSocialService {
    final SocializeConfig config = new SocializeConfig();
    ShareContent content;

    public void setShareMedia(ShareContent content) {
        this.content = content;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void openShare(Activity activity, boolean forceDirect) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, content.getText());
        activity.startActivity(Intent.createChooser(send, "分享"));
    }
}
