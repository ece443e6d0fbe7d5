// Stand-in for the Umeng social SDK's sign-in (SSO) handler, which no registry serves. Sign-in is
// not rebuilt: a handler keeps its platform's app keys and is registered under the request code
// its sign-in screen would answer with; since no sign-in is ever started, a result handed back
// finds nothing waiting for it.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
