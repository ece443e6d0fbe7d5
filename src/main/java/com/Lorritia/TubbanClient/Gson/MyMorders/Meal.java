/*
 * Holds one meal record as plain text: every field is a String, including prices, counts and
 * validity bounds, and only getters are exposed. Nothing in the class assigns a field, so each
 * getter returns null until something outside sets the fields.
 */
package com.Lorritia.TubbanClient.Gson.MyMorders;

public class Meal {
    private String b_id;
    private String b_uuid;
    private String cover;
    private String currency_id;
    /**
     * Prices are Strings, so callers must parse them before doing arithmetic and must handle null
     * or non-numeric text.
     */
    private String d_price;
    private String description;
    private String digest_cn;
    private String has_like;
    private String id;
    private String name;
    private String name_cn;
    /**
     * The validity bounds stay unparsed, and nothing checks that from comes before to.
     */
    private String nt_validity_from;
    private String nt_validity_to;
    private String o_price;
    private String type;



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

    public String getHas_like() {
        return has_like;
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
