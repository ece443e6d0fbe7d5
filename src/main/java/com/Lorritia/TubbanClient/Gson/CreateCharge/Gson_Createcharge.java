/*
 * Response envelope of session id, code and message around one ChargeData payload, all private and
 * read through getters only.
 */
package com.Lorritia.TubbanClient.Gson.CreateCharge;

public class Gson_Createcharge {
    private String SESSIONID;
    private String code;
    private String message;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public ChargeData getData() {
        return data;
    }

    private ChargeData data;
}
