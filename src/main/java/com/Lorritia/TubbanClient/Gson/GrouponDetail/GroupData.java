/*
 * Holds the data part of a group-deal detail response: deal names and texts, two prices with a
 * Currency, validity and usage settings, counters, the owning Business_Group, an Images list and a
 * Categories list. Gson_GrouponDetail returns it from getData, and the class implements
 * Serializable so the whole object graph can be serialized. Fields are private and read through
 * getters, and setImages is the only mutator, so any other change needs reflection.
 */
package com.Lorritia.TubbanClient.Gson.GrouponDetail;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Currency;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization walks every non-transient field and throws NotSerializableException on a
 * value that isn't Serializable, so the nested Business_Group, Images and Categories types
 * implement Serializable as well.
 */
public class GroupData implements Serializable {

    private String nt_retreat;
    private String city_id;
    private String o_price;
    private String nt_use_time;
    private String currency_id;
    private String nt_content_cn;
    private String has_like;
    private String id;

    private Currency currency;
    /**
     * Both ends of the validity range are kept as Strings; the class neither parses them nor
     * checks that from precedes to.
     */
    private String nt_validity_from;
    private String b_id;
    private String name_cn;

    /**
     * Null when no business object was supplied, so check it before calling its getters.
     */
    private Business_Group business;
    private String type;
    private String status;
    private String description;
    private String nt_use_weekend;
    private String comment_num;
    private String b_uuid;
    private String description_cn;
    private String digest_cn;
    private String nt_preorder_type;
    private String order_num;
    private String nt_preorder_time;
    private String nt_validity_to;
    private String cover;
    private String like_num;
    private String d_price;
    private String share_url;
    private String score;

    /**
     * Element type is GrouponDetail.Images, not the ResDetail Image used by the discover classes.
     */
    private List<Images> images;

    public String getScore() {
        return score;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getNt_retreat() {
        return nt_retreat;
    }

    public String getCity_id() {
        return city_id;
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

    public Currency getCurrency() {
        return currency;
    }

    public String getNt_validity_from() {
        return nt_validity_from;
    }

    public String getB_id() {
        return b_id;
    }

    public String getName_cn() {
        return name_cn;
    }



    public Business_Group getBusiness() {
        return business;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getNt_use_weekend() {
        return nt_use_weekend;
    }

    public String getComment_num() {
        return comment_num;
    }

    public String getB_uuid() {
        return b_uuid;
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

    /**
     * Returns the categories field declared near the end of the class; Java lets methods refer to
     * fields declared later.
     */
    public List<Categories> getCategories() {
        return categories;
    }

    public String getNt_preorder_time() {
        return nt_preorder_time;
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


    /**
     * Has no fields, so every element prints as Categories{} and serializes with no state; only
     * the number of entries in the list carries information.
     */
    public static class Categories implements Serializable{

        @Override
        public String toString() {
            return "Categories{}";
        }
    }

    /**
     * Builds one line from thirty fields, nesting currency, business and both lists through their
     * own toString; a null business prints as business=null.
     */
    @Override
    public String toString() {
        return "GroupData{" +
                "nt_retreat='" + nt_retreat + '\'' +
                ", city_id='" + city_id + '\'' +
                ", o_price='" + o_price + '\'' +
                ", nt_use_time='" + nt_use_time + '\'' +
                ", currency_id='" + currency_id + '\'' +
                ", nt_content_cn='" + nt_content_cn + '\'' +
                ", images=" + images +
                ", has_like='" + has_like + '\'' +
                ", id='" + id + '\'' +
                ", currency=" + currency +
                ", nt_validity_from='" + nt_validity_from + '\'' +
                ", b_id='" + b_id + '\'' +
                ", name_cn='" + name_cn + '\'' +
                ", business=" + business +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", description='" + description + '\'' +
                ", nt_use_weekend='" + nt_use_weekend + '\'' +
                ", comment_num='" + comment_num + '\'' +
                ", b_uuid='" + b_uuid + '\'' +
                ", description_cn='" + description_cn + '\'' +
                ", digest_cn='" + digest_cn + '\'' +
                ", nt_preorder_type='" + nt_preorder_type + '\'' +
                ", order_num='" + order_num + '\'' +
                ", categories=" + categories +
                ", nt_preorder_time='" + nt_preorder_time + '\'' +
                ", nt_validity_to='" + nt_validity_to + '\'' +
                ", cover='" + cover + '\'' +
                ", like_num='" + like_num + '\'' +
                ", d_price='" + d_price + '\'' +
                '}';
    }

    /**
     * Placed after toString, but with no initializer its position in the file changes nothing.
     */
    private List<Categories> categories;

    /**
     * Returns the stored list reference, so changes made through the result are seen by this
     * object.
     */
    public List<Images> getImages() {
        return images;
    }

    /**
     * Replaces the list reference without copying and accepts null; later edits to the passed list
     * show through getImages.
     */
    public void setImages(List<Images> images) {
        this.images = images;
    }
}
