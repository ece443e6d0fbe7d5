/*
 * Holds one menu section from a Gson_Menu.Data cartes list: id, refer_id, sortrank and
 * dishgroups_num kept as strings, plus the Dishgroups list that leads down to each Dishes entry.
 */
package com.Lorritia.TubbanClient.Gson.Menu;

import java.util.List;

//菜单分类
public class Cartes {
    private String dishgroups_num;
    private String id;
    private String sortrank;
    private String refer_id;
    private List<Dishgroups> dishgroups;

    public String getSortrank() {
        return sortrank;
    }

    public String getRefer_id() {
        return refer_id;
    }

    public String getDishgroups_num() {
        return dishgroups_num;
    }

    public String getId() {
        return id;
    }

    public List<Dishgroups> getDishgroups() {
        return dishgroups;
    }
}
