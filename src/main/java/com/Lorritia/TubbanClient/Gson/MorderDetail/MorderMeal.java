/*
 * Holds the meal record nested in an order detail, with prices, validity and preorder settings,
 * scores, counts, ids and paired plain and _cn texts. Every field is a String with a getter and no
 * setter, so reading a number, a time or a flag such as has_like means parsing or comparing text.
 */
package com.Lorritia.TubbanClient.Gson.MorderDetail;

//订单详情里的套餐信息
public class MorderMeal {
    private String nt_use_time;
    /**
     * d_price and o_price are two separate price strings; nothing here compares them or pairs them
     * with a Currency, only with currency_id.
     */
    private String d_price;
    private String add_time;
    private String preorder;
    private String nt_preorder_time;
    private String name;
    private String nt_use_weekend;
    private String type;
    /**
     * nt_validity_from and nt_validity_to are text, so date checks need parsing; comparing the raw
     * strings orders them correctly only if both share one fixed-width, ordered format.
     */
    private String nt_validity_from;
    private String nt_validity_to;
    private String cover;
    private String description;
    private String version;
    private String like_num;
    private String o_price;
    private String b_id;
    private String currency_id;
    private String status;
    private String preorder_time;
    private String country_id;
    private String cuisine;
    private String city_id;
    /**
     * score_total, score and score_num are three independent strings; nothing in this class
     * derives one from another.
     */
    private String score_total;
    private String score;
    private String id;

    private String b_uuid;
    private String nt_preorder_type;
    /**
     * Plain and _cn texts (nt_content and nt_content_cn, name and name_cn, description and
     * description_cn) are independent fields; either may be null while the other is set, so a
     * caller picking one may need to fall back to the other.
     */
    private String nt_content_cn;
    private String comment_num;
    private String digest_cn;
    /**
     * categories and category are separate strings; no list is split out of categories here.
     */
    private String categories;
    private String mod_time;
    private String nt_content;
    /**
     * sortrank is text, so sorting on it directly uses string order, where "10" comes before "9";
     * numeric order needs parsing first.
     */
    private String sortrank;
    private String score_num;
    /**
     * A String, not a boolean: test it with equals against a known value rather than as a truth
     * check, and expect null when unset.
     */
    private String has_like;
    private String nt_retreat;
    private String order_num;
    private String name_cn;
    private String description_cn;
    private String category;

    public String getNt_retreat() {
        return nt_retreat;
    }

    public String getPreorder_time() {
        return preorder_time;
    }


    public String getVersion() {
        return version;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCountry_id() {
        return country_id;
    }


    public String getO_price() {
        return o_price;
    }

    public String getNt_use_time() {
        return nt_use_time;
    }

    public String getCurrency_id() {
        return currency_id;
    }

    public String getNt_content_cn() {
        return nt_content_cn;
    }

    public String getHas_like() {
        return has_like;
    }

    public String getId() {
        return id;
    }

    public String getSortrank() {
        return sortrank;
    }

    public String getCategory() {
        return category;
    }

    public String getCuisine() {
        return cuisine;
    }

    public String getNt_use_weekend() {
        return nt_use_weekend;
    }

    public String getB_id() {
        return b_id;
    }

    public String getName_cn() {
        return name_cn;
    }

    public String getScore() {
        return score;
    }

    public String getScore_num() {
        return score_num;
    }

    public String getType() {
        return type;
    }

    public String getScore_total() {
        return score_total;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getNt_validity_from() {
        return nt_validity_from;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getB_uuid() {
        return b_uuid;
    }

    public String getNt_content() {
        return nt_content;
    }

    public String getDescription_cn() {
        return description_cn;
    }

    public String getDigest_cn() {
        return digest_cn;
    }

    public String getNt_preorder_type() {
        return nt_preorder_type;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getCategories() {
        return categories;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getMod_time() {
        return mod_time;
    }

    public String getPreorder() {
        return preorder;
    }

    public String getNt_preorder_time() {
        return nt_preorder_time;
    }

    public String getName() {
        return name;
    }

    public String getNt_validity_to() {
        return nt_validity_to;
    }

    public String getCover() {
        return cover;
    }

    public String getLike_num() {
        return like_num;
    }

    public String getD_price() {
        return d_price;
    }
}
