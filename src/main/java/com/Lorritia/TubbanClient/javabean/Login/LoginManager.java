package com.Lorritia.TubbanClient.javabean.Login;

/**
 * 登陆过程的管理类
 */
public class LoginManager {
}
