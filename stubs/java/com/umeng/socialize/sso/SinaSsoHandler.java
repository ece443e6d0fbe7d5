// Stand-in for the Umeng social SDK's Sina Weibo sign-in handler, which no registry serves (see
// UMSsoHandler).
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
    private static final int REQUEST_CODE = 0x5301;

    public SinaSsoHandler() {
        super(REQUEST_CODE);
    }
}
