package com.Lorritia.TubbanClient.Gson.ResDetail;

/**
 * Read-only pair of Strings, both null unless filled by reflection.
 */
public class Cuisine_style {
    private String name;
    private String id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
