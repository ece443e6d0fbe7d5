package com.Lorritia.TubbanClient.Gson.CommenInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Restaurant subcategory; toMap gives the "id" and "name" entries the filter lists show.
 */
public class Rsubcategory {

    private String id;
    private String name;

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("name", name);
        return map;
    }
}
