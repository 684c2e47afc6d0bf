/*
 * Stand-in for the Umeng share SDK's image, which is not served by any registry.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final int resId;
    String targetUrl;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
