package com.Lorritia.TubbanClient.javabean.Interface.login;

import com.Lorritia.TubbanClient.Gson.UserInfo.Gson_Login;

/**
 * 登陆过程的回调接口
 */
public interface OnLoginListener {
	
	/**
	 * 登陆过程开始
	 * @param state 登陆方式
	 */
	public void onLoginStart(int state);
	/**
	 * 登陆过程中
	 * @param state 登陆方式
	 */
	public void onLogining(int state);
	/**
	 * 登陆失败
	 * @param state 登陆方式
	 */
	public void onLoginFail(int state);
	/**
	 * 登陆成功 返回用户信息
	 * @param state 登陆方式
	 * @param userInfo user info
	 */
	public void onLoginSuccess(int state, Gson_Login userInfo);
}
