// Stand-in for the Umeng social SDK's WeChat chat share content, which no registry serves.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class WeiXinShareContent extends BaseShareContent {

    public void setShareImage(UMImage image) {
        this.image = image;
    }
}
