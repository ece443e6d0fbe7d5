/*
 * Parses the registration check reply: the usual envelope plus a Data holding user_exist, uid and
 * dynamic_code, exposed both as public fields and through getters.
 */
package com.Lorritia.TubbanClient.Gson.UserInfo;

/**
 * 验证是否已经注册语句
 */

public class Gson_Register {

    public String SESSIONID;
    public String code;
    public String message;
    public Data data;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * 存放获得的 注册验证 结果
     * <p/>
     * json Data里面
     */
    public static class Data{
        /**
         * user_exist is a string, not a boolean, so callers compare its text; an absent key leaves
         * null.
         */
        public String user_exist;
        public String uid;
        public String dynamic_code;

        public String getDynamic_code() {
            return dynamic_code;
        }

        public String getUid() {
            return uid;
        }

        public String getUser_exist() {
            return user_exist;
        }
    }
}
