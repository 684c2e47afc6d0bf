/*
 * Stand-in for the Umeng share SDK's WeiXin share content, which is not served by any registry.
 */
package com.umeng.socialize.media;

public class WeiXinShareContent extends ShareContent {
}
