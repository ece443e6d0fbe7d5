/*
 * Models a response whose data is a bare list of Mealdata rather than a paged wrapper, so there is
 * no Pager and getData may return null.
 */
package com.Lorritia.TubbanClient.Gson.GrouponByRes;

import java.util.List;

public class Gson_Groupon {

    private String SESSIONID;
    private String code;
    private String message;

    private List<Mealdata> data;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<Mealdata> getData() {
        return data;
    }


}
