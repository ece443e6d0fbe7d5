/*
 * Models a response envelope whose Data wraps a single User record with account details: username,
 * creator, sex, mobile and mobile_code, login_ip, id, icon, group_id and email. All fields are
 * public and also have getters, so callers may read or overwrite them directly. Reaching a user
 * value takes getData().getUser(), and each step may return null.
 */
package com.Lorritia.TubbanClient.Gson;

public class Gson_SendVerificationCodeToServer {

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
        public User user;

        public User getUser() {
            return user;
        }

        /**
         * This User is nested here and is a different type from UserInfo.User, which
         * Gson_ThirdPartLogin uses, so the two are not interchangeable.
         */
        public static class User {
            public String username;
            public String creator;
            public String sex;
            public String mobile_code;
            public String login_ip;
            public String id;
            public String icon;
            public String mobile;
            public String group_id;
            public String email;

            public String getUsername() {
                return username;
            }

            public String getCreator() {
                return creator;
            }

            public String getSex() {
                return sex;
            }

            public String getMobile_code() {
                return mobile_code;
            }

            public String getLogin_ip() {
                return login_ip;
            }

            public String getId() {
                return id;
            }

            public String getIcon() {
                return icon;
            }

            public String getMobile() {
                return mobile;
            }

            public String getGroup_id() {
                return group_id;
            }

            public String getEmail() {
                return email;
            }
        }
    }
}
