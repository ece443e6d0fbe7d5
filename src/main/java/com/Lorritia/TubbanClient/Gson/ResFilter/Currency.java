package com.Lorritia.TubbanClient.Gson.ResFilter;

/**
 * Currency embedded in a restaurant row; only its name is shown.
 */
public class Currency {

    private String name;

    public String getName() {
        return name;
    }
}
