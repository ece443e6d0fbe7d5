// Stand-in for the Umeng social SDK's Sina Weibo share content, which no registry serves.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
