package com.Lorritia.TubbanClient.Gson.CommenInfo;

import java.io.Serializable;

/**
 * Serializable because it is handed between screens in Bundles.
 */
public class Currency implements Serializable {

    private String id;
    private String name;
    private String iso_code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIso_code() {
        return iso_code;
    }
}
