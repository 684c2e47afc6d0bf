/*
 * Stand-in for the Umeng share SDK's WeiXin-circle share content, which is not served by any registry.
 */
package com.umeng.socialize.media;

public class CircleShareContent extends ShareContent {
}
