// Stand-in for the common part of the Umeng social SDK's share contents, which no registry serves:
// keeps what a share would post.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
    protected String title;
    protected String shareContent;
    protected String targetUrl;
    protected UMImage image;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
