package com.Lorritia.TubbanClient.Gson.ResFilter;

/**
 * Read-only name and id Strings, null unless filled by reflection.
 */
public class Style_tags {
    private String name;
    private String id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
