/*
 * Drives sharing to WeiXin, WeiXin circle, QQ and Sina Weibo through the Umeng social SDK. The
 * constructor registers each platform's handler on mController and inflates a bottom-sheet picker;
 * callers then set URL, title, content and image and call showUI. showUI either opens the picker,
 * where a tap builds that platform's content and shares it directly, or builds content for all
 * four platforms and opens the SDK's own share board. Results reach the optional onShareListener
 * as TYPE_ platform codes and failure codes, and onActivityResult passes SSO login results back to
 * the SDK.
 */
package com.Lorritia.TubbanClient.javabean.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.Utils.BitmapUtils;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.rey.material.app.BottomSheetDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareLogic implements View.OnClickListener {

    /**
     * Platform codes passed to onShareListener. getPlatformType maps an SDK platform to one of
     * these, or to -1 when none matches.
     */
    final static public int TYPE_WXCIRCLE = 1;
    final static public int TYPE_WX = 2;
    final static public int TYPE_QQ = 3;
    final static public int TYPE_WB = 4;


    /**
     * Compared against SHARE_MEDIA.toString() in getPlatformType to choose a TYPE_ code.
     */
    final public static String um_WX = "weixin";
    final public static String um_WXCIRCLE = "weixin_circle";
    final public static String um_QQ = "qq";
    final public static String um_WB = "sina";

    /**
     * Failure codes for onFail. NOauthorization is sent when the share board reports -101, and
     * ShareErr for any failed direct share; other share-board failures report 0.
     */
    final static public int NOauthorization = 1;
    final static public int ShareErr = 2;

    Activity context;
    View view;
    PopupWindow pw;
    UMWXHandler wxHandler;
    UMWXHandler wxCircleHandler;
    /**
     * Platform rows of the bottom sheet, looked up and given click listeners in initPop.
     */
    LinearLayout qq, weixin_friend, weixin, weibo;
    UMQQSsoHandler qqSsoHandler;
    final boolean debug = true;
    /**
     * When true, the circle post uses content as its title instead of title.
     */
    public Boolean isCircle = false;
    /**
     * These share inputs are read only when platform content is built, so the setters must run
     * before showUI or a picker tap. image may be empty, "coupon_share", or any other string,
     * which is handed to UMImage.
     */
    private String shareURL = "";
    private String content = "测试";
    private String title = "";
    private String app = "";
    private String image = "";
    /**
     * Umeng service fetched by the "com.umeng.share" descriptor. Each init method configures it,
     * and each share method replaces its share media.
     */
    public final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

    private LinearLayout relative_share_content;
    private LinearLayout relative_share;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Selects the bottom-sheet picker in showUI, but only together with contentId > 0.
     */
    boolean isDirect = true;    //是否直接分享
    /**
     * 分享回调
     */
    private onShareListener onShareListener;

    /**
     * Passes -1 as contentId, so showUI fails its contentId > 0 test and opens the SDK share
     * board, unless contentId is changed later.
     */
    public ShareLogic(Activity context) {
        this(context, -1);
    }

    int contentId;

    /**
     * The platform handlers read app ids from context's string resources, so context is assigned
     * first. initPop creates mBottomSheetDialog, which both showUI and onClick rely on.
     */
    public ShareLogic(Activity mcontext, int id) {
        context = mcontext;
        contentId = id;
        initControl();
        initQQShare();
        initWXShare();
        initWXCicleShare();
        initWBShare();
        initPop(context);
    }

    /**
     * Only SSO is configured here; the Sina post itself is built later by shareWB.
     */
    private void initWBShare() {
        // 配置SSO
        mController.getConfig().setSsoHandler(new SinaSsoHandler());//设置新浪SSO handler
    }

    private void initControl() {
        //设置平台顺序并移除不需要的平台
        mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
        mController.getConfig().removePlatform(SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
    }

    /**
     * Uses the same WeiXin app id and secret as initWXShare. setToCircle(true) is what makes this
     * second handler target the circle instead of plain WeiXin.
     */
    private void initWXCicleShare() {
        // 添加微信朋友圈
        wxCircleHandler = new UMWXHandler(context, context.getString(R.string.WX_AppID), context.getString(R.string.WX_AppSecret));
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Registers the plain WeiXin handler, without setToCircle, so it stays separate from the
     * circle handler.
     */
    private void initWXShare() {
        wxHandler = new UMWXHandler(context, context.getString(R.string.WX_AppID), context.getString(R.string.WX_AppSecret));
        wxHandler.addToSocialSDK();
        wxHandler.showCompressToast(false);
    }

    /**
     * Reads the QQ app id and key from string resources and registers the QQ SSO handler, so
     * onActivityResult can route QQ login results back to the SDK.
     */
    private void initQQShare() {
        //分享QQ
        String qq_appid = context.getString(R.string.qq_AppID);
        String qq_appkey = context.getString(R.string.qq_AppKey);
        qqSsoHandler = new UMQQSsoHandler(context, qq_appid, qq_appkey);
        qqSsoHandler.addToSocialSDK();
    }

    /**
     * 直接分享到平台
     *
     * @param platform 平台
     */
    private void directShare(SHARE_MEDIA platform) {
        // Shares whatever media the matching share method last set on mController, so callers
        // build content first. The outcome is shown as a toast and passed to the listener.
        mController.directShare(context, platform, new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {
                if (onShareListener != null)
                    onShareListener.onStart();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                String showText = "分享成功";
                // Only 200 counts as success. Any other code, including -101, is reported as
                // ShareErr here, unlike the share board callback, which separates -101.
                if (eCode != 200) {
                    showText = "分享失败";
                    if (onShareListener != null)
                        onShareListener.onFail(getPlatformType(platform), ShareErr);
                } else {
                    if (onShareListener != null) onShareListener.onSuccess(getPlatformType(platform));
                }

                if (context != null)
                    Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Example: new ShareLogic(activity, 5) shows the picker (not again if it is already showing),
     * while new ShareLogic(activity) has contentId -1 and takes the else branch.
     */
    public void showUI() {
        if (isDirect && contentId > 0) {
            if (!mBottomSheetDialog.isShowing()) {
                mBottomSheetDialog.show();
            }
        } else {
            // All four platforms get their content before the board opens, because the user picks
            // the platform only inside it.
            shareWeiXin();
            shareQQ();
            shareWB();
            shareCircle();
            mController.openShare(context, new SocializeListeners.SnsPostListener() {

                @Override
                public void onStart() {
                    LogPrint.iPrint(null, "share_onComplete", "onstart");
                    Toast.makeText(context, context.getString(R.string.share_start), Toast.LENGTH_SHORT).show();
                    if (onShareListener != null)
                        onShareListener.onStart();
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
                    int type = getPlatformType(share_media);

                    LogPrint.iPrint(null, "share_onComplete", eCode + " " + type);
                    if (eCode == 200) {
                        Toast.makeText(context, context.getString(R.string.share_succ), Toast.LENGTH_SHORT).show();
                        if (onShareListener != null)
                            onShareListener.onSuccess(type);

                    } else {
                        // code stays 0 for failures other than -101. Example: eCode -101 shows the
                        // share_no text and reports NOauthorization (1), while eCode 500 shows the
                        // generic failure text and reports 0.
                        int code = 0;
                        String failText = "分享失败";
                        if (eCode == -101) {
                            failText = context.getString(R.string.share_no);
                            code = NOauthorization;
                        }
                        LogPrint.iPrint(null, "share", "分享失败[" + eCode + "] ");
                        Toast.makeText(context, failText, Toast.LENGTH_SHORT).show();
                        if (onShareListener != null)
                            onShareListener.onFail(type, code);
                    }
                }
            });
        }
    }


    /**
     * Maps by the platform's toString(). Example: a platform whose string is "sina" gives TYPE_WB
     * (4), and any string other than the four um_ values gives -1.
     */
    private int getPlatformType(SHARE_MEDIA share_media) {
        String type = share_media.toString();
        int c = -1;
        if (um_QQ.equals(type)) c = TYPE_QQ;
        else if (um_WB.equals(type)) c = TYPE_WB;
        else if (um_WX.equals(type)) c = TYPE_WX;
        else if (um_WXCIRCLE.equals(type)) c = TYPE_WXCIRCLE;
        return c;
    }

    /**
     * Inflates R.layout.share into the bottom sheet and sends clicks from the four platform rows
     * and both containers to onClick. Each id must exist in that layout, or findViewById returns
     * null and setOnClickListener throws a NullPointerException.
     */
    private void initPop(Activity context) {
        view = context.getLayoutInflater().inflate(R.layout.share, null);
        mBottomSheetDialog = new BottomSheetDialog(context, R.style.Material_App_BottomSheetDialog);
        mBottomSheetDialog.contentView(view);
        weibo = (LinearLayout) view.findViewById(R.id.linear_share_weibo);
        weixin = (LinearLayout) view.findViewById(R.id.linear_share_weixin);
        weixin_friend = (LinearLayout) view.findViewById(R.id.linear_share_friend);
        qq = (LinearLayout) view.findViewById(R.id.linear_share_qq);
        relative_share = (LinearLayout) view.findViewById(R.id.relative_share);
        relative_share_content = (LinearLayout) view.findViewById(R.id.relative_share_content);

        weibo.setOnClickListener(this);
        weixin.setOnClickListener(this);
        weixin_friend.setOnClickListener(this);
        qq.setOnClickListener(this);
        relative_share.setOnClickListener(this);
        relative_share_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // relative_share only dismisses the sheet, and relative_share_content falls to default and
        // does nothing. Each platform row builds its content, shares it directly, then dismisses.
        switch (v.getId()) {
            case R.id.relative_share:
                mBottomSheetDialog.dismiss();
                break;
            case R.id.linear_share_weixin:
                // The content builder runs before directShare so the SDK sends this platform's
                // fresh content rather than what an earlier call set.
                shareWeiXin();
                directShare(SHARE_MEDIA.WEIXIN);
                mBottomSheetDialog.dismiss();
                break;
            case R.id.linear_share_friend:
                shareCircle();
                directShare(SHARE_MEDIA.WEIXIN_CIRCLE);

                mBottomSheetDialog.dismiss();
                break;
            case R.id.linear_share_qq:
                LogPrint.iPrint(null, "qq", "share" + shareURL + ":" + content);
                shareQQ();
                directShare(SHARE_MEDIA.QQ);
                mBottomSheetDialog.dismiss();
                break;
            case R.id.linear_share_weibo:
                shareWB();
                directShare(SHARE_MEDIA.SINA);
                mBottomSheetDialog.dismiss();
                break;

            default:
                break;
        }

    }

    private void shareWB() {

        // The Weibo text is wb_content + title + ", " + shareURL + two spaces + a_tubban; title
        // and target URL are also set on their own.
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setTitle(title);

        sinaShareContent.setShareContent(context.getString(R.string.wb_content) + title + ", " + shareURL + "  " + context.getString(R.string.a_tubban));
        sinaShareContent.setTargetUrl(shareURL);
        // Same image rule in all four builders. An image that CommonUtil.isEmpty reports empty
        // uses the logo drawable, "coupon_share" uses icon_purse_white, and anything else goes to
        // UMImage as a string.
        if (CommonUtil.isEmpty(image)) {
            sinaShareContent.setShareMedia(new UMImage(context, R.drawable.logo));
        } else if (image.equals("coupon_share")) {
            sinaShareContent.setShareMedia(new UMImage(context, R.drawable.icon_purse_white));
        } else
            sinaShareContent.setShareMedia(new UMImage(context, image));
        mController.setShareMedia(sinaShareContent);
    }

    //根据资源文件加载图片资源，并压缩为字节数组
    private byte[] compress(int drawable) {
        // Decodes the drawable and encodes it at JPEG quality 100 in memory. It then returns what
        // BitmapUtils.compressBitmap gives for those bytes and the argument 32000.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = BitmapUtils.compressBitmap(baos.toByteArray(), 32000);
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * The circle post takes content as its body and shareURL as its link.
     */
    private void shareCircle() {
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(content);
        if (CommonUtil.isEmpty(image)) {
            circleMedia.setShareImage(new UMImage(context, R.drawable.logo));
        } else if (image.equals("coupon_share")) {
            circleMedia.setShareImage(new UMImage(context, R.drawable.icon_purse_white));
        } else
            circleMedia.setShareImage(new UMImage(context, image));
        // Title choice example: with isCircle true and content "X", the circle title becomes "X";
        // otherwise it is title.
        if (!isCircle)
            circleMedia.setTitle(title);
        else circleMedia.setTitle(content);
        circleMedia.setTargetUrl(shareURL);
        mController.setShareMedia(circleMedia);
    }

    private void shareWeiXin() {
        // WeiXin body is content, heading is title, and link is shareURL, with the same image rule
        // as the other builders.
        WeiXinShareContent weiXinShareContent = new WeiXinShareContent();
        weiXinShareContent.setTargetUrl(shareURL);

        weiXinShareContent.setShareContent(content);
        weiXinShareContent.setTitle(title);
        if (CommonUtil.isEmpty(image)) {
            weiXinShareContent.setShareImage(new UMImage(context, R.drawable.logo));
        } else if (image.equals("coupon_share")) {
            weiXinShareContent.setShareImage(new UMImage(context, R.drawable.icon_purse_white));
        } else
            weiXinShareContent.setShareImage(new UMImage(context, image));
        mController.setShareMedia(weiXinShareContent);
    }


    private void shareQQ() {
        // QQ content mirrors WeiXin: image by the shared rule, then title, body and shareURL as
        // target.
        QQShareContent qqShareContent = new QQShareContent();
        if (CommonUtil.isEmpty(image)) {
            qqShareContent.setShareImage(new UMImage(context, R.drawable.logo));
        } else if (image.equals("coupon_share")) {
            qqShareContent.setShareImage(new UMImage(context, R.drawable.icon_purse_white));
        } else
            qqShareContent.setShareImage(new UMImage(context, image));
        qqShareContent.setTitle(title);
        qqShareContent.setShareContent(content);
        qqShareContent.setTargetUrl(shareURL);
        mController.setShareMedia(qqShareContent);
    }


    /**
     * Meant to be called from the hosting Activity's onActivityResult. The SDK looks up the SSO
     * handler for requestCode and, if one exists, passes it the result; otherwise nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public onShareListener getOnShareListener() {
        return onShareListener;
    }

    /**
     * 设值监听
     *
     * @param onShareListener
     */
    public void setOnShareListener(onShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * 监听
     */
    public interface onShareListener {
        /**
         * Called when either share path starts. onSuccess gets a TYPE_ code or -1, and onFail gets
         * that code plus 0, NOauthorization or ShareErr.
         */
        void onStart();

        /**
         * @param type 微信，朋友圈，qq , 微博
         */
        void onSuccess(int type);

        /**
         * @param type
         * @param code
         *             shareErr 分享出错，详见log
         */
        void onFail(int type, int code);
    }
}
