/*
 * Wraps the Umeng social SDK for logging in through Sina Weibo, WeChat or QQ. The constructor
 * registers the QQ and WeChat handlers with keys from string resources, plus a Sina SSO handler.
 * login(type) then starts OAuth for the chosen platform, with this object as the auth listener.
 * The SDK's start, complete, error and cancel callbacks show a toast and forward to an optional
 * ThirdLoginListener, and a successful authorization also fetches the user's platform info. The
 * host Activity must pass its onActivityResult calls to this object so SSO results reach the
 * handler.
 */
package com.Lorritia.TubbanClient.javabean.ThridLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;

/**
 * 三方登陆相关功能的封装类
 * 三方登陆分为　微博，微信，QQ
 */
public class ThirdLogin implements SocializeListeners.UMAuthListener {

    /**
     * Compared against SHARE_MEDIA.toString() in getPlatformType to recognise which platform a
     * callback came from.
     */
    public static final String um_WX = "weixin";
    public static final String um_QQ = "qq";
    public static final String um_WB = "sina";

    /**
     * Platform codes handed to ThirdLoginListener. They are negative, unlike WEIXIN, QQ and WEIBO
     * below, which are the values login and unLogin accept.
     */
    public static final int TYPE_WX = -1;
    public static final int TYPE_QQ = -2;
    public static final int TYPE_WB = -3;
    public static final int WEIXIN = 1;
    public static final int QQ = 2;
    public static final int WEIBO = 3;

    Activity context;
    /**
     * One controller per instance, obtained under the "com.umeng.login" descriptor; the SSO
     * handler config and every OAuth call go through it.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    UMQQSsoHandler qqSsoHandler;
    UMWXHandler wxHandler;
    /**
     * Holds -1 until login is called, then the requested type, even one the switch ignores.
     */
    public int loginType = -1;
    ThirdLoginListener mlistener;

    /**
     * Each handler is created with IDs read from string resources and added to the SDK here, and
     * Sina uses an SSO handler set on the controller config.
     */
    public ThirdLogin(Activity context) {
        super();
        this.context = context;
        qqSsoHandler = new UMQQSsoHandler(context, context.getString(R.string.qq_AppID), context.getString(R.string.qq_AppKey));
        qqSsoHandler.addToSocialSDK();

        wxHandler = new UMWXHandler(context, context.getString(R.string.WX_AppID), context.getString(R.string.WX_AppSecret));
        wxHandler.addToSocialSDK();
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        loginType = -1;
    }

    /**
     * 传入想要使用的登陆方式
     *
     * @param type WEBO,WEIXIN,QQ
     */
    public void login(int type) {
        // An unknown type still overwrites loginType but starts nothing; for example login(WEIBO),
        // with value 3, calls weiboLogin, which passes SHARE_MEDIA.SINA.
        loginType = type;

        switch (type) {
            case WEIBO:
                weiboLogin();
                break;
            case WEIXIN:
                weixinLogin();
                break;
            case QQ:
                qqLogin();
                break;

            default:
                break;
        }
    }

    /**
     * 微博登陆
     */
    private void weiboLogin() {
        loginType = WEIBO;
        mController.doOauthVerify(context, SHARE_MEDIA.SINA, this);
    }

    /**
     * 微信登陆
     */
    private void weixinLogin() {
        loginType = WEIXIN;
        mController.doOauthVerify(context, SHARE_MEDIA.WEIXIN, this);

    }

    /**
     * qq登陆
     */
    private void qqLogin() {
        loginType = QQ;
        mController.doOauthVerify(context, SHARE_MEDIA.QQ, this);

    }

