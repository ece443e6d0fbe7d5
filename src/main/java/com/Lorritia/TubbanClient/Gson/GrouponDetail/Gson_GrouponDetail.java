/*
 * Wraps a group-deal detail response: SESSIONID, code and message with a single GroupData; getData
 * returns null if no data was assigned, so check before use.
 */
package com.Lorritia.TubbanClient.Gson.GrouponDetail;

public class Gson_GrouponDetail  {

    private String SESSIONID;
    private String code;
    private String message;

    private GroupData data;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public GroupData getData() {
        return data;
    }

}
