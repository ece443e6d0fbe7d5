/*
 * Holds one meal nested inside a TubbanTickets entry, filled by Gson from JSON keys of the same
 * names and read only through getters. The name comes in two forms, name and name_cn. The prices,
 * validity bounds and currency id are all kept as raw strings.
 */
package com.Lorritia.TubbanClient.Gson.TubbanTickets;

/**
 * 属于TubbanTickets里面的一层
 */

public class TubbanMeal{

    /**
     * o_price and d_price are strings, so comparing or adding them needs parsing first; a missing
     * key leaves null, not zero.
     */
    private String o_price;
    private String name_cn;
    private String b_id;
    /**
     * The validity bounds are stored unparsed, in whatever format the server sends.
     */
    private String nt_validity_to;
    private String description;
    private String type;
    private String digest_cn;
    private String name;
    private String nt_validity_from;
    private String currency_id;
    private String d_price;
    private String b_uuid;
    private String id;
    private String cover;

    public String getName() {
        return name;
    }

    public String getB_id() {
        return b_id;
    }

    public String getNt_validity_to() {
        return nt_validity_to;
    }

    public String getCover() {
        return cover;
    }

    public String getO_price() {
        return o_price;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getB_uuid() {
        return b_uuid;
    }

    public String getD_price() {
        return d_price;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public String getDigest_cn() {
        return digest_cn;
    }

    public String getNt_validity_from() {
        return nt_validity_from;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getDescription() {
        return description;
    }
}
