/*
 * Gives every network request the same reaction to failures, while subclasses override onSuccess,
 * onFinish or dealOther for their own work. Except for an empty state code, each outcome method
 * calls onFinish first. A state code from -1 to -6 then picks one deal method, and five of those
 * show a toast with a message constant. An expired login instead logs the user out and shows a
 * dialog that can open the login screen.
 */
package com.Lorritia.TubbanClient.javabean.Net;

import android.content.Context;
import android.widget.Toast;

import com.Lorritia.TubbanClient.BaseClass.MyApplication;
import com.Lorritia.TubbanClient.Helper.SwitchPageHelper;
import com.Lorritia.TubbanClient.MyView.MyRegisterDoneDialog;
import com.Lorritia.TubbanClient.R;
import com.Lorritia.TubbanClient.TestActivity.login;
import com.Lorritia.TubbanClient.Utils.CommonUtil;
import com.Lorritia.TubbanClient.Utils.LogPrint;
import com.Lorritia.TubbanClient.Utils.ToastUtils;

/**
 * 功能：请求结果的统一处理  </br>
 * 由于每次请求都有可能遇到的错误需要统一处理
 * 所以就做一层封装
 * 错误的就统一处理
 * 里面定义了一些不成功的状态值
 *    对应的处理行为就是各个不同的deal方法
 */
public class NetClientHandler {
    public final static String ACCESS_EXPIRES = "登陆过期,请重新登陆";
    public final static String TOKEN_ERROR = "验证错误";
    public final static String PARAM_ERROR = "参数错误";
    public final static String INTERNAL_ERROR = "系统异常";
    public final static String NO_PERMISSION = "没有权限";
    public final static String NO_DATA = "没有数据";
    /**
     * Every toast, string lookup and dialog here uses this context, so it must support UI work.
     */
    public NetClientHandler(Context context) {
        this.context = context;
    }

    Context context;
    /**
     * Only signals onFinish; the response text is ignored unless a subclass overrides this method.
     */
    public void onSuccess(String response) {
        onFinish();
    }

    /**
     * Empty hook; an empty state code is the only path that skips it.
     */
    public void onFinish() {
    }

    /**
     * The netCode is not used; every network failure shows the same network_error string.
     */
    public void onNetFaile(int netCode) {
        onFinish();
        ToastUtils.show(context,context.getString(R.string.network_error));
    }


    /**
     * error_code must be a decimal integer string: for example "-2" parses to -2 and reaches
     * dealAccessExpires, while "7" goes to dealOther(7). An empty code only logs and returns
     * without calling onFinish, and error_reason is never read.
     */
    public void onStateFaile(String error_code, String error_reason) {
        if(CommonUtil.isEmpty(error_code)){
            LogPrint.iPrint(this, "err", "onStateFaile");
            return;
        }
        int code = Integer.parseInt(error_code);
        onFinish();

        switch (code)
        {
            case -1:
                //token验证不通过
                dealTokenError();
                break;
            case -2:
                //登陆过期
                dealAccessExpires();
                break;
            case -3:
                //参数错误
                dealParamError();
                break;
            case -4:
                //内部异常
                dealInternalError();
                break;
            case -5:
                //没有权限
                dealNoPermission();
                break;
            case -6:
                //没有数据
                dealiNoData();
                break;
            default:
                //其他的行为
                dealOther(code);
                break;
        }

    }

    /**
     * Empty by default; gets every code outside -1 to -6.
     */
    public void dealOther(int code) {
    }


    public void onInternalFail(Exception e) {

        onFinish();
        //对内部异常的 简单处理
        if (!CommonUtil.isEmpty(e)) {
            e.printStackTrace();
        } else {
            LogPrint.iPrint(this, "err", "onInternalFail");
        }
    }


    public void dealTokenError() {
        Toast.makeText(context, TOKEN_ERROR, Toast.LENGTH_SHORT).show();
    }
    /**
     * 登陆信息过期时弹出的对话框
     */
    public MyRegisterDoneDialog dialog;

    /**
     * Clears the login through MyApplication.logout before asking, so the user is logged out
     * whichever button is chosen. The dialog field is assigned before show, and both callbacks
     * read that field to dismiss it.
     */
    public void dealAccessExpires() {

        MyApplication.logout();
        dialog =
                new MyRegisterDoneDialog(context, new MyRegisterDoneDialog.onRegisterDoneDialog() {

                    @Override
                    public void go() {
                        dialog.dismiss();
                        SwitchPageHelper.startOtherActivity(context, login.class);
                    }

                    @Override
                    public void cancel() {
                        dialog.dismiss();
                    }
                }, context.getString(R.string.cancel), context.getString(R.string.login),
                        ACCESS_EXPIRES);
        dialog.show();

    }

    public void dealParamError() {
        Toast.makeText(context, PARAM_ERROR, Toast.LENGTH_SHORT).show();
    }

    public void dealInternalError() {
        Toast.makeText(context, INTERNAL_ERROR, Toast.LENGTH_SHORT).show();
    }

    public void dealNoPermission() {
        Toast.makeText(context, NO_PERMISSION, Toast.LENGTH_SHORT).show();
    }

    public void dealiNoData() {
        Toast.makeText(context, NO_DATA, Toast.LENGTH_SHORT).show();
    }



}
