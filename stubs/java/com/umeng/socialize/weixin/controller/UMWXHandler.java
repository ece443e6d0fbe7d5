// Stand-in for the Umeng social SDK's WeChat handler, which no registry serves (see UMSsoHandler):
// one handler posts to a chat, or to Moments once setToCircle(true).
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private static final int REQUEST_CODE = 0x5303;

    private final String appId;
    private final String appSecret;
    private boolean toCircle;
    private boolean compressToast = true;

    public UMWXHandler(Activity activity, String appId, String appSecret) {
        super(REQUEST_CODE);
        this.appId = appId;
        this.appSecret = appSecret;
    }

    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    public void showCompressToast(boolean show) {
        compressToast = show;
    }
}
