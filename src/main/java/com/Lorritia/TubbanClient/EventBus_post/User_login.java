/*
 * Event object that reports login state through isLogin and icon_Change; MyApplication.logout
 * posts it with both set to false.
 */
package com.Lorritia.TubbanClient.EventBus_post;

public class User_login {
    public User_login(Boolean isLogin, Boolean icon_Change) {
        this.isLogin = isLogin;
        this.icon_Change = icon_Change;
    }

    private Boolean isLogin;
    private Boolean icon_Change;

    public Boolean getIsLogin() {
        return isLogin;
    }

    public void setIsLogin(Boolean isLogin) {
        this.isLogin = isLogin;
    }

    public Boolean getIcon_Change() {
        return icon_Change;
    }

    public void setIcon_Change(Boolean icon_Change) {
        this.icon_Change = icon_Change;
    }

}
