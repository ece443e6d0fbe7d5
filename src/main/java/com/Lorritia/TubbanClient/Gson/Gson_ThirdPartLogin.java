/*
 * Response envelope whose Data holds a UserInfo.User, with public fields and no getters.
 */
package com.Lorritia.TubbanClient.Gson;

import com.Lorritia.TubbanClient.Gson.UserInfo.User;

public class Gson_ThirdPartLogin {
    public String SESSIONID;
    public String code;
    public String message;
    public Data data;

    public static class Data {
        public User user;
    }
}
