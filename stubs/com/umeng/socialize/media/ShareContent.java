/*
 * Stand-in for the Umeng share SDK's share content, which is not served by any registry: the text,
 * title, link and image that a share hands on.
 */
package com.umeng.socialize.media;

public class ShareContent {
    String shareContent, title, targetUrl;
    UMImage image;

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    /** The shared text followed by the link. */
    public String getText() {
        return targetUrl == null ? shareContent : shareContent + " " + targetUrl;
    }
}
