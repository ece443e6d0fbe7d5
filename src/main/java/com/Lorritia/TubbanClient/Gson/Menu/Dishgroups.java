/*
 * Holds one group of dishes within a Cartes entry: refer_id, dish_num, sortrank and id as strings,
 * plus its Dishes list; dish_num is text, and nothing here ties it to dishes.size().
 */
package com.Lorritia.TubbanClient.Gson.Menu;

import java.io.Serializable;
import java.util.List;

//菜的分类
public class Dishgroups implements Serializable{
    private String refer_id;
    private String dish_num;
    private String sortrank;
    private String id;
    private List<Dishes> dishes;

    public String getRefer_id() {
        return refer_id;
    }

    public String getDish_num() {
        return dish_num;
    }

    public String getSortrank() {
        return sortrank;
    }

    public String getId() {
        return id;
    }

    public List<Dishes> getDishes() {
        return dishes;
    }

    /**
     * Prints dishes through List.toString, so each dish shows as its own Dishes{...} text, as in
     * dishes=[Dishes{...}], and a null list prints dishes=null.
     */
    @Override
    public String toString() {
        return "Dishgroups{" +
                "refer_id='" + refer_id + '\'' +
                ", dish_num='" + dish_num + '\'' +
                ", sortrank='" + sortrank + '\'' +
                ", id='" + id + '\'' +
                ", dishes=" + dishes +
                '}';
    }
}
