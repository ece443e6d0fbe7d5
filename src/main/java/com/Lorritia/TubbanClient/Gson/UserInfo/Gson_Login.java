package com.Lorritia.TubbanClient.Gson.UserInfo;

/**
 * Login reply, also kept as JSON in the preferences; the user sits under data.user.
 */
public class Gson_Login {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private User user;

        public User getUser() {
            return user;
        }
    }
}
