/*
 * Builds a response envelope from raw JSON text with org.json, keeping data as a string instead of
 * a typed object.
 */
package com.Lorritia.TubbanClient.Gson;

import com.Lorritia.TubbanClient.Utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Gson_tubban {
    public String SESSIONID;
    public String code;
    public String message;
    public String data;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns null when CommonUtil.isEmpty flags the input, and throws JSONException when the text
     * is not a JSON object. optString yields an empty string for a missing key, so a returned
     * instance never has null fields, and an object under data becomes its JSON text.
     */
    public static Gson_tubban generateInstance(String result) throws JSONException {
        if (CommonUtil.isEmpty(result)) {
            return null;
        }
        Gson_tubban response = null;
        JSONObject obj = new JSONObject(result);
        response = new Gson_tubban();
        response.code = obj.optString("code");
        response.message = obj.optString("message");
        response.data = obj.optString("data");
        response.SESSIONID = obj.optString("SESSIONID");
        return response;
    }

    @Override
    public String toString() {
        return "Gson_tubban{" +
                "SESSIONID='" + SESSIONID + '\'' +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