    /**
     * 退出登陆(删除授权)
     *
     * @param type WEBO,WEIXIN,QQ
     */
    public void unLogin(int type) {
        // A type outside WEIBO, WEIXIN and QQ leaves platform null and deletes nothing. The
        // listener passed to deleteOauth is empty, so the result is not reported.
        SHARE_MEDIA platform = null;
        switch (type) {
            case WEIBO:
                platform = SHARE_MEDIA.SINA;
                break;
            case WEIXIN:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case QQ:
                platform = SHARE_MEDIA.QQ;
                break;

            default:
                break;
        }
        if (platform != null) {
            mController.deleteOauth(context, platform, new SocializeListeners.SocializeClientListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int status, SocializeEntity entity) {

                }
            });
        }
    }

    /**
     * 授权开始的回调
     */
    @Override
    public void onStart(SHARE_MEDIA platform) {
        // The toast is shown whether or not a listener is set.
        ToastUtils.show(context, R.string.doOauth_start);
        if (mlistener != null) {
            mlistener.thirdLoginStart(getPlatformType(platform));
        }

    }

    /**
     * 授权完成的回调
     *
     * @param value
     * @param platform 平台　QQ,微信　,微博
     */
    @Override
    public void onComplete(Bundle value, SHARE_MEDIA platform) {
        // Authorization counts as successful only when the bundle holds a non-empty "uid";
        // otherwise an error toast is shown and the listener hears nothing.
        if (value == null || CommonUtil.isEmpty(value.getString("uid"))) {
            ToastUtils.show(context, R.string.doOauth_err);
        } else {

            if (mlistener != null) {
                mlistener.thirdLoginComplete(getPlatformType(platform), value);
            }
            LogPrint.iPrint(null, "doOauth_onComplete", "uid=" + value.getString("uid"));
            // After the listener learns of the completed authorization, the user's profile is
            // requested from the platform. It reaches thirdLoginInfoGet only on status 200 with a
            // non-null map, and it is passed with the status rather than a platform code.
            mController.getPlatformInfo(context, platform, new SocializeListeners.UMDataListener() {

                @Override
                public void onStart() {

                }

                @Override
                public void onComplete(int status, Map<String, Object> info) {
                    if (status == 200 && info != null) {
                        if (mlistener != null) {
                            mlistener.thirdLoginInfoGet(status, info);
                        }
                        LogPrint.iPrint(null, "ThirdLogin_info", info.toString());
                    } else {
                        ToastUtils.show(context, R.string.getInfo_err);
                    }
                }
            });
        }

    }

    /**
     * 授权失败
     *
     * @param platform 平台  QQ,weixin,weibo
     */
    @Override
    public void onError(SocializeException e, SHARE_MEDIA platform) {

        ToastUtils.show(context, R.string.doOauth_err);
        if (mlistener != null) {
            mlistener.thirdLoginErr(getPlatformType(platform));
        }

    }

    /**
     * 授权取消的回调
     *
     * @param platform 平台  QQ,weixin,weibo
     */
    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.show(context, R.string.doOauth_cancle);
        if (mlistener != null) {
            mlistener.thirdLoginCancel(getPlatformType(platform));
        }

    }

    // 需在Activity的onActivityResult中调用此方法，授权后才能正常跳回应用
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The request code picks the SSO handler registered for it, and codes with no handler are
        // ignored, so any result may be forwarded here.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public ThirdLoginListener getMlistener() {
        return mlistener;
    }

    /**
     * 设置授权的监听
     *
     * @param mlistener the listener for operation
     */
    public void setMlistener(ThirdLoginListener mlistener) {
        this.mlistener = mlistener;
    }

    /**
     * Maps by the SDK enum's string form: "qq" gives TYPE_QQ (-2), "sina" gives TYPE_WB (-3),
     * "weixin" gives TYPE_WX (-1), and any other platform gives 0.
     */
    private int getPlatformType(SHARE_MEDIA mediaType) {
        String platForm = mediaType.toString();
        int type = 0;
        if (um_QQ.equals(platForm)) {
            type = TYPE_QQ;
        } else if (um_WB.equals(platForm)) {
            type = TYPE_WB;
        } else if (um_WX.equals(platForm)) {
            type = TYPE_WX;
        }
        return type;
    }

}
