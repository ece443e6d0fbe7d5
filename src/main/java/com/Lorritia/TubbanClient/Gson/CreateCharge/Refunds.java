/*
 * Holds a refund listing: an object label, a url, a has_more flag kept as text, and a list of Data
 * entries.
 */
package com.Lorritia.TubbanClient.Gson.CreateCharge;

import java.util.List;

public class Refunds {

    private String object;
    private String url;
    private String has_more;
    private List<Data> data;

    public String getUrl() {
        return url;
    }

    public String getHas_more() {
        return has_more;
    }

    public String getObject() {
        return object;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Declares no fields, so list entries carry nothing beyond their count.
     */
    public static class Data {
    }
}
