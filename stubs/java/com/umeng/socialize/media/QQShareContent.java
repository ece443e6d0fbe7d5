// Stand-in for the Umeng social SDK's QQ share content, which no registry serves.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
