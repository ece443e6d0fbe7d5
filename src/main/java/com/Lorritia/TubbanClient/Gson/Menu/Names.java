package com.Lorritia.TubbanClient.Gson.Menu;

import java.io.Serializable;

/**
 * Names of a dish by language; zh is the Chinese one.
 */
public class Names implements Serializable {

    private String zh;

    public String getZh() {
        return zh;
    }
}
