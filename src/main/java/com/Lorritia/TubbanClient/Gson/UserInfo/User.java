package com.Lorritia.TubbanClient.Gson.UserInfo;

/**
 * Every user field is a String, id included. icon is "1" when the user has an avatar.
 */
public class User {

    private String id;
    private String username;
    private String icon;
    private String mobile;
    private String mobile_code;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getIcon() {
        return icon;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobile_code() {
        return mobile_code;
    }
}
