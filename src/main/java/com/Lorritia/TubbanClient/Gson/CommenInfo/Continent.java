/*
 * Gson target holding a continent's id and name as text; both stay null when absent.
 */
package com.Lorritia.TubbanClient.Gson.CommenInfo;

/**
 * Id/name pair of a continent.
 */
public class Continent {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
