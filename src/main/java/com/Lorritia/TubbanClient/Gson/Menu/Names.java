package com.Lorritia.TubbanClient.Gson.Menu;

/**
 * Names of a dish by language; zh is the Chinese one.
 */
public class Names {

    private String zh;

    public String getZh() {
        return zh;
    }
}
