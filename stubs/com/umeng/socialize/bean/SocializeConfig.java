/*
 * Stand-in for the Umeng share SDK's settings, which is not served by any registry. It keeps what the
 * app sets; no platform sign-in exists, so no sign-in handler is ever returned.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

    /** A WeiXin platform the app registered, with the titles it gave. */
    public static class Platform {
        String title;

        public void setWXTitle(String title) {
            this.title = title;
        }

        public void setCircleTitle(String title) {
            this.title = title;
        }
    }

    boolean shareSms, shareMail;
    SHARE_MEDIA[] platforms;

    public void setShareSms(boolean shareSms) {
        this.shareSms = shareSms;
    }

    public void setShareMail(boolean shareMail) {
        this.shareMail = shareMail;
    }

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
    }

    public Platform supportWXPlatform(Context context, String appId, String url) {
        return new Platform();
    }

    public Platform supportWXCirclePlatform(Context context, String appId, String url) {
        return new Platform();
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
