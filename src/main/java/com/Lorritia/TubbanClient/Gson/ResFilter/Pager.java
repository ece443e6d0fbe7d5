package com.Lorritia.TubbanClient.Gson.ResFilter;

/**
 * All three values are Strings, so parse them before arithmetic and check for null.
 */
public class Pager {

    private String p;
    private String total;
    private String ps;

    public String getP() {
        return p;
    }

    public String getTotal() {
        return total;
    }

    public String getPs() {
        return ps;
    }
}
