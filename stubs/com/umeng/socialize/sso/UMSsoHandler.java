/*
 * Stand-in for the Umeng share SDK's sign-in callback, which is not served by any registry. No sign-in
 * service exists here.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {

    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
