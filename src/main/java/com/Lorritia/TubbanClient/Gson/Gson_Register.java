/*
 * Response envelope whose Data carries dynamic_code, uid and user_exist strings, exposed both as
 * public fields and through getters.
 */
package com.Lorritia.TubbanClient.Gson;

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

    public static class Data {
        public String getDynamic_code() {
            return dynamic_code;
        }

        public String dynamic_code;

        public String getUid() {
            return uid;
        }

        public String getUser_exist() {
            return user_exist;
        }

        public String uid;
        /**
         * user_exist is text, not a boolean, so callers compare its string value, and it is null
         * when absent.
         */
        public String user_exist;

    }
}
