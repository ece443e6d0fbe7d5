/*
 * Receives ThirdLogin's progress: start, error, cancel and completion carry a platform code, and
 * profile info arrives with its status.
 */
package com.Lorritia.TubbanClient.javabean.ThridLogin;

import android.os.Bundle;

import java.util.Map;

/**
 * 第三方登陆附加的接口
 */
public interface ThirdLoginListener {

    void thirdLoginStart(int platform);

    void thirdLoginErr(int platform);

    void thirdLoginCancel(int platform);

    void thirdLoginComplete(int platform, Bundle value);

    void thirdLoginInfoGet(int status, Map<String, Object> info);

}
