// Stand-in for the Umeng social SDK's platform list, which no registry serves: each platform reads
// as its lower-case name ("weixin_circle", "qq", ...), which the app compares against.
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, SINA, TENCENT;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.US);
    }
}
